/* Stand-in for the component core's preference page: lists the repositories and their folders. */
package com.lorridor.core.ui.preferences;

import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RepositoriesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

   @Override
   public void init(IWorkbench workbench) {
      setDescription("Component repositories"); //$NON-NLS-1$
      noDefaultAndApplyButton();
   }

   @Override
   protected Control createContents(Composite parent) {
      List list = new List(parent, SWT.BORDER | SWT.V_SCROLL);
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         String state = r.getDescriptor().isEnabled() ? "" : " (disabled)"; //$NON-NLS-1$ //$NON-NLS-2$
         list.add(r.getName() + state + " - " + r.getLocalPath()); //$NON-NLS-1$
      }
      return list;
   }
}
