/*
 * Supplies a JFace tree with repository nodes and bean-category nodes, and drops categories whose
 * recursive content would show nothing under the viewer's current filters. getElements,
 * getChildren and hasChildren all get children from BeanCategory.getAllChildren, passing a new
 * CategoryFilter and a new ComponentsTransform each time. CategoryFilter reads the viewer field
 * that inputChanged stores, so filtering by the viewer's filters works only after inputChanged has
 * run. A repository node that is still updating yields a single BusyString placeholder instead of
 * its categories.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.ComponentsTransform;
import com.lorridor.ui.selector.ISelectorPageProvider;
import com.lorridor.ui.selector.Messages;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.ui.selector.views.BeanSelectorView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BeanSelectorProviderCategories implements ITreeContentProvider {
	/**
	 * Accepts every object that is not a BeanCategory. A category is accepted only if at least one
	 * of its recursive beans, templates or references passes all viewer filters; when no
	 * StructuredViewer is known, it is enough that the category contains any of them.
	 */
	class CategoryFilter implements IFilter {
		/**
		 * Runs the children through each filter in turn, so an element must pass every filter. A
		 * null filter array leaves the children unchanged, and a null result becomes an empty
		 * array so callers can always read its length. Example: filters A then B on [x, y, z]; A
		 * keeps [x, z], B keeps [z], and the length is 1.
		 */
		protected Object[] getFilteredChildren(ViewerFilter[] filters,
				Object parent, Object[] children) {
			Object[] result = children;
			if (filters != null) {
				for (ViewerFilter f : filters) {
					result = f.filter(viewer, parent, result);
				}
			}
			return result != null ? result : new Object[0];
		}

		@Override
		public boolean select(Object toTest) {
			if (toTest instanceof BeanCategory) {
				BeanCategory category = (BeanCategory) toTest;
				ViewerFilter[] filters = null;
				if (viewer instanceof StructuredViewer) {
					List<IComponentHeader> list = category
							.getBeansRecursive(null);
					List<IPExProjectTemplate> listTemps = category
							.getTemplatesRecursive(null);
					List<IComponentReference> listRefs = category
							.getReferencesRecursive(null);

					filters = ((StructuredViewer) viewer).getFilters();
					// Templates are checked once here, and both the processors-only branch and the
					// general branch below use the result.
					boolean templateFlag = getFilteredChildren(filters, null,
							listTemps.toArray()).length > 0;
					BeanSelectorView viewInstance = BeanSelectorView
							.getInstance();
					if (viewInstance != null) {
						ISelectorPageProvider provider = viewInstance
								.getSelectedProvider();
						if (provider != null) {
							// On the processors-only page, only the transformed beans and the
							// templates count, and references are ignored; this branch returns
							// before the general checks.
							if (provider.containsOnlyProcessors()) {
								List<Object> objects = category
										.getBeansRecursive(null);
								ComponentsTransform transform = ComponentsTransform
										.newTransformInstance();
								List<Object> tempList = transform
										.transformList(objects);
								Object[] beans = getFilteredChildren(filters,
										null, tempList.toArray());

								if (beans.length > 0 || templateFlag) {
									return true;
								}
								return false;
							}
						}
					}

					// General case: the category is kept if templates, raw beans or references
					// survive the filters, checked in that order.
					Object[] childs = getFilteredChildren(filters, null,
							list.toArray());
					if (templateFlag || childs.length > 0) {
						return true;
					}
					if (getFilteredChildren(filters, null, listRefs.toArray()).length > 0) {
						return true;
					}
					return false;
				}

				// Reached when the viewer is not a StructuredViewer, including while it is still
				// null before inputChanged; the category is then kept on plain containment,
				// without filtering.
				if (category.containsBeansRecursive(null)
						|| category.containsTemplatesRecursive(null)
						|| category.containsReferencesRecursive(null)) {
					return true;
				}
				return false;
			}
			return true;
		}
	}

	public BeanSelectorProviderCategories() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		// A collection is shown as its elements, a category as its filtered children, and a
		// BusyString as a one-element array; any other input gives null.
		if (inputElement instanceof Collection<?>) {
			return ((Collection<?>) inputElement).toArray();
		} else if (inputElement instanceof BeanCategory) {
			return ((BeanCategory) inputElement).getAllChildren(
					new CategoryFilter(),
					ComponentsTransform.newTransformInstance()).toArray();
		} else if (inputElement instanceof BusyString) {
			Object[] result = { inputElement };
			return result;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	Viewer viewer;

	@Override
	public void inputChanged(Viewer aViewer, Object oldInput, Object newInput) {
		// Stored for CategoryFilter, which reads the viewer's filters through this field.
		viewer = aViewer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		// While the repository is updating, its root category is not read for children; the tree
		// shows the wait message instead.
		if (parentElement instanceof RepositoryCategory) {
			RepositoryCategory repoCategory = (RepositoryCategory) parentElement;
			BeanCategory cat = repoCategory.getRootCategory();
			if (repoCategory.isUpdating()) {
				return new Object[] { new BusyString(
						Messages.BeanSelectorView_BUILDING_TREE_WAIT) };
			} else {
				return cat.getAllChildren(new CategoryFilter(),
						ComponentsTransform.newTransformInstance()).toArray();
			}
		} else if (parentElement instanceof BeanCategory) {
			BeanCategory cat = (BeanCategory) parentElement;
			return cat.getAllChildren(new CategoryFilter(),
					ComponentsTransform.newTransformInstance()).toArray();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		// Only categories report a parent; every other node gives null.
		if (element instanceof BeanCategory) {
			BeanCategory cat = (BeanCategory) element;
			return cat.getParent();

		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		// Looks up the matching repository among those the repository center returns. The node has
		// children if that repository has non-processor components, PEx templates or non-processor
		// templates. CategoryFilter is not applied here, and if no repository matches, the method
		// returns false.
		if (element instanceof RepositoryCategory) {
			Iterator<IComponentRepository> iterator = PEApi.getPEApplicationNonNull()
					.getComponentRepositoryCenter().getRepositories()
					.iterator();
			while (iterator.hasNext()) {
				IComponentRepository r = iterator.next();
				if (r.equals(((RepositoryCategory) element).getRepository())) {
					if ((r.getNonProcessorComponents().isEmpty()
							&& r.getPExTemplates().isEmpty() && r
								.getNonProcessorTemplates().isEmpty())) {
						return false;
					} else {
						return true;
					}
				}
			}
		} else if (element instanceof BeanCategory) {
			BeanCategory cat = (BeanCategory) element;
			// The full filtered child list is built only to test whether it is empty.
			List<Object> list = cat.getAllChildren(new CategoryFilter(),
					ComponentsTransform.newTransformInstance());
			if (list != null && list.size() > 0) {
				return true;
			}
			return false;

		}
		return false;
	}
}
