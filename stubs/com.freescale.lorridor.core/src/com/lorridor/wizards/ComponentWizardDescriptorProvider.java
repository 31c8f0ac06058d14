/* Stand-in for the component core: no custom component wizard is registered here. */
package com.lorridor.wizards;

public class ComponentWizardDescriptorProvider {

   /** @return null: the stand-in knows no custom component wizard */
   public static IComponentWizardDescriptor getCompWizardDescriptor(String reference) {
      return null;
   }
}
