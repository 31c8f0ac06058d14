/* Stand-in for the component core's compiler table, read from compilers.properties: <family>.<mode>=<ids>. */
package com.lorridor.core.compiler;

import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

public class CompilerSettingsTable {

   private static CompilerSettingsTable instance;
   private final Properties table = new Properties();

   public static synchronized CompilerSettingsTable getDefault() {
      if (instance == null) {
         instance = new CompilerSettingsTable();
         File file = ((PEApplication)PEApi.getPEApplicationNonNull()).getDataFile("compilers.properties"); //$NON-NLS-1$
         if (file != null) {
            try (Reader r = new FileReader(file)) {
               instance.table.load(r);
            }
            catch (IOException e) {
               throw new IllegalStateException("Cannot read " + file, e); //$NON-NLS-1$
            }
         }
      }
      return instance;
   }

   /** @return the compilers of the family in that mode (CLASSIC_PE or MCU_INIT) */
   public Collection<String> getCompilerIdsByFamily(String family, String mode) {
      Collection<String> ids = new ArrayList<>();
      for (String id : table.getProperty(family + "." + mode, "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         if (!id.trim().isEmpty()) {
            ids.add(id.trim());
         }
      }
      return ids;
   }
}
