package com.lorridor.ui.selector;

import org.eclipse.jface.viewers.IFilter;

/**
 * Implemented by a page's content or label provider that filters by the view's components filter.
 */
public interface ICustomFiltering {

	/**
	 * Sets the filter the provider applies.
	 */
	public void setFilter(IFilter filter);
}
