/*
 * Builds the input for the board-configuration page: one repository category per repository, each
 * wrapping a root category that starts empty. The root is filled lazily, the first time
 * getRootCategory is called. The repository's board configurations are grouped into categories by
 * the shared template-root helper, the non-CPU categories are attached under the kept root, and
 * templates at the top level go directly onto that root. Later calls return the same root
 * unchanged.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.IPageDataProvider;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeanSelectorDataProviderBoardConfigurations implements IPageDataProvider {

	@NonNull
	private final static String CPU_CATEGORY_NAME = "CPU";

	@Override
	public Object getInput() {

		IPEApplication peApp = PEApi.getPEApplicationNonNull();
		IComponentRepositoryCenter center = peApp.getComponentRepositoryCenter();
		// Sized to the repository count because exactly one entry is added per repository.
		Collection<RepositoryCategory> reposCollection = new ArrayList<RepositoryCategory>(center.getRepositories().size());

		for (final IComponentRepository repository : center.getRepositories()) {

			assert (repository != null);

			BeanCategory newRoot = new BeanCategory();
			newRoot.setFullName("root");
			newRoot.setName("root");
			newRoot.setRootRepository(repository);

			RepositoryCategory repositoryCategory = new RepositoryCategory(repository, newRoot) {

				boolean inited = false;

				@Override
				public BeanCategory getRootCategory() {

					BeanCategory root = super.getRootCategory();

					// The inited flag makes the fill run once per wrapper; without it, each call
					// would attach the same categories again.
					if (!inited) {

						inited = true;

						// Now set the content - as children category, etc.

						BeanCategory rootCategory = new BeanCategory();
						// A scratch category: only its children are moved to the kept root, and
						// the scratch category itself is discarded.
						rootCategory.setName("root");
						rootCategory.setFullName("root");

						// Prepare project configurations
						Collection<IPExProjectTemplate> boardCfgs = repository.getPExBoardConfigurations();

						// ////////////////////
						// LEVEL I: Add board configurations
						// ////////////////////
						if (!boardCfgs.isEmpty()) {

							BeanCategory boardConfigurations = BeanSelectorDataProviderCategories.getPExProjectTemplatesRoot(new ArrayList<IPExProjectTemplate>(boardCfgs));

							if (boardConfigurations != null) {

								// The list of templates root - it is not directly added as any child of rootCategory. Instead it is merged directly.

								for (final BeanCategory c : boardConfigurations.getChildren()) {

									// The children are merged in rather than adding the templates
									// root itself, so that extra level does not appear in the
									// tree.
									rootCategory.addChildAndAllGrandChild(c);
								}

								// Get the templates directly under 'project templates' path. They go to
								// the kept root, as rootCategory is discarded.

								List<IPExProjectTemplate> temps = boardConfigurations.getTemplates();

								if (temps != null) {

									root.addPExProjectTemplate(temps);
								}
							}
						}

						// Get children
						List<BeanCategory> rootCateg = rootCategory.getChildren();

						if (rootCateg != null) {

							for (BeanCategory category : rootCateg) {

								// Categories named CPU are left out, compared case-insensitively;
								// a child named "cpu" is skipped too.
								if (!CPU_CATEGORY_NAME.equalsIgnoreCase(category.getName())) {

									newRoot.addChild(category);
									// The parent link is pointed at the kept root explicitly, so
									// the moved category no longer refers to the scratch one.
									category.setParent(newRoot);
								}
							}
						} else {

							return root;
						}

						return root;
					}
					return root;
				}
			};

			reposCollection.add(repositoryCategory);
		}

		return reposCollection;
	}

	@Override
	public Object performAction(Object selection, Object oldInput) {

		return oldInput;
	}

	@Override
	public boolean isInputAsTree() {

		// True because the input is a collection of repository categories, each expanding into its
		// own category tree.
		return true;
	}

	@Override
	public boolean isFilteringSupported() {
		return true;
	}

}
