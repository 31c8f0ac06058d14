package com.lorridor.ui.selector;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.SupportedDerivatives;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Turns each processor component into one MCUBeanHeader per MCU name that the MCU table gives for
 * its type, carrying the processor's reference, name, type and category. Every other element, and
 * a processor without MCU names, passes unchanged.
 */
public class ComponentsTransform implements UnaryOperator<List<Object>> {

	public static ComponentsTransform newTransformInstance() {
		return new ComponentsTransform();
	}

	public List<Object> transformList(List<Object> elements) {
		List<Object> result = new ArrayList<Object>();
		SupportedDerivatives derivatives = SupportedDerivatives.getSharedSupportedDerivatives();
		for (Object o : elements) {
			if (o instanceof IComponentHeader && !(o instanceof MCUBeanHeader)
					&& ((IComponentHeader) o).isCpuBean() && !((IComponentHeader) o).isTemplate()) {
				IComponentHeader cpu = (IComponentHeader) o;
				String[] mcuNames = derivatives.mergeSdkMcuNames(derivatives.getMcuNamesForCpu(cpu.getType()));
				for (String mcuName : mcuNames) {
					MCUBeanHeader mcu = new MCUBeanHeader(cpu.getComponentReference());
					mcu.name = cpu.getName();
					mcu.type = cpu.getType();
					mcu.requestedType = cpu.getRequestedType();
					mcu.category = cpu.getCategory();
					mcu.cpubean = true;
					mcu.setMcuName(mcuName);
					result.add(mcu);
				}
				if (mcuNames.length > 0) {
					continue;
				}
			}
			result.add(o);
		}
		return result;
	}

	@Override
	public List<Object> apply(List<Object> elements) {
		return transformList(elements);
	}
}
