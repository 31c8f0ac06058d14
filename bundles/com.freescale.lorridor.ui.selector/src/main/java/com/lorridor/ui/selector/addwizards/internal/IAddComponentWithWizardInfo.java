package com.lorridor.ui.selector.addwizards.internal;

import com.lorridor.ui.selector.addwizards.IAddComponentWithWizard;
import com.lorridor.utils.NonNull;

public interface IAddComponentWithWizardInfo {
    
    enum AddComponentBehavior {
        /* This means just add the component as usual. */
        ENABLE("enable"), 
        /* Add component button not visible at all */
        DISABLE("disable"), 
        /* Run wizard directly instead of adding it as usual */
        RUN_WIZARD("run_wizard"); 

        @NonNull
        private String id;
        
        AddComponentBehavior(@NonNull String id){
            this.id = id;
        }
        
        @NonNull
        public static AddComponentBehavior stringToEnum (@NonNull String enumId){
            if("".equals(enumId)){
                return ENABLE;
            }
            for(AddComponentBehavior e: AddComponentBehavior.values()){
                if(e.id.equals(enumId)){
                    return e;
                }
            }
            assert(false);
            return ENABLE;
        }
        
        @NonNull
        public String getId() {
            return id;
        }

    };

    public @NonNull IAddComponentWithWizard getWizard();
    
    public @NonNull AddComponentBehavior getAddComponentBehavior();
}
