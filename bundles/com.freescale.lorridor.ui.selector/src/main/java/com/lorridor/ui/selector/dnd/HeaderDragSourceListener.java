/*
 * Drag source for a tree viewer of component headers and component references. dragStart allows
 * the drag only for a non-empty selection made entirely of headers, or of references that have a
 * header. dragSetData turns the selection into a header array. It hands the array itself to
 * ComponentHeaderTransfer, or hands the serialized bytes wrapped in PluginTransferData to
 * PluginTransfer. dragFinished does no cleanup.
 */
package com.lorridor.ui.selector.dnd;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;

public class HeaderDragSourceListener implements DragSourceListener {
    private TreeViewer viewer;

    public HeaderDragSourceListener(TreeViewer viewer) {
        this.viewer = viewer;
    }
    
    public void dragFinished(DragSourceEvent event) {
        if (!event.doit) {
            return;
        }
    }

    public void dragSetData(DragSourceEvent event) {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        // References are replaced by their header, which dragStart already required to be
        // non-null.
        IComponentHeader[] headers = new IComponentHeader[selection.size()];
        Object[] dragsObjects = selection.toArray();
        for (int i = 0; i < dragsObjects.length; i++) {
            if (dragsObjects[i] instanceof IComponentReference) {
                headers[i] = ((IComponentReference) dragsObjects[i]).getComponentHeader();
            } else {
                headers[i] = (IComponentHeader) dragsObjects[i];
            }
        }
        if (ComponentHeaderTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = headers;
        } else if (PluginTransfer.getInstance().isSupportedType(event.dataType)) {
            // Plugin transfers carry raw bytes tagged with an action id, so the headers are
            // serialized here and decoded on the drop side with fromByteArray.
            byte[] data = ComponentHeaderTransfer.getInstance().toByteArray(headers);
            event.data = new PluginTransferData("com.lorridor.ui.selector.dnd.ComponentHeader", data);
        }
    }
    
    public void dragStart(DragSourceEvent event) {
        // Starts from whether anything is selected; the loop below can only clear the flag.
        event.doit = !viewer.getSelection().isEmpty();
        
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        for (Object o: selection.toArray()) {
            if (o instanceof IComponentHeader || o instanceof IComponentReference) {
                // ok
            } else {
                event.doit = false;
                break;
            }
            if (o instanceof IComponentReference && ((IComponentReference) o).getComponentHeader() == null ) {
                event.doit = false;
                break;
            }
        }
    }
}
