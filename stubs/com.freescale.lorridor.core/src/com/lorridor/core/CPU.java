/* Stand-in for the component core: a project's processor component. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

public class CPU {

   private final String type;
   private final IComponentReference reference;

   public CPU(String type, IComponentReference reference) {
      this.type = type;
      this.reference = reference;
   }

   private BeanHeader header() {
      return reference == null ? null : (BeanHeader)reference.getComponentHeader();
   }

   public IComponentReference getComponentReference() {
      return reference;
   }

   public String getType() {
      return type;
   }

   public String getTypeForUI() {
      BeanHeader h = header();
      return h == null ? type : h.getTypeForUI();
   }

   /** @return the family the processor's file names, or "" */
   public String getCpuFamily() {
      BeanHeader h = header();
      return h == null || h.getFamilies().isEmpty() ? "" : h.getFamilies().get(0); //$NON-NLS-1$
   }

   /** @return the processor file's option of that name, or null */
   public String getScriptVariable(String name) {
      BeanHeader h = header();
      return h == null ? null : h.getOptions().get(name);
   }
}
