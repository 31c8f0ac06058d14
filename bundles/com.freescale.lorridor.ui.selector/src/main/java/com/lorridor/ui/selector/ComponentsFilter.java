package com.lorridor.ui.selector;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.ui.selector.views.BeanSelectorView;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The "Components for processor" filter. Bit 2 of the mask is the family filter: with it on and a
 * CPU set, a component or reference passes only when the CPU supports it, a processor only when
 * it is among the view's applicable processors and an MCU only when its name is among the
 * applicable MCU names. Categories, templates and other elements always pass.
 */
public class ComponentsFilter extends ViewerFilter implements IFilter {

	/** Bit of the mask that turns the family filter on. */
	public static final int FAMILY = 2;

	private int filter = 0;

	private CPU cpu;

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public CPU getCpu() {
		return cpu;
	}

	public void setCpu(CPU cpu) {
		this.cpu = cpu;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return select(element);
	}

	@Override
	public boolean select(Object toTest) {
		if ((filter & FAMILY) == 0 || cpu == null || cpu.getComponentReference() == null) {
			return true;
		}
		BeanSelectorView view = BeanSelectorView.getInstance();
		if (toTest instanceof MCUBeanHeader) {
			return view != null && view.getApplicableMcuNames().contains(((MCUBeanHeader) toTest).getMcuName());
		}
		if (toTest instanceof MultipleBeanHeader) {
			for (IComponentHeader h : ((MultipleBeanHeader) toTest).getHeaders()) {
				if (select(h)) {
					return true;
				}
			}
			return false;
		}
		IComponentReference ref = null;
		if (toTest instanceof IComponentHeader) {
			ref = ((IComponentHeader) toTest).getComponentReference();
		} else if (toTest instanceof IComponentReference) {
			ref = (IComponentReference) toTest;
		}
		if (ref == null) {
			return true;
		}
		if (ref.isProcessor()) {
			return view != null && view.getApplicableProcessors().contains(ref);
		}
		IComponentHeader header = ref.getComponentHeader();
		if (header instanceof MultipleBeanHeader) {
			return select(header);
		}
		return CpuDBInformation.getCpuDBInformation(cpu.getComponentReference()).isComponentSupported(ref);
	}
}
