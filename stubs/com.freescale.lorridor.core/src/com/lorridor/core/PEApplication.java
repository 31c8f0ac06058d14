/*
 * Stand-in for the component core's application. Its data folder holds the repositories folder,
 * the MCU table (mcus.properties), the compiler table (compilers.properties) and the system files
 * (Config/...). The system property lorridor.repositories names another repositories folder; the
 * data files beside it are used first, the shipped ones otherwise.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.internal.ComponentRepositoryCenter;
import com.lorridor.packages.NullPackageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

public class PEApplication implements IPEApplication {

   private final File repositoriesFolder;
   private final File shippedData;
   private final ComponentRepositoryCenter center;

   PEApplication() {
      try {
         shippedData = new File(FileLocator.toFileURL(
               Platform.getBundle("com.freescale.lorridor.core").getEntry("data")).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (IOException e) {
         throw new IllegalStateException("The stand-in's data folder cannot be read", e); //$NON-NLS-1$
      }
      String property = System.getProperty("lorridor.repositories"); //$NON-NLS-1$
      repositoriesFolder = property != null ? new File(property) : new File(shippedData, "repositories"); //$NON-NLS-1$
      center = new ComponentRepositoryCenter(repositoriesFolder);
   }

   @Override
   public IComponentRepositoryCenter getComponentRepositoryCenter() {
      return center;
   }

   /** @return the data file beside the repositories folder, else the shipped one, else null */
   public File getDataFile(String path) {
      File file = new File(repositoriesFolder.getParentFile(), path);
      if (!file.isFile()) {
         file = new File(shippedData, path);
      }
      return file.isFile() ? file : null;
   }

   @Override
   public InputStream getSystemFile(NullPackageFilter filter, String path) {
      File file = getDataFile(path);
      try {
         return file == null ? null : new FileInputStream(file);
      }
      catch (IOException e) {
         return null;
      }
   }
}
