/*
 * Supplies the processor-only category page by calling the shared tree builder in processor-only
 * mode.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.ui.selector.IPageDataProvider;

public class BeanSelectorDataProviderCategoriesCPUOnly implements IPageDataProvider {

  public BeanSelectorDataProviderCategoriesCPUOnly() {
    
  }  
  public BeanSelectorDataProviderCategoriesCPUOnly(boolean isLazyLoading) {
    
    this.isLazyLoading = isLazyLoading;
  }
  
  /**
   * Lazy header loading stays on unless the boolean constructor turns it off.
   */
  private boolean isLazyLoading = true;
  
  public Object getInput() {
    
    return BeanSelectorDataProviderCategories.constructCategoryTree(true, isLazyLoading);
  }
  
  public Object performAction(Object selection, Object oldInput) {
    return oldInput;
  }

  public boolean isInputAsTree() {
    return true;
  }
  public boolean isFilteringSupported() {
    // Unlike the full category page, this page offers no filtering.
    return false;
  }
}
