/*
 * Holds a contributed add-component wizard together with the add-component behavior declared for
 * it. AddWizardExtension builds one for each matching extension element, and callers read both
 * values back through the getters.
 */
package com.lorridor.ui.selector.addwizards.internal;

import com.lorridor.ui.selector.addwizards.IAddComponentWithWizard;
import com.lorridor.utils.NonNull;

public class AddComponentWithWizardInfo implements IAddComponentWithWizardInfo {

    @NonNull
    private IAddComponentWithWizard wizard;
    
    @NonNull
    private AddComponentBehavior addComponentBehavior; 
    
    /**
     * Both arguments are marked non-null and are stored as given.
     */
    public AddComponentWithWizardInfo(@NonNull IAddComponentWithWizard wizard, @NonNull AddComponentBehavior addComponentBehavior){
        this.wizard = wizard;
        this.addComponentBehavior = addComponentBehavior;
    }
    
    @Override
    public IAddComponentWithWizard getWizard() {
        return wizard;
    }

    @Override
    public AddComponentBehavior getAddComponentBehavior() {
        return addComponentBehavior;
    }

}
