/* Stand-in for the component core's SWT factory: plain SWT and JFace calls. */
package com.lorridor.ui.swt;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;

public class SWTFactoryProxy {

   public static final SWTFactoryProxy INSTANCE = new SWTFactoryProxy();

   public void addMouseMoveListener(Control control, MouseMoveListener listener) {
      control.addMouseMoveListener(listener);
   }

   public void removeMouseMoveListener(Control control, MouseMoveListener listener) {
      control.removeMouseMoveListener(listener);
   }

   public void addMouseTrackListener(Control control, MouseTrackListener listener) {
      control.addMouseTrackListener(listener);
   }

   /** Shows the label providers' tooltips; plain text stands in for HTML. */
   public void enableHtmlTooltipFor(ColumnViewer viewer) {
      ColumnViewerToolTipSupport.enableFor(viewer);
   }
}
