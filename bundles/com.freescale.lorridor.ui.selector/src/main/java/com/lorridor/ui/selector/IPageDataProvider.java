package com.lorridor.ui.selector;

/**
 * A page data provider interface.
 * 
 */
public interface IPageDataProvider {

    /**
     * Return the input of the content provider. This information is just
     * metadata for the selector view, it does not need to be the same as a real
     * input used in the content provider.
     * 
     * @return the input of the content provider
     */
    public Object getInput();

    /**
     * Applies an action to the given data and returns the input that results
     * from it. 
     * @param data
     * @param oldInput
     * @return
     */
    public Object performAction(Object data, Object oldInput);
    
    /**
     * Return flag indicating whether the component
     * input for this view is a tree or a once flat list.
     * @return
     */
    public boolean isInputAsTree();
    
    /**
     * Return flag indicating whether the view panel is
     * able to support the filter chips.
     * @return
     */
    public boolean isFilteringSupported();
    
}
