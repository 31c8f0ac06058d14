/* Stand-in for the component core: one entry for the per-family variants of a component type. */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.util.List;

public class MultipleNonProcessorComponentReference implements IComponentReference {

   private final ComponentRepository repository;
   private final String baseType;
   private final List<IComponentReference> variants;

   MultipleNonProcessorComponentReference(ComponentRepository repository, String baseType,
         List<IComponentReference> variants) {
      this.repository = repository;
      this.baseType = baseType;
      this.variants = variants;
   }

   @Override
   public String getName() {
      return baseType;
   }

   @Override
   public IComponentRepository getRepository() {
      return repository;
   }

   /** @return a header holding the variants' headers, or null when none can be read */
   @Override
   public IComponentHeader getComponentHeader() {
      MultipleBeanHeader header = new MultipleBeanHeader();
      header.setTypeUI(baseType);
      for (IComponentReference v : variants) {
         IComponentHeader h = v.getComponentHeader();
         if (h != null) {
            header.addHeader(h);
         }
      }
      return header.size() > 0 ? header : null;
   }

   @Override
   public boolean isComponentHeaderLoaded() {
      for (IComponentReference v : variants) {
         if (!v.isComponentHeaderLoaded()) {
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean isProcessor() {
      return false;
   }

   @Override
   public boolean isTemplate() {
      return false;
   }

   @Override
   public boolean isUnsupported() {
      return false;
   }

   @Override
   public boolean isVariantOfAnotherComponent() {
      return false;
   }

   @Override
   public boolean isProbablyInitVariantOfAnotherComponent() {
      return false;
   }

   @Override
   public String getReasonWhyNotRemovable() {
      return repository.getDescriptor().getReadOnlyReason();
   }

   @Override
   public void removeFromRepository() {
      for (IComponentReference v : variants) {
         v.removeFromRepository();
      }
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof MultipleNonProcessorComponentReference
            && ((MultipleNonProcessorComponentReference)obj).repository == repository
            && ((MultipleNonProcessorComponentReference)obj).baseType.equals(baseType);
   }

   @Override
   public int hashCode() {
      return baseType.hashCode();
   }
}
