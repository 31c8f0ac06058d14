/* Stand-in for the component core: a component of a project, as its project file lists it. */
package com.lorridor.core;

public class Bean implements IComponent {

   private final String name;
   private final String type;
   private final String kind;

   public Bean(String name, String type, String kind) {
      this.name = name;
      this.type = type;
      this.kind = kind;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getType() {
      return type;
   }

   /** @return processor, component, template or the name of the component it is shared with */
   public String getKind() {
      return kind;
   }

   @Override
   public String toString() {
      return name + "|" + type + "|" + kind; //$NON-NLS-1$ //$NON-NLS-2$
   }
}
