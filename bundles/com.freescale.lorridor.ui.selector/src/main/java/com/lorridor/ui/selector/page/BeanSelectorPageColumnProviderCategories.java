/*
 * Builds the two-column layout, component name and description, used for category trees, and saves
 * and restores column widths in a preferences node. createColumns must run before loadPreferences,
 * because the width loop only visits columns already in the tree. Each width is stored under
 * "column" plus the trimmed heading, so two columns with the same heading share one stored value
 * and the last one saved wins.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.ui.selector.IColumnProvider;
import com.lorridor.ui.selector.Messages;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeColumn;
import org.osgi.service.prefs.Preferences;

public class BeanSelectorPageColumnProviderCategories implements IColumnProvider {

	@Override
	public void createColumns(TreeViewer viewer) {
		BeanSelectorLabelProviderWithoutRepositoryCol labelProviderNames = new BeanSelectorLabelProviderWithoutRepositoryCol();
		BeanSelectorLabelProviderWithoutRepositoryCol labelProviderInfo = new BeanSelectorLabelProviderWithoutRepositoryCol();
		
		// The name provider keeps column 0; the info provider is bound to column 1, which the
		// two-column label provider fills with the description.
		labelProviderInfo.setDefaultColumn(1);
		
		TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		nameColumn.getColumn().setMoveable(false);
		nameColumn.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_ComponentCol);
		nameColumn.setLabelProvider(labelProviderNames);
		// The info provider only records the column.
		labelProviderInfo.setColumn(0, nameColumn);
		nameColumn.getColumn().setWidth(200);
		
		TreeViewerColumn descriptionColumnInfo = new TreeViewerColumn(viewer, SWT.NONE);
		descriptionColumnInfo.getColumn().setMoveable(false);
		descriptionColumnInfo.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_DescriptionCol);
		descriptionColumnInfo.setLabelProvider(labelProviderInfo);
		labelProviderInfo.setColumn(1, descriptionColumnInfo);
		descriptionColumnInfo.getColumn().setWidth(400);

	}

	@Override
	public void loadPreferences(TreeViewer viewer, Preferences pref) {
		for(TreeColumn column : viewer.getTree().getColumns()){
			// With no stored key, getInt returns the current width, so the column keeps it. A
			// heading " Name " gives the key "columnName".
			int width = pref.getInt("column" + column.getText().trim(), column.getWidth());
			// A stored width of 0 or less is ignored, so a collapsed column comes back at its
			// current width.
			if(width > 0)
				column.setWidth(width);
		}
	}

	@Override
	public void savePreferences(TreeViewer viewer, Preferences pref) {
		for(TreeColumn column : viewer.getTree().getColumns()){
			// Every column is written as it is now, including a width of 0.
			pref.putInt("column" + column.getText().trim(), column.getWidth());
		}
	}

}
