package com.lorridor.ui.selector;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.views.BeanSelectorView;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 *		The class represent text filter of tree viewed components presente in
 *		BeanSelectorView .
 */
public class QuickSearchFilter extends ViewerFilter implements IFilter {
	/**
	 * The search text lowercased once in setSearchText. Every candidate is lowercased before
	 * contains(), so matching is a case-insensitive substring test. Null or empty means every
	 * element passes.
	 */
	@Nullable
	private String  searchString;
	/**
	 * The text exactly as last passed to setSearchText, possibly null, for callers that need the
	 * unmodified input.
	 */
	@Nullable
	private String  lastText;
	/**
	 * 		This method chechk whether component can be slected by filter or not
	 *		@param viewer the viewer
	 *		@param parentElement the parent element of the element to be selected or not
	 * 		@param element the element to be selected or not
	 * 		@return true if and only if the element belongs to filtered set
	 */
	@Override
	// c:on
	public boolean select(@SuppressWarnings("unused") Viewer viewer, @SuppressWarnings("unused") Object parentElement,
			Object element) {
		// c:off
		if (UtilsText.isEmpty(searchString) == true) {
			// With no search text, nothing is filtered and none of the checks below run.
			return true;
		}
		if (!(element instanceof IComponentHeader)) {
			if (!(element instanceof IAdaptable)) {
				if (element instanceof IPExProjectTemplate) {
					// Templates match on name, file name or description. For example, search
					// "uart" matches a template whose file name is "Uart_Demo.pex".
					String name = ((IPExProjectTemplate) element).getName().toLowerCase();
					String fileName = ((IPExProjectTemplate) element).getFileName().toLowerCase();
					String desc = ((IPExProjectTemplate) element).getDescription().toLowerCase();
					if ( name.contains(searchString) || fileName.contains(searchString) || desc.contains(searchString)) {
						return true;
					}
					return false;
				} else {
					if (element instanceof RepositoryCategory) {
						// A repository node is hidden outright if a RepositoryFilter in the viewer
						// targets another repository. Otherwise the repository and components
						// filters are handed to the recursive queries, so only children that
						// survive those filters can make the node match.
						TreeViewer view = BeanSelectorView.getInstance().viewer;
						List<IFilter> filters = new ArrayList<IFilter>();
						if (view != null) {
							for ( ViewerFilter vf : view.getFilters() ) {
								if ( vf instanceof RepositoryFilter ) {
									IComponentRepository repToFilter = ((RepositoryFilter)vf).getRepository();
									if ( repToFilter != null ) {
										if ( ((RepositoryCategory)element).getRepository().equals(repToFilter) == false ) {
											return false;
										}
									}
									filters.add((IFilter) vf);
								} else if ( vf instanceof ComponentsFilter ) {
									filters.add((IFilter) vf);
								}
							}
						}
						BeanCategory cat = ((RepositoryCategory) element).getRootCategory();
						List<IComponentHeader> headers = cat.getBeansRecursive(filters);
						for (IComponentHeader h : headers) {
							if (select(viewer, parentElement, h) == true)
								return true;
						}
						List<IPExProjectTemplate> templates = cat.getTemplatesRecursive(filters);
						for ( IPExProjectTemplate t : templates ) {
							if (select(viewer, parentElement, t) == true)
								return true;
						}
						// The node also passes when its repository name alone matches, even with
						// no matching child.
						String repNameToLower = ((RepositoryCategory) element).getRepository().getName().toLowerCase();
						return repNameToLower.contains(searchString);
					} else {
						if (element instanceof IComponentReference) {
							IComponentReference ref = (IComponentReference) element;
							if ( ref.getName().toLowerCase().contains(searchString) ) {
								return true;
							}
							// A reference matches by name. Its header is consulted only when
							// isComponentHeaderLoaded reports true, so unloaded headers are never
							// requested here.
							if ( ref.isComponentHeaderLoaded() ) {
								IComponentHeader ch = ref.getComponentHeader();
								if ( ch != null ) {
									return select(viewer, parentElement, ch);
								}
							}
							return false;
						}
						// Other non-adaptable elements, such as plain categories, always pass.
						return true;
					}
				}
			}

			Object obj = ((IAdaptable) element).getAdapter(IComponentHeader.class);
			// Adaptables that offer no IComponentHeader adapter always pass.
			if (obj == null) {
				return true;
			}
			return select(viewer, parentElement, obj);
		} else {
			IComponentHeader header = (IComponentHeader)element;
			//If the name matches, the item passes the filter
			//If not, CPU beans are matched against their MCU names and all beans against type, description, categories and tags
			String beanName =  header.getName();
			// A header with a null name fails every text check; only the MCUBeanHeader test below
			// can still accept it.
			if ( beanName != null ) {
				if ( beanName.toLowerCase().contains(searchString) ) {
					return true;
				}
				//For CPU beans, check the names of the MCUs supported by the CPU
				if ( header.isCpuBean() ) {
					// CPU beans also match through the MCU names their type supports. Search "ab1"
					// passes a CPU bean named "Cpu" if one of its MCUs is "XAB12".
					SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
					String[] mcuNames = supportedDerivatives.mergeSdkMcuNames(supportedDerivatives.getMcuNamesForCpu(header.getType()));
					for(String name : mcuNames ) {
						if ( name.toLowerCase().contains(searchString) ) {
							return true;
						}
					}
				}
				//Check the component type
				String type = header.getType().toLowerCase();
				if (  type.contains(searchString) ) {
					return true;
				}
				//Other checks (Description, Categories and tags)
				String description = header.getDescription();
				if ( description != null ) {
					if (description.toLowerCase().contains(searchString) ) {
						return true;
					}
				}
				Collection<String> categories = header.getCategories();
				for ( String category : categories ) {
					if ( category.toLowerCase().contains(searchString) ) {
						return true;
					}
				}
				Collection<String> tags = header.getTags();
				for ( String tag : tags ) {
					if ( tag.toLowerCase().contains(searchString) ) {
						return true;
					}
				}
			}

				//Finally, test the processor components of the MCU header
				if ( element instanceof MCUBeanHeader ) {
					MCUBeanHeader mcuBeanHeader = (MCUBeanHeader)element;
					IComponentReference reference = mcuBeanHeader.getComponentReference();
					SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
					String[] mcus = supportedDerivatives.mergeSdkMcuNames(supportedDerivatives.getMcuNamesForCpu(mcuBeanHeader.getType()));
					// A set, so an SDK name equal to another listed name is checked only once.
					Set<String> mcuNames = new HashSet<String>();
					for ( String s : mcus ) {
						//Lets get the rewritten name for this sdk version
						String sdkName = supportedDerivatives.getSdkVersionMcuName(s);
						mcuNames.add(s);
						//If the sdk name differs, include it too
						if ( !sdkName.equals(s) ) {
							mcuNames.add(sdkName);
						}
					}
					List<String> finalNames = new ArrayList<String>();
					for ( String s : mcuNames ) {
						McuDerivative d = supportedDerivatives.getMcuDerivative(s);
						if ( d != null ) {
							if ( d.variants != null ) {
								for( McuCpuVariant v : d.variants ) {
									finalNames.add(v.getComponent());
								}
							}
						}
					}
					for ( String s : finalNames ) {
						if ( reference != null ) {
							List<IComponentReference> refs = reference.getRepository().getProcessorComponents();
							for ( IComponentReference ref : refs ) {
								if (ref.getName().equals(s) ) {
									IComponentHeader refHeader = ref.getComponentHeader();
									if ( refHeader != null && select(viewer, parentElement, refHeader) ) {
										return true;
									}
								}
							}
						}
					}
					// MCU headers that reach here are rejected without falling through.
					return false;
				}
			}
		return false;
	}
	// c:on
	public void setSearchText(@Nullable String text) {
		lastText = text;
		// Lowercasing here is what lets every check in select compare against lowercased
		// candidates.
		searchString = UtilsText.safeString(text).toLowerCase();
	}

