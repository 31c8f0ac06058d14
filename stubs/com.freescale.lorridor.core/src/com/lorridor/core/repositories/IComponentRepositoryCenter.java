/* Stand-in for the component core: the known repositories and their change listeners. */
package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;

import java.util.Collection;

public interface IComponentRepositoryCenter {

   Collection<IComponentRepository> getRepositories();

   IComponentRepository findRepositoryByUrl(String url);

   void addRepositoryChangeListener(IRepositoryChangeListener listener);

   void removeRepositoryChangeListener(IRepositoryChangeListener listener);

   /** Re-reads the repository folder, then tells every listener. */
   void fireComponentChangeEvent(IComponentRepository repository, RepositoryChangeType type, String name);
}
