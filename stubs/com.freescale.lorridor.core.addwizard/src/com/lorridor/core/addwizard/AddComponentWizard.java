/*
 * Stand-in for the component core's add wizard: a one-page wizard naming the component type and
 * the project; Finish creates the component through the callback.
 */
package com.lorridor.core.addwizard;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.ui.selector.addwizards.IAddComponentWithWizard;
import com.lorridor.ui.selector.addwizards.ICreateComponentCallback;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AddComponentWizard implements IAddComponentWithWizard {

   @Override
   public void showAddWithWizardDialog(final String componentType, final ICreateComponentCallback callback,
         final IPEProject project, Shell shell) {
      Wizard wizard = new Wizard() {

         @Override
         public void addPages() {
            addPage(new WizardPage("component", "Add " + componentType, null) { //$NON-NLS-1$ //$NON-NLS-2$

               @Override
               public void createControl(Composite parent) {
                  Label label = new Label(parent, SWT.WRAP);
                  label.setText("Adds a " + componentType + " component to the project " //$NON-NLS-1$ //$NON-NLS-2$
                        + project.getEclipseProject().getName() + "."); //$NON-NLS-1$
                  setControl(label);
               }
            });
         }

         @Override
         public boolean performFinish() {
            return callback.createComponent(new NullProgressMonitor()) != null;
         }
      };
      wizard.setWindowTitle("Add component"); //$NON-NLS-1$
      new WizardDialog(shell, wizard).open();
   }
}
