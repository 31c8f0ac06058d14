/*
 * Takes the current Bean Selector selection, turns it into a list of elements to delete, and hands
 * that list to the view, which does the deletion. Component headers and project templates are
 * passed on as they are. Component references are replaced by their headers. Any other selected
 * item is dropped without a message.
 */
package com.lorridor.ui.selector.handlers;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.views.BeanSelectorView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler deleting the selected components and templates in the Bean Selector.
 */
public class DeleteHandler extends AbstractHandler implements IHandler {

	public DeleteHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the active part.
		IWorkbenchPart part = HandlerUtil.getActivePart(event);

		// Runs only when the active part is the Bean Selector view; otherwise the command does
		// nothing and returns null.
		if (part instanceof BeanSelectorView) {

			BeanSelectorView bs = (BeanSelectorView) part;

			ISelection selection = HandlerUtil.getCurrentSelection(event);

			// Get current selection as a list of search items.
			if (selection != null && selection instanceof IStructuredSelection) {

				if (selection.isEmpty())
					return null;

				IStructuredSelection strSel = (IStructuredSelection) selection;

				List<Object> elementsToRemove = new ArrayList<Object>();

				// Add only valid items
				for (Object o : strSel.toArray()) {

					if (o instanceof IComponentHeader || o instanceof IPExProjectTemplate) {

						elementsToRemove.add(o);

					} else {

						if (o instanceof IComponentReference) {

							// A reference whose header is null is skipped rather than added as
							// null.
							IComponentHeader ch = ((IComponentReference) o).getComponentHeader();

							if (ch != null)
								elementsToRemove.add(ch);
						}
					}
				}

				// Called even when no item qualifies, so the view may receive an empty list.
				bs.deleteListOfElements(elementsToRemove);
			}
		}

		return null;
	}
}
