/*
 * Stand-in for the component core's import wizards of project templates and board
 * configurations: one page naming the template and the project; Finish copies the template file
 * into the project.
 */
package com.lorridor.core.ui.importexport;

import com.lorridor.core.repositories.IPExProjectTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportTemplateWizard extends Wizard implements IImportWizard {

   private IProject project;
   private IPExProjectTemplate template;

   @Override
   public void init(IWorkbench workbench, IStructuredSelection selection) {
      for (Object o : selection.toList()) {
         if (o instanceof IProject) {
            project = (IProject)o;
         }
         if (o instanceof IPExProjectTemplate) {
            template = (IPExProjectTemplate)o;
         }
      }
      setWindowTitle("Import " + (template == null ? "template" : template.getName())); //$NON-NLS-1$ //$NON-NLS-2$
   }

   @Override
   public void addPages() {
      addPage(new WizardPage("import", "Import into a project", null) { //$NON-NLS-1$ //$NON-NLS-2$

         @Override
         public void createControl(Composite parent) {
            Label label = new Label(parent, SWT.WRAP);
            label.setText("Template: " + (template == null ? "none" : template.getFileName()) //$NON-NLS-1$ //$NON-NLS-2$
                  + "\nProject: " + (project == null ? "none, select one in the Project Explorer" : project.getName())); //$NON-NLS-1$ //$NON-NLS-2$
            setPageComplete(template != null && project != null);
            setControl(label);
         }
      });
   }

   /** @return the file the template is copied to */
   public IFile getTarget() {
      return project.getFile(new File(template.getAbsolutePath()).getName());
   }

   @Override
   public boolean performFinish() {
      IFile target = getTarget();
      try (InputStream in = new FileInputStream(template.getAbsolutePath())) {
         if (target.exists()) {
            target.setContents(in, true, true, null);
         }
         else {
            target.create(in, true, null);
         }
         return true;
      }
      catch (IOException | CoreException e) {
         MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
         return false;
      }
   }
}
