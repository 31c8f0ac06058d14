package com.lorridor.ui.selector;

import org.eclipse.jface.viewers.TreeViewer;
import org.osgi.service.prefs.Preferences;

/**
 * Supplies the columns of a page's tree and keeps their widths in the view's preferences.
 */
public interface IColumnProvider {

	/**
	 * Creates the page's columns in the tree of the viewer.
	 */
	public void createColumns(TreeViewer viewer);

	/**
	 * Applies the column widths saved in the preferences.
	 */
	public void loadPreferences(TreeViewer viewer, Preferences pref);

	/**
	 * Saves the current column widths into the preferences.
	 */
	public void savePreferences(TreeViewer viewer, Preferences pref);
}
