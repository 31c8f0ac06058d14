/* Stand-in for the component core's UI job helper: runs a runnable in a UI job. */
package com.lorridor.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class UIJobHelper {

   public static void runUIJob(final Runnable runnable, String name, boolean system, Display display) {
      UIJob job = new UIJob(display, name) {

         @Override
         public IStatus runInUIThread(IProgressMonitor monitor) {
            runnable.run();
            return Status.OK_STATUS;
         }
      };
      job.setSystem(system);
      job.schedule();
   }

   public static void runUIJobSystem(Runnable runnable, Display display) {
      runUIJob(runnable, "UI update", true, display); //$NON-NLS-1$
   }
}
