/* Stand-in for the component core's entry point. */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentReference;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PEApi {

   private static final PEApi DEFAULT = new PEApi();
   private static PEApplication application;

   public static PEApi getDefault() {
      return DEFAULT;
   }

   public static synchronized IPEApplication getPEApplicationNonNull() {
      if (application == null) {
         application = new PEApplication();
      }
      return application;
   }

   /** @return the id of the view whose selection names the current project */
   public static String getProjectViewId() {
      return "org.eclipse.ui.navigator.ProjectExplorer"; //$NON-NLS-1$
   }

   /** Shows the component's description in a dialog. */
   public static void showHelpForComponent(IComponentReference reference) {
      IComponentHeader header = reference.getComponentHeader();
      MessageDialog.openInformation(Display.getDefault().getActiveShell(), reference.getName(),
            header == null ? reference.getName() : header.getTypeForUI() + "\n\n" + header.getDescription()); //$NON-NLS-1$
   }

   public BeanManager getBeanManager() {
      return BeanManager.getDefault();
   }

   public Display getDisplay() {
      return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
   }
}
