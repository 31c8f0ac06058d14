/*
 * Stand-in for the component core's message box: dialog types QUESTION (1) and ERROR (3),
 * buttons OK (2) and OK_CANCEL (130), and the result OK (8) when OK was pressed.
 */
package com.lorridor.ui.swt.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MessageBoxDialog {

   public static final int QUESTION  = 1;
   public static final int ERROR     = 3;
   public static final int OK        = 2;
   public static final int OK_CANCEL = 130;
   public static final int RESULT_OK = 8;

   private String message = ""; //$NON-NLS-1$
   private int dialogType = QUESTION;
   private int buttons = OK;

   public void setMessage(String message) {
      this.message = message;
   }

   public void setDialogType(int dialogType) {
      this.dialogType = dialogType;
   }

   public void setButtons(int buttons) {
      this.buttons = buttons;
   }

   /**
    * Opens the dialog on the UI thread and waits for it.
    *
    * @param defaultCancel
    *           true to make Cancel the default button
    * @return {@link #RESULT_OK} when OK was pressed, else 0
    */
   public int openSync(boolean defaultCancel) {
      int[] result = new int[1];
      Display.getDefault().syncExec(() -> {
         String[] labels = buttons == OK_CANCEL ? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
               : new String[] { IDialogConstants.OK_LABEL };
         MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), "Components Library", null, //$NON-NLS-1$
               message, dialogType == ERROR ? MessageDialog.ERROR : MessageDialog.QUESTION, defaultCancel ? labels.length - 1 : 0,
               labels);
         result[0] = dialog.open() == 0 ? RESULT_OK : 0;
      });
      return result[0];
   }
}
