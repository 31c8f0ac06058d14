/*
 * Component header for an MCU. It stores the MCU name and exposes it both as the CW_MCU_NAME
 * attribute and as the UI type. It builds a description listing the derivative's CPU variants from
 * the shared SupportedDerivatives data. The description is cached in mcuDescription and cleared by
 * setMcuName, so a known name is looked up only once. If the name is unset or unknown, the
 * inherited description is used.
 */
package com.lorridor.ui.selector;

import com.lorridor.core.BeanHeader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;

/**
 * A Component header for an MCU - this kind of
 * header holds the MCU name and describes its variants.
 * 
 *
 */
public class MCUBeanHeader extends BeanHeader {
    
    /** The name of the MCU compatible with this bean */
    private String mcuName;
   
    /** MCU description is a sort of auto generated info based on name */
    private String mcuDescription;
    
    public MCUBeanHeader(@NonNull IComponentReference componentReference) {
        super(componentReference);
    }
    
    public MCUBeanHeader() {
    }

    @Override
    public Object getAttribute(String attributeName) {
        // Only CW_MCU_NAME is answered here; every other attribute goes to BeanHeader.
        if ("CW_MCU_NAME".equals(attributeName)) {
            return this.mcuName;
        }
        
        return super.getAttribute(attributeName);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTypeForUI() {
        return getMcuName();
    }
    
    public void setMcuName(String mcuName) {
        this.mcuName = mcuName;
        // Dropping the cached text makes the next getDescription rebuild it for the new name.
        mcuDescription = null;
    }
    
    public String getMcuName() {
        return mcuName;
    }
    
    @Override
    public String getDescription() {
        
        // Built once and cached until the next setMcuName.
        if (mcuDescription != null) {
            return mcuDescription;
        }
        
        if (mcuName != null) {
            McuDerivative mcuDerivative = SupportedDerivatives.getSharedSupportedDerivatives().getMcuDerivative(mcuName);
            if (mcuDerivative != null) {
                StringBuilder descr = new StringBuilder();
                descr.append(MessageFormat.format("The {0} contains these variants:", mcuName));
                
                for (McuCpuVariant variant : mcuDerivative.variants) {
                    descr.append("\n");
                    if (   variant.getPins() != null
                            && variant.getPackage() != null) {
                        // Pins and package are both needed for the long form: variant V1 with 64
                        // pins and package LQFP gives " - V1 64-pins LQFP", while a pin count of
                        // "1" gives " - V1 LQFP".
                        descr.append(MessageFormat.format("1".equals(variant.getPins())? " - {0} {2}" : " - {0} {1}-pins {2}",variant.getVariant(), variant.getPins(), variant.getPackage()));
                    } else {
                        descr.append(MessageFormat.format(" - {0}",variant.getVariant()));
                    }
                    
                }
                mcuDescription =  descr.toString();
                return mcuDescription;
            }
        }
        
        // This fallback is not cached, so an unset or unknown name repeats the lookup on every
        // call.
        return super.getDescription();
        
    }
}
