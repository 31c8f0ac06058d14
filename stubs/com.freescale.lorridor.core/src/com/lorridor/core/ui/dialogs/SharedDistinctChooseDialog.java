/*
 * Stand-in for the component core: asks how a component with shared driver support is added:
 * as a plain component (mode 0), as a new sharing component (1) or shared with an existing one (2).
 */
package com.lorridor.core.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SharedDistinctChooseDialog extends Dialog {

   private String[] existing = new String[0];
   private Button[] modeButtons;
   private Combo existingCombo;
   private int mode;
   private String selectedSharedName;

   public SharedDistinctChooseDialog(Shell parent) {
      super(parent);
   }

   public void setExistingList(String[] names) {
      existing = names;
   }

   @Override
   protected void configureShell(Shell shell) {
      super.configureShell(shell);
      shell.setText("Shared driver"); //$NON-NLS-1$
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      Composite area = (Composite)super.createDialogArea(parent);
      String[] labels = { "Add a distinct component", "Create a new sharing component", //$NON-NLS-1$ //$NON-NLS-2$
            "Share an existing component" }; //$NON-NLS-1$
      modeButtons = new Button[labels.length];
      for (int i = 0; i < labels.length; i++) {
         modeButtons[i] = new Button(area, SWT.RADIO);
         modeButtons[i].setText(labels[i]);
      }
      modeButtons[0].setSelection(true);
      modeButtons[2].setEnabled(existing.length > 0);
      existingCombo = new Combo(area, SWT.READ_ONLY);
      existingCombo.setItems(existing);
      existingCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      if (existing.length > 0) {
         existingCombo.select(0);
      }
      return area;
   }

   @Override
   protected void okPressed() {
      for (int i = 0; i < modeButtons.length; i++) {
         if (modeButtons[i].getSelection()) {
            mode = i;
         }
      }
      selectedSharedName = existingCombo.getText();
      super.okPressed();
   }

   public int getMode() {
      return mode;
   }

   public String getSelectedSharedName() {
      return selectedSharedName;
   }
}
