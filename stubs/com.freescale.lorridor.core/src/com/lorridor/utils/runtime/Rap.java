/* Stand-in for the component core's runtime check: this workbench is never a RAP server. */
package com.lorridor.utils.runtime;

public class Rap {

   public static boolean isActive() {
      return false;
   }
}
