/* Stand-in for the component core: a variant's name is its base type, "_" and a CPU family. */
package com.lorridor.core;

import com.lorridor.core.db.SupportedDerivatives;

public class ComponentVariants {

   /** @return the family the name ends with, or null */
   private static String familySuffix(String name) {
      for (String family : SupportedDerivatives.getSharedSupportedDerivatives().getFamilies()) {
         if (name.endsWith("_" + family) && name.length() > family.length() + 1) { //$NON-NLS-1$
            return family;
         }
      }
      return null;
   }

   public static boolean isVariant(String name) {
      return familySuffix(name) != null;
   }

   /** Init_ADC_FamA gives Init_ADC; a name that is no variant stays as it is. */
   public static String removeVariantFromComponentTypeName(String name) {
      String family = familySuffix(name);
      return family == null ? name : name.substring(0, name.length() - family.length() - 1);
   }
}
