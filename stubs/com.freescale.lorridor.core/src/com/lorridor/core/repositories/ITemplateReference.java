/* Stand-in for the component core: a reference to a component template. */
package com.lorridor.core.repositories;

public interface ITemplateReference extends IComponentReference {

   /** @return the component the template is made of, or null when no repository holds it */
   IComponentReference getBaseComponentReference();
}
