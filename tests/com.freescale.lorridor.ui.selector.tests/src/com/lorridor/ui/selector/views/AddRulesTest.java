/*
 * Checks the rules the selector applies when adding components, as a plain JUnit class that opens
 * no view. Every test reads the first repository of the core's application through the helpers
 * below, so the tests share only that repository's data. The MCU test alters only headers it
 * creates itself.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import com.lorridor.core.BeanHeader;
import com.lorridor.core.CPU;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.ui.selector.ComponentsTransform;
import com.lorridor.ui.selector.MCUBeanHeader;
import com.lorridor.ui.selector.addwizards.internal.AddWizardExtension;
import com.lorridor.ui.selector.addwizards.internal.IAddComponentWithWizardInfo.AddComponentBehavior;
import com.lorridor.ui.selector.dnd.ComponentHeaderTransfer;

/**
 * The rules adding rests on: the drag and drop transfer, the choice of a variant for a CPU, the
 * add wizards' type matching and behaviours, and the MCU description.
 */
public class AddRulesTest {

	/**
	 * Takes whichever repository the repository center yields first, so with more than one
	 * repository the tests depend on that order.
	 */
	private static IComponentRepository alpha() {
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories().iterator().next();
	}

	/**
	 * The cast requires the first multiple-bean reference to carry a MultipleBeanHeader. The tests
	 * below rely on it holding the Fx header first and the Fy header second.
	 */
	private static MultipleBeanHeader pins() {
		return (MultipleBeanHeader) alpha().getMultipleBeanReferences().iterator().next().getComponentHeader();
	}

	/**
	 * Pairs the type with the processor component of that name, which findExactHeaderForCpu
	 * consults. The tests also build a CPU with null there to check the family fallback.
	 */
	private static CPU cpu(String type) {
		return new CPU(type, alpha().getProcessorComponentByName(type));
	}

	@Test
	public void transferCarriesHeadersReferencesAndMcuNames() {
		ComponentHeaderTransfer transfer = ComponentHeaderTransfer.getInstance();
		IComponentHeader uart = alpha().getNonProcessorComponentByName("Uart").getComponentHeader();
		// Turns the CPU_Y processor header into the MCU header that carries an MCU name, MCY1 as
		// checked on the decoded copy.
		MCUBeanHeader mcu = (MCUBeanHeader) ComponentsTransform.newTransformInstance()
				.transformList(Arrays.asList(alpha().getProcessorComponentByName("CPU_Y").getComponentHeader())).get(0);
		// A header built by hand with no component reference. It checks that the transfer keeps
		// such a header rather than dropping it, so four go in and four come out.
		BeanHeader loose = new BeanHeader();
		loose.category = "c";
		loose.name = "n";
		loose.requestedType = "t";
		loose.type = "t";
		byte[] bytes = transfer.toByteArray(new IComponentHeader[] { uart, pins(), mcu, loose });
		IComponentHeader[] back = transfer.fromByteArray(bytes);
		assertEquals(4, back.length);
		assertEquals("Uart", back[0].getType());
		assertEquals("Serial port", back[0].getDescription());
		// Decoding resolves to the very reference object held by the repository, not to a copy.
		assertSame(uart.getComponentReference(), back[0].getComponentReference());
		assertNull(back[0].getSharedDataList());
		MultipleBeanHeader multiple = (MultipleBeanHeader) back[1];
		// Both variants come back, and the UI type is Init_Pin_Fy although the first header is the
		// Fx one.
		assertEquals(2, multiple.size());
		assertEquals("Init_Pin_Fy", multiple.getTypeForUI());
		assertEquals("MCY1", back[2].getAttribute("CW_MCU_NAME"));
		assertTrue(back[2].isCpuBean());
		assertNull(back[3].getComponentReference());
		// Half of the bytes must decode to null rather than throw or give a partial array.
		assertNull(transfer.fromByteArray(Arrays.copyOf(bytes, bytes.length / 2)));
	}

