/* Stand-in for the component core: the settings of a repository, from its repository.properties. */
package com.lorridor.core.repositories.internal;

import java.util.Properties;

public class RepositoryDescriptor {

   private final Properties settings;

   RepositoryDescriptor(Properties settings) {
      this.settings = settings;
   }

   /** A repository is enabled unless its settings say disabled=true. */
   public boolean isEnabled() {
      return !Boolean.parseBoolean(settings.getProperty("disabled")); //$NON-NLS-1$
   }

   /** @return the reason given by readonly=..., or null when the repository is writable */
   public String getReadOnlyReason() {
      return settings.getProperty("readonly"); //$NON-NLS-1$
   }
}
