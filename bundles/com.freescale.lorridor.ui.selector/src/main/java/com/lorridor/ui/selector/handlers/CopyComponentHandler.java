package com.lorridor.ui.selector.handlers;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.core.repositories.internal.MultipleNonProcessorComponentReference;
import com.lorridor.core.ui.dialogs.SelectRepositoryDialog;
import com.lorridor.ui.selector.MCUBeanHeader;
import com.lorridor.ui.selector.views.BeanSelectorView;
import com.lorridor.ui.swt.dialogs.MessageBoxDialog;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the Copy Component command in the Bean Selector.
 */
public class CopyComponentHandler extends AbstractHandler {

	/**
	 * Acts only when the Bean Selector is the active part. It collects component references from
	 * the selection, reports unsupported items, asks for a target repository and copies there. It
	 * always returns null.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);

		if (part instanceof BeanSelectorView) {

			ISelection selection = HandlerUtil.getCurrentSelection(event);

			// Get current selection as a list of search items.
			if (selection != null && selection instanceof IStructuredSelection) {

				// An empty selection ends here without any dialog.
				if (selection.isEmpty())
					return null;

				IStructuredSelection strSel = (IStructuredSelection) selection;

				List<IComponentReference> compRefs = new ArrayList<IComponentReference>();

				StringBuilder invalidSelItems = new StringBuilder();

				// Stays true unless invalid items were reported and either nothing valid remains
				// or the user does not confirm.
				boolean proceedWithCopy = true;

				// Add only valid items
				for (Object o : strSel.toArray()) {

					// When copying an MCUHeader, also copy the CPU/Derivative and CPU/SDKVersion components
					// linked to it. A plain IComponentHeader carries no info about the sdk or derivative of the device
					// in the corresponding cpu repository.

					if (o instanceof MultipleBeanHeader) {

						MultipleBeanHeader mbh = (MultipleBeanHeader) o;

						// Add all components from active view
						Collection<IComponentHeader> headers = mbh.getHeaders();

						if (headers != null) {

							for (IComponentHeader header : headers) {

								IComponentReference compRef = header.getComponentReference();
								if (compRef != null) {
									compRefs.add(compRef);
								} else {
									// A header without a reference is skipped. The assert only
									// fires when assertions are enabled.
									assert (false);
								}
							}
						}

					} else if (o instanceof MCUBeanHeader) {

						MCUBeanHeader mcuHeader = (MCUBeanHeader) o;

						// Copy also CPU components linked to this derivative:
						// search the repository of compRef for each variant by name and add the found
						// component references to compRefs.

						// just to copy the component
						IComponentReference compRef = mcuHeader.getComponentReference();

						if (compRef != null) {

							// The MCU header's own component is copied, and its repository is
							// searched for the variant components.
							if (!compRefs.contains(compRef)) {
								compRefs.add(compRef);
							}
							SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();

							// 1. variant defined in derivative
							McuDerivative mcuDerivative = supportedDerivatives.getMcuDerivative(mcuHeader.getMcuName());

							if (mcuDerivative != null) {

								for (McuCpuVariant variant : mcuDerivative.getVariants()) {

									// Variants are looked up by name in that repository, and a
									// name with no match is skipped.
									IComponentReference variantRef = compRef.getRepository().getProcessorComponentByName(UtilsText.safeString(variant.getComponent()));
									// The contains check keeps a variant listed in both the
									// derivative and its SDK version from being added twice. The
									// other branches add without this check.
									if (variantRef != null && !compRefs.contains(variantRef)) {
										compRefs.add(variantRef);
									}
								}
							}

							// 2. variant defined in SDK version
							McuDerivative mcuDerivativeSDK = supportedDerivatives.getMcuDerivative(supportedDerivatives
									.getSdkVersionMcuName(mcuHeader.getMcuName()));

							if (mcuDerivativeSDK != null) {

								for (McuCpuVariant variant : mcuDerivativeSDK.getVariants()) {

									IComponentReference variantRef = compRef.getRepository().getProcessorComponentByName(UtilsText.safeString(variant.getComponent()));
									if (variantRef != null && !compRefs.contains(variantRef)) {
										compRefs.add(variantRef);
									}
								}
							}

						} else {

							assert (false);
						}

					} else if (o instanceof IComponentHeader) {

						IComponentHeader header = (IComponentHeader) o;
						IComponentReference compRef = header.getComponentReference();

						if (compRef != null) {
							compRefs.add(compRef);
						} else {

							assert (false);

						}

					} else if (o instanceof MultipleNonProcessorComponentReference) {
								
						// Only a MultipleBeanHeader is expanded. Any other header from this
						// reference adds nothing and is not reported as invalid.
						IComponentHeader compHeader = ((MultipleNonProcessorComponentReference)o).getComponentHeader();
						
						if (compHeader instanceof MultipleBeanHeader) {
							
							MultipleBeanHeader mbh = (MultipleBeanHeader)compHeader;

							// Add all components from active view
							Collection<IComponentHeader> headers = mbh.getHeaders();

							if (headers != null) {

								for (IComponentHeader header : headers) {

									IComponentReference compRef = header.getComponentReference();
									if (compRef != null) {
										compRefs.add(compRef);
									} else {
										assert (false);
									}
								}
							}
						}
						
					} else {

						if (o instanceof IComponentReference) {

							IComponentReference compRef = (IComponentReference) o;
							if (compRef != null)
								compRefs.add(compRef);

						} else {

							// Non-supported items e.g. IPExProjectTemplate, IComponentRepository, etc.

							invalidSelItems.append(UtilsText.platformEOL + o.toString());
						}
					}
				}

				// Check if any invalid selected items.
				if (!invalidSelItems.toString().isEmpty()) {

					// Yes, display them.
					int numInvalidItems = invalidSelItems.toString().split(UtilsText.platformEOL).length - 1;

					// Each invalid item is appended with a leading platformEOL, so splitting
					// yields an empty first part, hence the minus one. For example, two items
					// split into three parts and give a count of 2.
					MessageBoxDialog dlg = new MessageBoxDialog();
					dlg.setMessage(UtilsText.safeString(MessageFormat.format(Messages.CopyComponentHandler_IvalidSelectedItems_CopyRest, numInvalidItems > 1 ? Messages.CopyComponentHandler_ItemsAreNot : Messages.CopyComponentHandler_ItemIsNot,
							numInvalidItems > 1 ? Messages.CopyComponentHandler_Components : Messages.CopyComponentHandler_Component, invalidSelItems)));

					if (compRefs.isEmpty()) {
						// Nothing else to copy apart from Invalid Items - so cancel copying.
						dlg.setDialogType(MessageBoxDialog.ERROR);
						dlg.setButtons(MessageBoxDialog.OK);
						dlg.openSync(false);

						proceedWithCopy = false;
					} else {
						// Some items are valid - ask whether to copy the rest.
						dlg.setDialogType(MessageBoxDialog.QUESTION);
						dlg.setButtons(MessageBoxDialog.OK_CANCEL);

						// The copy goes ahead only when the dialog returns RESULT_OK. Any other result
						// cancels the whole copy, valid items included.
						proceedWithCopy = dlg.openSync(false) == MessageBoxDialog.RESULT_OK;
					}
				}

				if (proceedWithCopy) {

					// Copy valid
					SelectRepositoryDialog window = new SelectRepositoryDialog(part.getSite().getShell(), UtilsText.safeString(Messages.CopyComponentHandler_CopyComponent), UtilsText.safeString(MessageFormat.format(Messages.CopyComponentHandler_SelectTargetRepository, compRefs.size() > 1 ? Messages.CopyComponentHandler_Components
							: Messages.CopyComponentHandler_Component)), true);

					// The dialog receives the same list that is copied afterwards.
					window.setComponents(compRefs);
					window.doNotDisplayComponents();
					window.open();

					IComponentRepository targetRepository = window.getSelectedRepository();

					// When no repository is selected, nothing is copied.
					if (targetRepository != null) {
						targetRepository.copyComponentsToRepository(compRefs);
					}
				}

			}
		}

		return null;
	}
}
