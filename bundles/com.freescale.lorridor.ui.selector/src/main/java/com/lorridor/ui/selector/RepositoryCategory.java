package com.lorridor.ui.selector;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.ui.selector.page.IRepositoryCategory;
import com.lorridor.utils.NonNull;

/**
 *		This class represent root content of BeanSelectorView .
 */
public class RepositoryCategory implements IRepositoryCategory {
	/**
	 * The repository is the node's identity; see equals and hashCode.
	 */
	@NonNull
	private IComponentRepository repository;
	@NonNull
	private BeanCategory category;
	/**
	 * Only a flag read through isUpdating. Nothing in this class sets it except setUpdating.
	 */
	private boolean isUpdating = false;

	public RepositoryCategory(@NonNull IComponentRepository repository, @NonNull BeanCategory rootCategory) {
		this.repository = repository;
		this.category = rootCategory;
	}
	/**
	 *		@return the repository 
	 *		@see com.lorridor.ui.selector.page.IRepositoryCategory#getRepository()
	 */
	@Override
	public IComponentRepository getRepository() {
		return repository;
	}

	@Override
	public BeanCategory getRootCategory() {
		return category;
	}

	// c:off
	@Override
	// c:on
	// c:off
	public int hashCode() {
		// Hash and equality use only the repository. A node rebuilt with a new root category or
		// updating state compares equal to the old node for the same repository.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((repository == null) ? 0 : repository.hashCode());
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
		RepositoryCategory other = (RepositoryCategory) obj;
		if (repository == null) {
			if (other.repository != null)
				return false;
		} else if (repository.equals(other.repository) == false)
			return false;
		return true;
	}

	// c:on
	/**
	 *		@return true if the current category is being update, false otherwise
	 *		@see com.lorridor.ui.selector.page.IRepositoryCategory#isUpdating()
	 */
	@Override
	public boolean isUpdating() {
		return isUpdating;
	}

	/**
	 *		Set the current category updating
	 *		@param isUpdating can be ture or false
	 */
	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}

	// c:on
}
