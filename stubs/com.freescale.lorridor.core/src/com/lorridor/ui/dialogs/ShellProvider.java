/* Stand-in for the component core's shell lookup. */
package com.lorridor.ui.dialogs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ShellProvider {

   /** @return the active shell, else the first open shell, else null */
   public static Shell getAnyShellParent(Display display) {
      Shell shell = display.getActiveShell();
      if (shell == null && display.getShells().length > 0) {
         shell = display.getShells()[0];
      }
      return shell;
   }
}
