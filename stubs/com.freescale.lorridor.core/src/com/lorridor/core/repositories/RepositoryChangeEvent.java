/* Stand-in for the component core: what changed in which repository. */
package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;

public class RepositoryChangeEvent {

   private final IComponentRepository repository;
   private final RepositoryChangeType type;
   private final String name;

   public RepositoryChangeEvent(IComponentRepository repository, RepositoryChangeType type, String name) {
      this.repository = repository;
      this.type = type;
      this.name = name;
   }

   public IComponentRepository getRepository() {
      return repository;
   }

   public RepositoryChangeType getType() {
      return type;
   }

   public String getName() {
      return name;
   }
}
