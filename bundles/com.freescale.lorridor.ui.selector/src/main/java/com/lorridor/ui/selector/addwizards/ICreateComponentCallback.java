/*
 * Creates a component while reporting progress to the given monitor; the result may be null.
 */
package com.lorridor.ui.selector.addwizards;

import com.lorridor.core.IComponent;
import com.lorridor.utils.Nullable;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ICreateComponentCallback {
    @Nullable IComponent createComponent(IProgressMonitor monitor);
}
