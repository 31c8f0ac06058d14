/*
 * Three-column layout that puts a repository column between the name and the description. It uses
 * one label provider bound to each of columns 0, 1 and 2. Saving and restoring widths comes from
 * the parent class, so the stored key for the new column follows its heading.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.ui.selector.Messages;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;

public class BeanSelectorPageColumnProviderWithRepository extends BeanSelectorPageColumnProviderCategories{

	@Override
	public void createColumns(TreeViewer viewer) {
		BeanSelectorLabelProviderCategories labelProviderNames = new BeanSelectorLabelProviderCategories();
		BeanSelectorLabelProviderCategories labelProviderInfo = new BeanSelectorLabelProviderCategories();
		BeanSelectorLabelProviderCategories labelProviderDesc = new BeanSelectorLabelProviderCategories();
		
		// Names stay on column 0 (name and icon), info moves to 1 (repository name) and desc moves
		// to 2 (description).
		labelProviderInfo.setDefaultColumn(1);
		labelProviderDesc.setDefaultColumn(2);

		TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		nameColumn.getColumn().setMoveable(false);
		nameColumn.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_ComponentCol);
		nameColumn.setLabelProvider(labelProviderNames);
		// All three viewer columns are registered on the description provider; the name and info
		// providers record none.
		labelProviderDesc.setColumn(0, nameColumn);
		nameColumn.getColumn().setWidth(200);
	
		TreeViewerColumn labelColumnInfo = new TreeViewerColumn(viewer, SWT.NONE);
		labelColumnInfo.getColumn().setMoveable(false);
		labelColumnInfo.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_RepositoryCol);
		labelColumnInfo.setLabelProvider(labelProviderInfo);
		labelProviderDesc.setColumn(1, labelColumnInfo);
		labelColumnInfo.getColumn().setWidth(200);
	
		TreeViewerColumn descriptionColumnInfo = new TreeViewerColumn(viewer, SWT.NONE);
		descriptionColumnInfo.getColumn().setMoveable(false);
		descriptionColumnInfo.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_DescriptionCol);
		descriptionColumnInfo.setLabelProvider(labelProviderDesc);
		labelProviderDesc.setColumn(2, descriptionColumnInfo);
		// The widths here are only defaults; loadPreferences may replace them afterwards.
		descriptionColumnInfo.getColumn().setWidth(400);
	}
}
