/* Stand-in for the component core's build settings: the project's .buildsettings properties file. */
package com.lorridor.core.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class BuildSettingsReader {

   private final Properties variables = new Properties();

   public BuildSettingsReader(IProject project) {
      IFile file = project.getFile(".buildsettings"); //$NON-NLS-1$
      if (file.exists()) {
         try (InputStream in = file.getContents(true)) {
            variables.load(in);
         }
         catch (CoreException | IOException e) {
            // unreadable settings define no variable
         }
      }
   }

   public String getCdtStringVariable(String name) {
      return variables.getProperty(name);
   }
}
