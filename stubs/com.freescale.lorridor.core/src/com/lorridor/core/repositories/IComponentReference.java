/* Stand-in for the component core: a component file in a repository, read only when asked. */
package com.lorridor.core.repositories;

import com.lorridor.core.IComponentHeader;

public interface IComponentReference {

   String getName();

   IComponentRepository getRepository();

   /** Reads the header from its file on the first call. */
   IComponentHeader getComponentHeader();

   boolean isComponentHeaderLoaded();

   boolean isProcessor();

   boolean isTemplate();

   /** @return true when the file could not be read as a component */
   boolean isUnsupported();

   /** @return true when the name is a base type followed by a CPU family, e.g. Init_ADC_FamA */
   boolean isVariantOfAnotherComponent();

   /** The same guess as {@link #isVariantOfAnotherComponent()}, from the name only. */
   boolean isProbablyInitVariantOfAnotherComponent();

   /** @return why the component cannot be removed, or null when it can */
   String getReasonWhyNotRemovable();

   void removeFromRepository();
}
