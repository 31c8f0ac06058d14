/* Stand-in for the component core: a component file of a repository; its header is read on demand. */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.BeanHeader;
import com.lorridor.core.ComponentVariants;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.io.File;
import java.io.IOException;

public class ComponentReference implements IComponentReference {

   final ComponentRepository repository;
   final File file;
   private final String name;
   private final boolean processor;
   private final boolean template;
   private BeanHeader header;
   private boolean unsupported;

   public ComponentReference(ComponentRepository repository, File file, String name, boolean processor,
         boolean template) {
      this.repository = repository;
      this.file = file;
      this.name = name;
      this.processor = processor;
      this.template = template;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public IComponentRepository getRepository() {
      return repository;
   }

   public File getFile() {
      return file;
   }

   @Override
   public synchronized IComponentHeader getComponentHeader() {
      if (header == null && !unsupported) {
         try {
            header = BeanHeader.read(file, this);
         }
         catch (IOException | IllegalArgumentException e) {
            unsupported = true;
         }
      }
      return header;
   }

   @Override
   public synchronized boolean isComponentHeaderLoaded() {
      return header != null;
   }

   /** Forgets the read header, so that the next {@link #getComponentHeader()} reads the file again. */
   public synchronized void forgetHeader() {
      header = null;
      unsupported = false;
   }

   @Override
   public boolean isProcessor() {
      return processor;
   }

   @Override
   public boolean isTemplate() {
      return template;
   }

   @Override
   public synchronized boolean isUnsupported() {
      return unsupported;
   }

   @Override
   public boolean isVariantOfAnotherComponent() {
      return !processor && ComponentVariants.isVariant(name);
   }

   @Override
   public boolean isProbablyInitVariantOfAnotherComponent() {
      return isVariantOfAnotherComponent();
   }

   @Override
   public String getReasonWhyNotRemovable() {
      return repository.getDescriptor().getReadOnlyReason();
   }

   @Override
   public void removeFromRepository() {
      repository.removeFiles(name, file);
   }

   @Override
   public String toString() {
      return name;
   }
}
