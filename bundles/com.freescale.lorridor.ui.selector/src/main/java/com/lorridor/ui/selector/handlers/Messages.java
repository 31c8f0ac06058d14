/*
 * Holds the localized texts for the copy-component handler. NLS fills each public static field
 * from the properties bundle named below, matching the fields by name.
 */
package com.lorridor.ui.selector.handlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lorridor.ui.selector.handlers.messages"; //$NON-NLS-1$
	/**
	 * Format pattern with three arguments: the is/are phrase, the singular or plural noun, and the
	 * list of invalid items.
	 */
	public static String CopyComponentHandler_IvalidSelectedItems_CopyRest;
	public static String CopyComponentHandler_Components;
	public static String CopyComponentHandler_Component;
	public static String CopyComponentHandler_CopyComponent;
	public static String CopyComponentHandler_SelectTargetRepository;
	public static String CopyComponentHandler_ItemIsNot;
	public static String CopyComponentHandler_ItemsAreNot;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
