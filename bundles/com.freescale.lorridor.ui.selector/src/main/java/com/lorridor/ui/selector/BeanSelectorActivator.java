package com.lorridor.ui.selector;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the Components Library plug-in: images of named bundles and logging to the
 * Eclipse log.
 */
public class BeanSelectorActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.freescale.lorridor.ui.selector"; //$NON-NLS-1$

	/**
	 * Returns the image at the path of the named bundle, or null when there is no such bundle or
	 * image.
	 */
	public static ImageDescriptor getImageDescriptor(String bundleId, String path) {
		if (Platform.getBundle(bundleId) == null) {
			return null;
		}
		return ResourceLocator.imageDescriptorFromBundle(bundleId, path).orElse(null);
	}

	/**
	 * Writes the message to the Eclipse log with the given IStatus severity.
	 */
	public static void logAppend(int severity, String message) {
		ILog.of(BeanSelectorActivator.class).log(new Status(severity, PLUGIN_ID, message));
	}

	public static void logError(String message, Throwable e) {
		ILog.of(BeanSelectorActivator.class).log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	public static void logError(Throwable e) {
		logError(String.valueOf(e.getMessage()), e);
	}
}
