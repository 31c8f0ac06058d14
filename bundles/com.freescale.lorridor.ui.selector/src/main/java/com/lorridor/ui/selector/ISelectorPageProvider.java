package com.lorridor.ui.selector;

import com.lorridor.utils.Nullable;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;

/**
 * A page provider interface used by the selector view to supply actual content
 * to the selector view.
 * 
 * 
 */
public interface ISelectorPageProvider {

    /**
     * Return a label provider installed in the viewer control.
     * 
     * @return a label provider
     */
    public IBaseLabelProvider getLabelProvider();
    
    /**
     * Return a column provider for a tree view.
     * @return
     */
    public IColumnProvider getColumnProvider();
    
    /**
     * Return a content provider installed in the viewer control.
     * 
     * @return a content provider
     */
    public ITreeContentProvider getContentProvider();
    
    /**
     * Return a guide provider installed in the viewer control.
     * @return a guide provider
     */
    public IPageGuideProvider getGuideProvider();

    /**
     * Return the human readable label id representation of this page. 
     * 
     * @return the human readable id of this page
     */
    public String getHumanLabel();
    
    /**
     * Returns the identifier of this page provider.
     * 
     * @return the identifier of this page provider
     */
    public String getId();

    /**
     * Return the input of this page data provider. This information is just
     * metadata for the selector view, it does not need to be the same as a real
     * input used in the content provider.
     * 
     * @return the input of the content provider
     */
    public Object getInput();

    /**
     * Applies a specific action to the given data.
     * @param data
     * @param oldInput
     * @return
     */
    public Object performAction(Object data, Object oldInput);
    
    /**
     * Stores the expansion state of the viewer input, so that it will be
     * restored later.
     * @param path of expanded nodes
     */
    public void saveExpandedState(TreePath[] path);
    
    /**
     * Add the path of nodes that are in an expansion state to the collection already stored.
     * @param path of expanded nodes
     */
    public void addExpandedState(@Nullable TreePath[] path);
    
    /**
     * Returns the paths of nodes that are in an expansion state saved.
     * @return
     */
    public TreePath[] getExpandedState();
    
    /**
     * Return true is this page contains the currently
     * selected component.
     * @return
     */
    public boolean isDefault();
    
    /**
     * Set a filter for this page.
     * @param filter
     */
    public void setFilter(IFilter filter);

    /**
     * Return flag indicating whether the component
     * input for this view is a tree or a once flat list.
     * @return
     */
    public boolean isInputAsTree();

    /**
     * Return flag indicating whether the view panel is
     * able to support the filter chips.
     * @return
     */
    public boolean isFilteringSupported();
    
    /**
     * Indicates that the components displayed in this page represents 
     * only the components that are present in project's template.
     * @return
     */
    public boolean isOnlyTemplateIncludeIn();
    
    /**
     * Indicates that the components displayed in this page represents 
     * only the components that are "references" from the components
     * present in project's template.
     * @return
     */
    public boolean containsReferences();
    
    /**
     * Indicates that the page contains only processorComponents
     * (that is, components with the category 'processor').
     * @return
     */
    public boolean containsOnlyProcessors();
    
}
