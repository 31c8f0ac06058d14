/* Stand-in for the component core: a repository change event; no listener reads its content. */
package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;

public class RepositoryChangeEvent {

   public RepositoryChangeEvent(IComponentRepository repository, RepositoryChangeType type, String name) {
   }
}
