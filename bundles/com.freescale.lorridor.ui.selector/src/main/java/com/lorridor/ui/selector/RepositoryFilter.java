/*
 * Restricts selector tree elements and bean lists to one component repository, answering both as a
 * JFace ViewerFilter and as an IFilter. Each element is traced to its repository and compared with
 * equals. A category passes when anything below it belongs to the repository, and types the code
 * does not recognise pass.
 */
package com.lorridor.ui.selector;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 *		This class represent filter by repository for BeanSeletorView .
 */
public class RepositoryFilter extends ViewerFilter implements IFilter {
	/**
	 * Null, as the no-argument constructor leaves it, turns filtering off: every element passes.
	 */
	@Nullable
	private IComponentRepository repository;

	public RepositoryFilter(@NonNull IComponentRepository repository) {
		this.repository = repository;
	}

	public RepositoryFilter() {
	}

	/**			
	 *		@param toTest is the object to be test
	 *		@return true if the object belongs to filtered set, false otherwise
	 *		@see org.eclipse.jface.viewers.IFilter#select(Object)
	 */
	// c:on
	@Override
	// c:off
	public boolean select(Object toTest) {
		if (repository == null) {
			return true;
		}
		if (toTest instanceof RepositoryCategory) {
			return ((RepositoryCategory) toTest).getRepository().equals(repository);
		} else {
			if (toTest instanceof BeanCategory) {
				BeanCategory cat = (BeanCategory) toTest;
				// Gathers beans, templates and references from the whole subtree. References are
				// checked first, then templates, then headers through their component reference,
				// and the first one from the filtered repository keeps the category.
				List<IComponentHeader> headers = cat.getBeansRecursive(null);
				List<IPExProjectTemplate> templates = cat.getTemplatesRecursive(null);
				List<IComponentReference> refs = cat.getReferencesRecursive(null);
				for (IComponentReference r : refs) {
					if (r.getRepository().equals(repository))
						return true;
				}
				for (IPExProjectTemplate t : templates) {
					if (t.getRepository().equals(repository))
						return true;
				}
				if (headers != null)
					for (IComponentHeader h : headers) {
						// A header without a component reference is skipped and cannot keep the
						// category visible.
						IComponentReference r1 = h.getComponentReference();
						if (r1 != null) {
							if (r1.getRepository().equals(repository)) {
								return true;
							}
						}
					}
				return false;
			} else {
				if (toTest instanceof IComponentHeader) {
					//For multiple headers, the first contained header with a reference decides
					if ( toTest instanceof MultipleBeanHeader ) {
						// Example: with headers [A with no reference, B from repository X], A is
						// skipped and the result is whether X equals the filtered repository. Only
						// when no contained header has a reference does the multiple header's own
						// reference decide.
						for ( IComponentHeader mbh : ((MultipleBeanHeader)toTest).getHeaders() ) {
							IComponentReference r = mbh.getComponentReference();
							if ( r == null ) {
								continue;
							}
							return r.getRepository().equals(repository);
						}						
					}
					IComponentReference r = ((IComponentHeader) toTest).getComponentReference();
					if (r != null)
						return r.getRepository().equals(repository);
					return false;
				} else if ( toTest instanceof IComponentReference ) {
					return ((IComponentReference)toTest).getRepository().equals(repository);
				} else if ( toTest instanceof IPExProjectTemplate ) {
					return ((IPExProjectTemplate)toTest).getRepository().equals(repository);
				}
			}
		}

		return true;
	}

	// c:on
	/**
	 *		@see org.eclipse.jface.viewers.ViewerFilter#select(Viewer, Object, Object)
	 */
	// c:on
	// c:off
	@Override
	public boolean select(@SuppressWarnings("unused") Viewer viewer, @SuppressWarnings("unused") Object parentElement,
			Object element) {
		// Viewer and parent are ignored, so the result is the same whether the filter runs on the
		// tree or inside a filter list such as the one QuickSearchFilter builds.
		return select(element);
	}
	// c:on

	@Nullable
	public IComponentRepository getRepository() {
		return this.repository;
	}
	// c:on
}
