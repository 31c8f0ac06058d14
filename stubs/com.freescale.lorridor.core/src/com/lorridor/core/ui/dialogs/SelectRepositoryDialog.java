/* Stand-in for the component core: asks for a repository, listing the writable ones. */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectRepositoryDialog extends Dialog {

   private final String title;
   private final String message;
   private final boolean writableOnly;
   private final List<IComponentRepository> repositories = new ArrayList<>();
   private Collection<IComponentReference> components = new ArrayList<>();
   private boolean displayComponents = true;
   private org.eclipse.swt.widgets.List list;
   private IComponentRepository selected;

   public SelectRepositoryDialog(Shell parent, String title, String message, boolean writableOnly) {
      super(parent);
      this.title = title;
      this.message = message;
      this.writableOnly = writableOnly;
   }

   public void setComponents(Collection<IComponentReference> components) {
      this.components = components;
   }

   public void doNotDisplayComponents() {
      displayComponents = false;
   }

   @Override
   protected void configureShell(Shell shell) {
      super.configureShell(shell);
      shell.setText(title);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      Composite area = (Composite)super.createDialogArea(parent);
      new Label(area, SWT.NONE).setText(message);
      if (displayComponents) {
         for (IComponentReference r : components) {
            new Label(area, SWT.NONE).setText(" - " + r.getName()); //$NON-NLS-1$
         }
      }
      list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER);
      list.setLayoutData(new GridData(GridData.FILL_BOTH));
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         if (!writableOnly || r.getDescriptor().getReadOnlyReason() == null) {
            repositories.add(r);
            list.add(r.getName());
         }
      }
      return area;
   }

   @Override
   protected void okPressed() {
      int i = list.getSelectionIndex();
      selected = i < 0 ? null : repositories.get(i);
      super.okPressed();
   }

   /** @return the repository chosen with OK, or null */
   public IComponentRepository getSelectedRepository() {
      return selected;
   }
}
