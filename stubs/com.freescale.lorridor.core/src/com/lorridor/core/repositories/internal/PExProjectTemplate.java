/* Stand-in for the component core: a project template (.pe) or board configuration (.peb) file. */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class PExProjectTemplate implements IPExProjectTemplate {

   private final ComponentRepository repository;
   private final File file;
   private final String fileName;

   PExProjectTemplate(ComponentRepository repository, File file, String fileName) {
      this.repository = repository;
      this.file = file;
      this.fileName = fileName;
   }

   @Override
   public String getName() {
      String n = file.getName();
      return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n; //$NON-NLS-1$
   }

   /** @return the file's description=... line, or "" */
   @Override
   public String getDescription() {
      Properties p = new Properties();
      try (Reader r = new FileReader(file)) {
         p.load(r);
      }
      catch (IOException e) {
         // an unreadable template has no description
      }
      return p.getProperty("description", ""); //$NON-NLS-1$ //$NON-NLS-2$
   }

   @Override
   public String getFileName() {
      return fileName;
   }

   @Override
   public String getAbsolutePath() {
      return file.getAbsolutePath();
   }

   @Override
   public IComponentRepository getRepository() {
      return repository;
   }

   @Override
   public boolean isItPEBFile() {
      return fileName.endsWith(".peb"); //$NON-NLS-1$
   }

   @Override
   public boolean isLocatedInBoardConfigurationsDirectory() {
      return fileName.startsWith(ComponentRepository.BOARD_CONFIGURATIONS);
   }

   public String getReasonWhyNotRemovable() {
      return repository.getDescriptor().getReadOnlyReason();
   }

   public void removeFromRepository() {
      repository.removeFiles(getName(), file);
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof PExProjectTemplate && ((PExProjectTemplate)obj).file.equals(file);
   }

   @Override
   public int hashCode() {
      return file.hashCode();
   }

   @Override
   public String toString() {
      return getName();
   }
}
