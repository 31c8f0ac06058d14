/* Stand-in for the component core: a custom component wizard's description. */
package com.lorridor.wizards;

import java.util.Hashtable;

public interface IComponentWizardDescriptor {

   Hashtable<String, String> getAddWizardConditions();
}