	@Nullable
	public String getLastSearchText() {
		return lastText;
	}

	/**
	 * Convenience method that allows testing if a *given* MCU Name would be matched by the filter (i.e Through a filter on McuCPUBean,
	 * tells if that MCU should be in the filtered set or not. For TreeViewer filters like this, has limited functionality.
	 * This can be used to determine other items (like abstractions) to be filtered out or not.
	 * @param mcuName the MCU name to test
	 * @return true if the filter is empty or the name contains the search string
	 */
	public boolean isMCUNameMatchedByCurrentFilter(@NonNull String mcuName) {
		if ( UtilsText.isEmpty(searchString) ) {
			return true;
		}
		// Same rule as select: empty filter accepts, otherwise case-insensitive substring.
		return mcuName.toLowerCase().contains(searchString);
	}
	// c:on
	// c:off
	@Override
	// c:on
	// c:off
	public int hashCode() {
		// Hash and equality depend only on the lowercased search text. Two filters with the same
		// text are equal whatever lastText holds.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((searchString == null) ? 0 : UtilsText.safeString(searchString).hashCode());
		return result;
	}

	// c:off
	@Override
	// c:on
	// c:off
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuickSearchFilter other = (QuickSearchFilter) obj;
		if (searchString == null) {
			if (other.searchString != null)
				return false;
		} else if (UtilsText.safeString(searchString).equals(other.searchString) == false)
			return false;
		return true;
	}

	// c:on
	@Override
	public boolean select(Object toTest) {
		// The IFilter entry point passes null viewer and parent. select never reads them except to
		// pass them on when recursing.
		return select(null, null, toTest);
	}
	// c:on
}