	@Test
	public void exactHeaderForCpuComesFromTheDatabaseOrTheFamily() {
		MultipleBeanHeader pins = pins();
		assertEquals("Init_Pin_Fy", CreateComponentOperation.findExactHeaderForCpu(pins, cpu("CPU_Y")).getType());
		// This CPU has no database component, but the family FY it returns still selects the Fy
		// variant.
		CPU withoutDatabase = new CPU("CPU_Y", null) {
			@Override
			public String getCpuFamily() {
				return "FY";
			}
		};
		assertEquals("Init_Pin_Fy", CreateComponentOperation.findExactHeaderForCpu(pins, withoutDatabase).getType());
		MultipleBeanHeader onlyFx = new MultipleBeanHeader();
		onlyFx.addHeader(pins.getHeaders().get(0));
		// With the Fy header left out, the remaining Fx header is chosen for CPU_Y.
		assertEquals("Init_Pin_Fx", CreateComponentOperation.findExactHeaderForCpu(onlyFx, cpu("CPU_Y")).getType());
		// With no CPU at all, the first header, Fx, is returned.
		assertEquals("Init_Pin_Fx", CreateComponentOperation.findExactHeaderForCpu(pins, null).getType());
		IComponentHeader uart = alpha().getNonProcessorComponentByName("Uart").getComponentHeader();
		// A plain header offers no variants, so the same object comes back.
		assertSame(uart, CreateComponentOperation.findExactHeaderForCpu(uart, cpu("CPU_X")));
	}

	@Test
	public void addWizardsMatchTypesExactlyOrByRegex() {
		// Indexes each add-wizard extension's first objType element by its id and gathers the
		// simple_add_component attributes. String.valueOf turns a missing attribute into the text
		// null.
		Map<String, IConfigurationElement> objTypes = new HashMap<String, IConfigurationElement>();
		List<String> behaviours = new ArrayList<String>();
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.freescale.lorridor.ui.selector.BeanSelectorAddWizard")) {
			objTypes.put(e.getChildren("objType")[0].getAttribute("id"), e.getChildren("objType")[0]);
			behaviours.add(String.valueOf(e.getAttribute("simple_add_component")));
		}
		// An id without pattern syntax matches only its own name, so Watchdog2 is refused.
		assertTrue(AddWizardExtension.isMatch(objTypes.get("Watchdog"), "Watchdog"));
		assertFalse(AddWizardExtension.isMatch(objTypes.get("Watchdog"), "Watchdog2"));
		// Here ^Crc accepts Crc32 but not MyCrc.
		assertTrue(AddWizardExtension.isMatch(objTypes.get("^Crc"), "Crc32"));
		assertFalse(AddWizardExtension.isMatch(objTypes.get("^Crc"), "MyCrc"));
		// An id that is not a valid pattern matches nothing, not even its own text.
		assertFalse(AddWizardExtension.isMatch(objTypes.get("["), "["));
		assertTrue(behaviours.containsAll(Arrays.asList("run_wizard", "disable", "null")));
		assertEquals(AddComponentBehavior.RUN_WIZARD, AddComponentBehavior.stringToEnum("run_wizard"));
		assertEquals(AddComponentBehavior.DISABLE, AddComponentBehavior.stringToEnum("disable"));
		// An empty attribute maps to ENABLE.
		assertEquals(AddComponentBehavior.ENABLE, AddComponentBehavior.stringToEnum(""));
		// AddToProjectTest relies on this when it answers the Watchdog wizard with Finish.
		assertEquals(AddComponentBehavior.RUN_WIZARD,
				AddWizardExtension.getWizards("Watchdog").iterator().next().getAddComponentBehavior());
	}

	@Test
	public void mcuDescriptionListsTheVariantsLeavingOutOnePinCounts() {
		MCUBeanHeader mcu = new MCUBeanHeader(alpha().getProcessorComponentByName("CPU_X"));
		mcu.setMcuName("MCX1");
		// MCX1A is listed with its pin count and package, MCX1B with its package only.
		assertEquals("The MCX1 contains these variants:\n - MCX1A 48-pins LQFP\n - MCX1B BGA", mcu.getDescription());
		MCUBeanHeader unknown = new MCUBeanHeader(alpha().getProcessorComponentByName("CPU_X"));
		// When the CPU does not know the MCU name, the header's own description field is used
		// unchanged.
		unknown.description = "plain";
		unknown.setMcuName("NOPE");
		assertEquals("plain", unknown.getDescription());
	}
}
