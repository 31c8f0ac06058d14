/*
 * Stand-in for the component core: the project selected in the Project Explorer; when none is, the
 * project the ProjectManager last activated.
 */
package com.lorridor.ui.projectpanel.helpers;

import com.lorridor.core.PEApi;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartSite;

public class ProjectSelectionHelper {

   /** May be called from any thread: the selection is read on the UI thread. */
   public static IProject getSelectedProjectInNavigator(IWorkbenchPartSite site) {
      IProject[] project = new IProject[1];
      Display display = site.getShell().getDisplay();
      Runnable read = () -> {
         ISelection selection = site.getWorkbenchWindow().getSelectionService().getSelection(PEApi.getProjectViewId());
         if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
            IResource resource = Adapters.adapt(((IStructuredSelection)selection).getFirstElement(), IResource.class);
            project[0] = resource == null ? null : resource.getProject();
         }
      };
      if (Display.getCurrent() == display) {
         read.run();
      }
      else if (!display.isDisposed()) {
         display.syncExec(read);
      }
      return project[0];
   }

   public static ProjectPE getSelectedExpertProject(IWorkbenchPartSite site) {
      ProjectPE project = (ProjectPE)ProjectManager.getDefault()
            .findProjectByEclipseProject(getSelectedProjectInNavigator(site));
      return project != null ? project : ProjectManager.getDefault().getActiveProject();
   }
}
