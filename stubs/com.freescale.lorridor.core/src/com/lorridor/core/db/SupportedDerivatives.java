/*
 * Stand-in for the component core's MCU table, read from mcus.properties:
 * cpu.<processor type>=<MCU names>, mcu.<MCU>.family=<CPU family>,
 * mcu.<MCU>.variants=<variant>/<pins>/<package>/<processor component>;...,
 * mcu.<MCU>.configurations=<names>. An MCU named <MCU>_4SDK is that MCU's SDK name.
 */
package com.lorridor.core.db;

import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class SupportedDerivatives {

   private static final String SDK_SUFFIX = "_4SDK"; //$NON-NLS-1$
   private static SupportedDerivatives shared;
   private final Properties table = new Properties();

   SupportedDerivatives(File file) {
      if (file != null) {
         try (Reader r = new FileReader(file)) {
            table.load(r);
         }
         catch (IOException e) {
            throw new IllegalStateException("Cannot read the MCU table " + file, e); //$NON-NLS-1$
         }
      }
   }

   public static synchronized SupportedDerivatives getSharedSupportedDerivatives() {
      if (shared == null) {
         shared = new SupportedDerivatives(
               ((PEApplication)PEApi.getPEApplicationNonNull()).getDataFile("mcus.properties")); //$NON-NLS-1$
      }
      return shared;
   }

   private static String[] list(String value) {
      return value == null || value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*[,;]\\s*"); //$NON-NLS-1$
   }

   public String[] getMcuNamesForCpu(String cpuType) {
      return list(table.getProperty("cpu." + cpuType)); //$NON-NLS-1$
   }

   /** Leaves out each SDK name whose MCU is listed too. */
   public String[] mergeSdkMcuNames(String[] names) {
      List<String> all = List.of(names);
      List<String> merged = new ArrayList<>();
      for (String n : names) {
         if (!(n.endsWith(SDK_SUFFIX) && all.contains(n.substring(0, n.length() - SDK_SUFFIX.length())))) {
            merged.add(n);
         }
      }
      return merged.toArray(new String[0]);
   }

   /** @return the MCU's SDK name when the table has one, else the name itself */
   public String getSdkVersionMcuName(String mcuName) {
      String sdk = mcuName + SDK_SUFFIX;
      return table.containsKey("mcu." + sdk + ".variants") ? sdk : mcuName; //$NON-NLS-1$ //$NON-NLS-2$
   }

   public McuDerivative getMcuDerivative(String mcuName) {
      String value = table.getProperty("mcu." + mcuName + ".variants"); //$NON-NLS-1$ //$NON-NLS-2$
      if (value == null) {
         return null;
      }
      List<McuCpuVariant> variants = new ArrayList<>();
      for (String v : value.split(";")) { //$NON-NLS-1$
         String[] f = v.trim().split("/"); //$NON-NLS-1$
         variants.add(new McuCpuVariant(f[0], f[1], f[2], f[3]));
      }
      return new McuDerivative(variants.toArray(new McuCpuVariant[0]));
   }

   public String[] getConfigurations(String mcuName) {
      return list(table.getProperty("mcu." + mcuName + ".configurations")); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getMcuFamily(String mcuName) {
      return table.getProperty("mcu." + mcuName + ".family"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /** @return the variants of every MCU of that processor type */
   public String[] getVariantsForCpu(String cpuType) {
      List<String> result = new ArrayList<>();
      for (String mcu : getMcuNamesForCpu(cpuType)) {
         McuDerivative d = getMcuDerivative(mcu);
         if (d != null) {
            for (McuCpuVariant v : d.variants) {
               result.add(v.getVariant());
            }
         }
      }
      return result.toArray(new String[0]);
   }

   /** @return every CPU family the table names */
   public Set<String> getFamilies() {
      Set<String> families = new LinkedHashSet<>();
      for (String key : table.stringPropertyNames()) {
         if (key.endsWith(".family")) { //$NON-NLS-1$
            families.add(table.getProperty(key));
         }
      }
      return families;
   }
}
