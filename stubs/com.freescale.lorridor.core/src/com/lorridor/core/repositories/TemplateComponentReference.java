/* Stand-in for the component core: a component template file; its base is the requested type. */
package com.lorridor.core.repositories;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.internal.ComponentReference;
import com.lorridor.core.repositories.internal.ComponentRepository;

import java.io.File;

public class TemplateComponentReference extends ComponentReference implements ITemplateReference {

   public TemplateComponentReference(ComponentRepository repository, File file, String name, boolean processor) {
      super(repository, file, name, processor, true);
   }

   /** Looks in the template's own repository first, then in the others. */
   @Override
   public IComponentReference getBaseComponentReference() {
      IComponentHeader header = getComponentHeader();
      if (header == null) {
         return null;
      }
      String base = header.getRequestedType();
      IComponentReference found = findIn(getRepository(), base);
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         if (found == null) {
            found = findIn(r, base);
         }
      }
      return found;
   }

   private static IComponentReference findIn(IComponentRepository repository, String name) {
      IComponentReference ref = repository.getNonProcessorComponentByName(name);
      return ref != null ? ref : repository.getProcessorComponentByName(name);
   }
}
