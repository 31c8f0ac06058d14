/*
 * Lays out the board configuration tree as two fixed-position columns: a 200-pixel name column and
 * a 400-pixel description column, each with its own label provider instance. It differs from the
 * categories layout only in the name column's heading. Saving and restoring column widths is
 * inherited unchanged.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.ui.selector.Messages;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;

public class BeanSelectorPageColumnProviderBoardConfiguration extends
		BeanSelectorPageColumnProviderCategories {

	@Override
	public void createColumns(TreeViewer viewer) {
		// Two instances are needed because each one answers getText for a single bound column: the
		// name provider stays on 0 and the info provider is moved to 1.
		BeanSelectorLabelProviderWithoutRepositoryCol labelProviderNames = new BeanSelectorLabelProviderWithoutRepositoryCol();
		BeanSelectorLabelProviderWithoutRepositoryCol labelProviderInfo = new BeanSelectorLabelProviderWithoutRepositoryCol();
		
		labelProviderInfo.setDefaultColumn(1);
		
		TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		nameColumn.getColumn().setMoveable(false);
		nameColumn.getColumn().setText(Messages.BeanSelectorPageColumnProviderBoardConfiguration_BoardConfigurationCol);
		nameColumn.setLabelProvider(labelProviderNames);
		nameColumn.getColumn().setWidth(200);
		// Both viewer columns are registered on the info provider.
		labelProviderInfo.setColumn(0, nameColumn);
	
		TreeViewerColumn descriptionColumnInfo = new TreeViewerColumn(viewer, SWT.NONE);
		descriptionColumnInfo.getColumn().setMoveable(false);
		descriptionColumnInfo.getColumn().setText(Messages.BeanSelectorPageColumnProviderWithRepository_DescriptionCol);
		descriptionColumnInfo.setLabelProvider(labelProviderInfo);
		descriptionColumnInfo.getColumn().setWidth(400);
		labelProviderInfo.setColumn(1, descriptionColumnInfo);
	}	
}
