/* Stand-in for the component core's logging: writes to the Eclipse log of the named bundle. */
package com.lorridor.debug;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class Logging {

   public static void log(String message, String pluginId) {
      log(message, pluginId, IStatus.INFO);
   }

   public static void log(String message, String pluginId, int severity) {
      Bundle bundle = Platform.getBundle(pluginId);
      if (bundle == null) {
         bundle = Platform.getBundle("com.freescale.lorridor.core"); //$NON-NLS-1$
      }
      ILog.of(bundle).log(new Status(severity, pluginId, message));
   }

   /** Debug messages are logged only when the property lorridor.debug is set. */
   public static void logDebug(String message, String pluginId) {
      if (Boolean.getBoolean("lorridor.debug")) { //$NON-NLS-1$
         log(message, pluginId, IStatus.INFO);
      }
   }
}
