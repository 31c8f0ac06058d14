/*
 * Variant of the category label provider for trees with no repository column: here column 1 holds
 * the description that the parent puts in column 2. Column 0 text matches the parent's, except
 * that plain component references get no label. Only getText is redirected to the local helper, so
 * images, colours, tooltips and getColumnText still follow the parent's logic.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.ui.selector.RepositoryCategory;

import java.text.MessageFormat;

public class BeanSelectorLabelProviderWithoutRepositoryCol extends BeanSelectorLabelProviderCategories{
	
	@Override
	public String getText(Object element) {
		// Uses this class's helper below, so the bound column is read with the two-column layout.
		return getTextForElement(element,defaultColumnIndex);
	}

	/**
	 * Private and static, so it hides the parent's helper instead of overriding it; only getText
	 * in this class reaches it.
	 */
	private static String getTextForElement(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (element instanceof BeanCategory) {
				BeanCategory category = (BeanCategory) element;
				return category.getName();
			} else if (element instanceof IComponentHeader) {
				if (element instanceof MultipleBeanHeader) {
					return ((IComponentHeader) element).getTypeForUI();
				}
				IComponentHeader bh = (IComponentHeader) element;
				String componentDescr = bh.getTypeForUI();
				if (bh.isTemplate()) {
					componentDescr = MessageFormat.format("{0} [{1}]", bh.getName(), bh.getRequestedType());
				}
				return componentDescr;
			} else if (element instanceof IPExProjectTemplate) {
				return ((IPExProjectTemplate) element).getName();
			} else if (element instanceof BusyString) {
				return element.toString();
			} else if (element instanceof RepositoryCategory) {
				RepositoryCategory repositoryCategory = (RepositoryCategory) element;
				return repositoryCategory.getRepository().getName();
			}
		} else if (columnIndex == 1) {
			// Column 1 is the description here; any higher index falls through to null.
			if (element instanceof IComponentHeader) {
				IComponentHeader bh = (IComponentHeader) element;
				return bh.getDescription();
			} else if (element instanceof IPExProjectTemplate) {
				return ((IPExProjectTemplate) element).getDescription();
			}
		}
		return null;
	}
}
