/*
 * Describes a repository tree node: its repository, its root bean category, and whether it is
 * updating.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;

public interface IRepositoryCategory {
	@NonNull
	public IComponentRepository getRepository();

	@NonNull
	public BeanCategory getRootCategory();

	public boolean isUpdating();
}
