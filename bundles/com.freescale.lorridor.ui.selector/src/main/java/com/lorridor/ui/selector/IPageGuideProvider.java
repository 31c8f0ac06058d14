package com.lorridor.ui.selector;

import org.eclipse.swt.widgets.Composite;

/**
 * A page guide provider interface used by the selector view to obtain a
 * UI control that is shown in the selector view title.
 * 
 * 
 */
public interface IPageGuideProvider {
    
    /**
     * Create and return the control component for 
     * the filter view panel (top panel of the bean selector view).
     * 
     * @param parent
     * @param inputData
     * @param beanSelector
     * @return
     */
    public Composite createGuidePanel(Composite parent, Object inputData, IChangeSelectorInputData beanSelector);
    
    /**
     * Updates the component for the filter view panel, that is, 
     * this method can be used to remake the panel when chips
     * are changed and it is necessary to render it again.
     * @param parent
     * @param inputData
     * @param beanSelector
     * @return
     */
    public Composite updateGuidePanel(Composite parent, Composite pluginChild, Object inputData, IChangeSelectorInputData beanSelector);
    
    /**
     * Shows the loading image in the panel.
     */
    public void setLoadingImage();
    
    /**
     * Shows the normal image in the panel.
     */
    public void setNormalImage();
    
    /**
     * Returns true if the panel currently shows the loading image.
     * @return
     */
    public boolean isImageInLoadingState();
    
}
