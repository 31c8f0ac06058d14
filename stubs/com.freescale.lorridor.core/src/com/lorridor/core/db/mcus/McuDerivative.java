/* Stand-in for the component core's MCU table: one MCU and its variants. */
package com.lorridor.core.db.mcus;

public class McuDerivative {

   public McuCpuVariant[] variants;

   public McuDerivative(McuCpuVariant[] variants) {
      this.variants = variants;
   }

   public McuCpuVariant[] getVariants() {
      return variants;
   }
}
