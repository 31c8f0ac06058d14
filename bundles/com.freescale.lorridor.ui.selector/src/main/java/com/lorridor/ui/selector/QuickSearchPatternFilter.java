/*
 * Decides whether an element of a PatternFilter-driven tree matches the typed pattern by passing
 * lower-cased text to wordMatches. Component headers are tested on name, type, categories and
 * tags, and project templates on name and file name. Repository categories match on any bean or
 * template under their root category, then on the repository name. References and adaptables are
 * tested through their component header, and elements of any other type pass.
 */
package com.lorridor.ui.selector;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IPExProjectTemplate;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 *		The class represent text filter of tree viewed components presente in
 *		BeanSelectorView .
 */
public class QuickSearchPatternFilter extends PatternFilter {
	@Override
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		if (!(element instanceof IComponentHeader)) {
			if (!(element instanceof IAdaptable)) {
				if (element instanceof IPExProjectTemplate) {
					String name = ((IPExProjectTemplate) element).getName().toLowerCase();
					String fileName = ((IPExProjectTemplate) element).getFileName().toLowerCase();
					if ( wordMatches(name)== true || wordMatches(fileName) == true ) {
						return true;
					}
					return false;
				} else {
					if (element instanceof RepositoryCategory) {
						BeanCategory cat = ((RepositoryCategory) element).getRootCategory();
						// Passes null as the filter list, whereas QuickSearchFilter passes the
						// repository and components filters it finds on the view.
						List<IComponentHeader> headers = cat.getBeansRecursive(null);
						for (IComponentHeader h : headers) {
							if (isLeafMatch(viewer, h) == true)
								return true;
						}
						List<IPExProjectTemplate> templates = cat.getTemplatesRecursive(null);
						for ( IPExProjectTemplate t : templates ) {
							if (isLeafMatch(viewer, t) == true)
								return true;
						}
						String repNameToLower = ((RepositoryCategory) element).getRepository().getName().toLowerCase();
						return wordMatches(repNameToLower);
					} else {
						if (element instanceof IComponentReference) {
							IComponentReference ref = (IComponentReference) element;
							// Only the header is tested, never the reference's own name; a
							// reference whose header is null fails.
							IComponentHeader hdr = ref.getComponentHeader();
							return hdr != null && isLeafMatch(viewer, hdr);
						}
						return true;
					}
				}
			}

			Object obj = ((IAdaptable) element).getAdapter(IComponentHeader.class);
			// An adaptable with no IComponentHeader adapter passes, like other unrecognised
			// elements.
			if (obj == null) {
				return true;
			}
			return isLeafMatch(viewer, obj);
		} else {
			//Match name, type, categories and tags of the component
			String beanName =  ((IComponentHeader)element).getName();
			// A header with a null name fails outright, even if its type, categories or tags would
			// match; the description is not checked here, unlike in QuickSearchFilter.
			if ( beanName != null ) {
				if ( wordMatches(beanName.toLowerCase())) {
					return true;
				}
				String type =((IComponentHeader) element).getType().toLowerCase();
				if (  wordMatches(type)) {
					return true;
				}
				Collection<String> categories =((IComponentHeader) element).getCategories();
				for ( String category : categories ) {
					if ( wordMatches(category.toLowerCase())) {
						return true;
					}
				}
				Collection<String> tags =((IComponentHeader) element).getTags();
				for ( String tag : tags ) {
					if ( wordMatches(tag.toLowerCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
