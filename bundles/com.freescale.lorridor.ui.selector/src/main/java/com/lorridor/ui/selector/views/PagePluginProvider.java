/*
 * Wraps one selector page's providers under an ID and a label, and forwards input and actions to
 * an optional data provider, with fallbacks when that provider is absent. Before handing out the
 * content or label provider, it passes the current filter to that provider if it implements
 * ICustomFiltering, so setFilter must come before those getters for the filter to reach them. It
 * also keeps the page's expanded tree paths between visits, pruning or merging them in
 * addExpandedState. The page-kind flags come from fixed ID strings or from the data provider's
 * class.
 */
package com.lorridor.ui.selector.views;

import com.lorridor.ui.selector.IColumnProvider;
import com.lorridor.ui.selector.ICustomFiltering;
import com.lorridor.ui.selector.IPageDataProvider;
import com.lorridor.ui.selector.IPageGuideProvider;
import com.lorridor.ui.selector.ISelectorPageProvider;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.ui.selector.page.BeanSelectorDataProviderBoardConfigurations;
import com.lorridor.ui.selector.page.BusyString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PagePluginProvider implements ISelectorPageProvider {
	private String humanLabel;
	private String ID;
	private ITreeContentProvider contentProvider;
	private IBaseLabelProvider labelProvider;
	private IPageDataProvider dataProvider;
	private IPageGuideProvider guideProvider;
	private IColumnProvider columnProvider;
	/**
	 * Null until the first save; getExpandedState returns an empty array in that case.
	 */
	private TreePath[] expandedTreePaths;
	/**
	 * Not applied when set; the provider getters push it into providers that support
	 * ICustomFiltering.
	 */
	private IFilter filter;

	/**
	 * Creates plug-in provider
	 * 
	 * @param ID
	 *            String id.
	 * @param humanLabel
	 *            User visible name
	 * @param contentProvider
	 *            Tree or list provider
	 * @param labelProvider
	 *            Label provider for cell labels.
	 * @param dataProvider
	 *            Provider for retrieving input from data.
	 * @param guideProvider
	 *            Provider which process guide for each item.
	 * @param columnProvider
	 *            Provider which process columns for each item.
	 */
	public PagePluginProvider(String ID, String humanLabel,
			ITreeContentProvider contentProvider,
			IBaseLabelProvider labelProvider, IPageDataProvider dataProvider,
			IPageGuideProvider guideProvider, IColumnProvider columnProvider) {
		this.ID = ID;
		this.humanLabel = humanLabel;
		this.contentProvider = contentProvider;
		this.labelProvider = labelProvider;
		this.dataProvider = dataProvider;
		this.guideProvider = guideProvider;
		this.columnProvider = columnProvider;

	}

	@Override
	public ITreeContentProvider getContentProvider() {
		// The filter is pushed again on every call, so a filter changed since the last call
		// reaches the provider.
		if (contentProvider instanceof ICustomFiltering) {
			((ICustomFiltering) contentProvider).setFilter(filter);
		}
		return contentProvider;
	}

	@Override
	public String getHumanLabel() {
		return humanLabel;
	}

	@Override
	public Object getInput() {
		// Without a data provider the page has no input.
		if (dataProvider != null) {
			return dataProvider.getInput();
		} else {
			return null;
		}
	}

	@Override
	public Object performAction(Object selection, Object oldInput) {
		if (dataProvider != null) {
			// Without a data provider, an action leaves the old input unchanged.
			return dataProvider.performAction(selection, oldInput);
		} else {
			return oldInput;
		}
	}

	@Override
	public IBaseLabelProvider getLabelProvider() {
		if (labelProvider instanceof ICustomFiltering) {
			((ICustomFiltering) labelProvider).setFilter(filter);
		}
		return labelProvider;
	}

	@Override
	public IColumnProvider getColumnProvider() {
		return columnProvider;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public IPageGuideProvider getGuideProvider() {
		return guideProvider;
	}

	@Override
	public TreePath[] getExpandedState() {
		if (expandedTreePaths == null) {
			return new TreePath[0];
		} else {
			return expandedTreePaths;
		}
	}

	@Override
	public void saveExpandedState(TreePath[] expandedTreePath) {
		this.expandedTreePaths = expandedTreePath;
	}

	@Override
	public boolean isDefault() {
		// isDefault and containsReferences both key on the Alphabetical ID, and
		// containsOnlyProcessors keys on the CPUs ID; CategoryFilter reads the latter.
		if ("com.lorridor.ui.selector.Alphabetical".equals(ID)) {
			return true;
		}
		return false;
	}

	@Override
	public void setFilter(IFilter filter) {
		this.filter = filter;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PagePluginProvider [humanLabel=" + humanLabel + ", ID=" + ID //$NON-NLS-1$ //$NON-NLS-2$
				+ "]"; //$NON-NLS-1$
	}

	@Override
	public boolean isInputAsTree() {
		return dataProvider == null ? false : dataProvider.isInputAsTree();
	}

	@Override
	public boolean isFilteringSupported() {
		return dataProvider == null ? false : dataProvider
				.isFilteringSupported();
	}

	@Override
	public boolean isOnlyTemplateIncludeIn() {
		// Only the board-configurations data provider marks a page as template-only.
		return dataProvider instanceof BeanSelectorDataProviderBoardConfigurations;
	}

	@Override
	public boolean containsReferences() {
		return ID.equals("com.lorridor.ui.selector.Alphabetical"); //$NON-NLS-1$
	}

	@Override
	public boolean containsOnlyProcessors() {
		return ID.equals("com.lorridor.ui.selector.CPUs"); //$NON-NLS-1$
	}

	@Override
	public void addExpandedState(TreePath[] newExpandedTreePaths) {
		// Null means there is no change.
		if (newExpandedTreePaths == null) {
			return;
		}
		// An empty array means the saved paths rooted at top-level repository nodes that pass the
		// viewer's filters are dropped, so those repositories reopen collapsed. Example: saved
		// [R1/a, R2/b, X/c] and tree data holding R1 and R2, where only R1 passes: toCollapse
		// becomes [R1], removed becomes [R1/a], and the result is [R2/b, X/c].
		if (newExpandedTreePaths.length == 0) {
			BeanSelectorView instance = BeanSelectorView.getInstance();
			TreeViewer viewer = instance.viewer;
			if (viewer == null) {
				return;
			}
			if (viewer.getTree().isDisposed()) {
				return;
			}
			Object data = viewer.getTree().getData();
			// Nothing is pruned when nothing is saved or when the tree shows the busy placeholder.
			if (expandedTreePaths == null
					|| viewer.getTree().getData() instanceof BusyString) {
				return;
			}
			List<RepositoryCategory> toCollapse = new ArrayList<RepositoryCategory>();
			// Passing repositories are collected once per saved repository-rooted path, so
			// toCollapse can hold duplicates; removeAll below copes with that.
			for (TreePath t : expandedTreePaths) {
				Object firstSeg = t.getFirstSegment();
				if (firstSeg instanceof RepositoryCategory) {
					for (Object o : ((ArrayList<?>) data)) {
						if (o instanceof RepositoryCategory) {
							boolean flag = true;
							for (ViewerFilter f : viewer.getFilters()) {
								if (!f.select(viewer, null, o)) {
									flag = false;
									break;
								}
							}
							if (flag) {
								toCollapse.add((RepositoryCategory) o);
							}
						}
					}
				}
			}
			List<TreePath> removed = new ArrayList<TreePath>();
			List<TreePath> result = new ArrayList<TreePath>(
					Arrays.asList(expandedTreePaths));
			for (TreePath t : result) {
				Object first = t.getFirstSegment();
				if (first instanceof RepositoryCategory) {
					for (RepositoryCategory r : toCollapse) {
						if (r.equals(first)) {
							removed.add(t);
						}
					}
				}
			}
			result.removeAll(removed);
			expandedTreePaths = result.toArray(new TreePath[0]);
		} else {
			// Merge: each new path replaces the previously saved paths that share its first
			// segment, and is then added. Example: saved [R1/a, R2/b] and new [R1/c, R1/d] give
			// {R2/b, R1/c, R1/d}. R1/c is not removed by R1/d because it is not in the old array.
			// The HashSet leaves the order unspecified.
			Set<TreePath> paths = new HashSet<TreePath>();
			if (expandedTreePaths != null) {
				for (TreePath t : expandedTreePaths) {
					paths.add(t);
				}
			}
			for (TreePath t : newExpandedTreePaths) {
				List<TreePath> pathsToRemove = new ArrayList<TreePath>();
				Object firstObject = t.getFirstSegment();
				for (TreePath p : paths) {
					boolean isOrigin = false;
					if (expandedTreePaths != null) {
						for (TreePath a : expandedTreePaths) {
							// This is an identity comparison, so only path objects from the old
							// array count as replaceable.
							if (a == p) {
								isOrigin = true;
							}
						}
					}
					if (p.getFirstSegment().equals(firstObject) && isOrigin) {
						pathsToRemove.add(p);
					}

				}
				paths.removeAll(pathsToRemove);
				paths.add(t);
			}
			expandedTreePaths = paths.toArray(new TreePath[0]);
		}
	}

}
