/* Stand-in for the component core's repositories configuration: only the change types. */
package com.lorridor.configuration.repositories;

public class ComponentRepositoriesConfiguration {

   public enum RepositoryChangeType {
      MULTIPLE_COMPONENTS_ADDED, COMPONENT_REMOVED
   }
}
