/* Stand-in for the component core's text helpers. */
package com.lorridor.utils.text;

public class UtilsText {

   public static final String platformEOL = System.lineSeparator();

   public static boolean isEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static String safeString(String s) {
      return s == null ? "" : s; //$NON-NLS-1$
   }

   public static String join(String[] parts, String separator) {
      return parts == null ? "" : String.join(separator, parts); //$NON-NLS-1$
   }

   /** @return the index of the first element equal to s, or -1 */
   public static int indexOfString(String[] array, String s) {
      for (int i = 0; i < array.length; i++) {
         if (array[i].equals(s)) {
            return i;
         }
      }
      return -1;
   }
}
