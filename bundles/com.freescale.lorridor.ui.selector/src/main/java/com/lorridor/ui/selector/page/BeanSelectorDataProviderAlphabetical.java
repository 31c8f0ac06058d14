package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.IPageDataProvider;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Provides a flat, filterable list of components and templates gathered from all repositories.
 */
public class BeanSelectorDataProviderAlphabetical implements IPageDataProvider {

	/**
	 * Do not show components for cpu. Only show non-processor components.
	 */
	static boolean ALPHABETICAL_NO_CPUS = true;

	@Override
	public Object getInput() {
		BeanCategory newRootCategory = new BeanCategory();
		newRootCategory.setName("__!ACCEPT_ALL!__");

		Collection<IComponentReference> refs = new ArrayList<IComponentReference>();
		Collection<IPExProjectTemplate> temps = new ArrayList<IPExProjectTemplate>();

		for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {

			boolean isUnLoaded = false;

			for (IComponentReference ref : r.getNonProcessorComponents()) {

				// A loaded header allows the exact variant check. Unloaded references use the
				// name-based guess, so they need not be loaded here.
				if (ref.isComponentHeaderLoaded()) { // for components that are already loaded - immediately check if it is a Derivative of a CPU

					if (!ref.isVariantOfAnotherComponent()) {

						refs.add(ref);
					}

				} else {

					// Does the distinction to CPU/Derivative exists, based on the Bean Name?
					if (!ref.isProbablyInitVariantOfAnotherComponent()){

						refs.add(ref);
					}

					isUnLoaded = true;
				}
			}

			// Multiple bean references are added only when every non-processor component of this
			// repository was loaded. One unloaded reference skips them for the whole repository.
			if (!isUnLoaded) {

				// all beans in repository are already loaded, add the multiple bean references too
				refs.addAll(r.getMultipleBeanReferences());
			}

			refs.addAll(r.getNonProcessorTemplates());

			// With the flag true, processor components stay out of the list.
			if (!ALPHABETICAL_NO_CPUS) {

				refs.addAll(r.getProcessorComponents());
			}

			temps.addAll(r.getPExTemplates());
		}

		newRootCategory.addBeansNoCategoryCheck(refs);
		newRootCategory.addPExProjectTemplate(temps);

		return newRootCategory;
	}

	/**
	 * Selection never changes the input.
	 */
	@Override
	public Object performAction(Object selection, Object oldInput) {

		return oldInput;
	}

	@Override
	public boolean isInputAsTree() {

		return false;
	}

	@Override
	public boolean isFilteringSupported() {
		return true;
	}
}
