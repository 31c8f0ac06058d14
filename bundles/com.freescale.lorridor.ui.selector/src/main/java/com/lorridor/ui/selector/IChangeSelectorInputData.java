package com.lorridor.ui.selector;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Implemented by a component selector.
 *  
 */
public interface IChangeSelectorInputData {
    
    /**
     * Called when a specific action wants to change
     * the current selector input data.
     * @param obj
     */
    public void changeSelectorInputData(Object obj);
    
    /**
     * Returns the current selector input data.
     * @return
     */
    public Object getInputData();
    
    /**
     * Apply a new filter on the selector viewer and
     * decides if the input data may be updated.
     * @param filter
     * @param updateInputData
     */
    public void changeSelectorFilter(ViewerFilter filter, boolean updateInputData);
   
}
