/* Stand-in for the component core: one repository folder. */
package com.lorridor.core.repositories;

import com.lorridor.core.repositories.internal.RepositoryDescriptor;

import java.util.Collection;
import java.util.List;

public interface IComponentRepository {

   String getName();

   String getURL();

   String getLocalPath();

   RepositoryDescriptor getDescriptor();

   List<IComponentReference> getNonProcessorComponents();

   List<IComponentReference> getNonProcessorTemplates();

   List<IComponentReference> getProcessorComponents();

   List<IComponentReference> getProcessorTemplates();

   /** @return one reference per base type whose variants the repository holds */
   Collection<IComponentReference> getMultipleBeanReferences();

   IComponentReference getNonProcessorComponentByName(String name);

   IComponentReference getNonProcessorTemplateByName(String name);

   IComponentReference getProcessorComponentByName(String name);

   IComponentReference getProcessorTemplateByName(String name);

   IComponentReference findComponentByUUID(String uuid);

   Collection<IPExProjectTemplate> getPExTemplates();

   Collection<IPExProjectTemplate> getPExBoardConfigurations();

   void copyComponentsToRepository(Collection<IComponentReference> references);
}
