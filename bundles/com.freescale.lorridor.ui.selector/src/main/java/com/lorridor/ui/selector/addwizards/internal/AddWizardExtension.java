/*
 * Looks up add-component wizards contributed to the BeanSelectorAddWizard extension point for a
 * given component type. getWizards walks every configuration element of every extension and keeps
 * those whose objType children match the type through isMatch. For each kept element it creates
 * the addWizard class and pairs it with the element's simple_add_component behavior. Elements
 * whose class cannot be created are logged and skipped, so the result holds only entries that were
 * built. isAnyExtensionAvailable only reports whether the point has any extension at all.
 */
package com.lorridor.ui.selector.addwizards.internal;

import com.lorridor.ui.selector.BeanSelectorActivator;
import com.lorridor.ui.selector.addwizards.IAddComponentWithWizard;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class AddWizardExtension {

    /**
     * Matches one objType element against a component type id. When isRegex is exactly "true", the
     * id attribute is compiled as a pattern and find() is used, so it may match anywhere in the
     * type: the pattern "Timer" matches "MyTimerUnit". Otherwise the id must equal the type
     * exactly. A missing id, or a pattern that fails to compile (which is logged), gives false.
     */
    public static boolean isMatch(IConfigurationElement element, String idToMatch) {
        String typeId = element.getAttribute("id");
        if (typeId != null) {
            if (Boolean.toString(true).equals(element.getAttribute("isRegex"))) {
                try {
                    Pattern myPattern = Pattern.compile(typeId);
                    Matcher matcher = myPattern.matcher(idToMatch);
                    if (matcher.find()) {
                        return true;
                    }
                } catch (PatternSyntaxException ex) {
                    BeanSelectorActivator.logError(ex);
                }
            } else {
                if (typeId.equals(idToMatch)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never returns null: a missing extension point, or no matching element, gives an empty list.
     */
    @NonNull
    public static Collection<IAddComponentWithWizardInfo> getWizards(String componentType) {
        final ArrayList<IAddComponentWithWizardInfo> contributors = new ArrayList<IAddComponentWithWizardInfo>();

        IExtensionRegistry reg = Platform.getExtensionRegistry();

        IExtensionPoint ep = reg.getExtensionPoint("com.freescale.lorridor.ui.selector.BeanSelectorAddWizard");
        if (ep == null) {
            return contributors;
        }
        
        IExtension[] extensions = ep.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            IExtension ext = extensions[i];
            for (IConfigurationElement ce : ext.getConfigurationElements()) {
                boolean matches = false;
                // One matching objType child is enough to accept the element.
                for (IConfigurationElement objTypeElement : ce.getChildren("objType")) {
                    if (isMatch(objTypeElement, componentType)) {
                        matches = true;
                        break;
                    }
                }
                if (matches) {
                    try {
                        IAddComponentWithWizard executableExtension = (IAddComponentWithWizard) ce.createExecutableExtension("addWizard");
                        assert (executableExtension != null);
                        
                        String behaviorId = ce.getAttribute("simple_add_component");
                        // A missing or empty simple_add_component attribute falls back to the
                        // enable behavior; any other value goes through stringToEnum.
                        if ("".equals(behaviorId) || behaviorId == null) {
                            behaviorId = IAddComponentWithWizardInfo.AddComponentBehavior.ENABLE.getId();
                        }
                        
                        contributors.add(new AddComponentWithWizardInfo(executableExtension ,IAddComponentWithWizardInfo.AddComponentBehavior.stringToEnum(behaviorId)));
                    } catch (CoreException e) {
                        BeanSelectorActivator.logError(e);
                    }
                }
            }
        }
        return contributors;
    }

    /**
     * True when the extension point exists and has at least one extension, whichever component
     * types those extensions match.
     */
    public static boolean isAnyExtensionAvailable() {
        IExtensionRegistry reg = Platform.getExtensionRegistry();

        IExtensionPoint ep = reg.getExtensionPoint("com.freescale.lorridor.ui.selector.BeanSelectorAddWizard");
        if (ep == null) {
            return false;
        }
        
        IExtension[] extensions = ep.getExtensions();
        if(extensions != null && extensions.length > 0){
            return true;
        }
        return false;
    }

}
