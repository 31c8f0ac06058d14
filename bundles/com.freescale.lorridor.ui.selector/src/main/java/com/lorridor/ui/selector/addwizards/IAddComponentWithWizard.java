package com.lorridor.ui.selector.addwizards;

import com.lorridor.core.PEinterface.IPEProject;

import org.eclipse.swt.widgets.Shell;

/**
 * A wizard contributed to the BeanSelectorAddWizard extension point that adds components of the
 * matching types.
 */
public interface IAddComponentWithWizard {

	/**
	 * Shows the wizard for the component type; the wizard creates the component through the
	 * callback.
	 */
	public void showAddWithWizardDialog(String componentType, ICreateComponentCallback callback, IPEProject project, Shell shell);
}
