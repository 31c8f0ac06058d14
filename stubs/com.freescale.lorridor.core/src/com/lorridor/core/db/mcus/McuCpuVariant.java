/* Stand-in for the component core's MCU table: one variant of an MCU and its processor component. */
package com.lorridor.core.db.mcus;

public class McuCpuVariant {

   private final String variant;
   private final String pins;
   private final String packageName;
   private final String component;

   public McuCpuVariant(String variant, String pins, String packageName, String component) {
      this.variant = variant;
      this.pins = pins;
      this.packageName = packageName;
      this.component = component;
   }

   public String getVariant() {
      return variant;
   }

   public String getPins() {
      return pins;
   }

   public String getPackage() {
      return packageName;
   }

   /** @return the name of the processor component of this variant */
   public String getComponent() {
      return component;
   }
}
