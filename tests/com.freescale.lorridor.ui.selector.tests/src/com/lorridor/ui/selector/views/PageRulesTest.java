/*
 * Checks the rules the selector pages are built on, without opening the view. It covers how
 * BeanSelectorDataProviderCategories nests PEx templates by their paths, how a PagePluginProvider
 * merges newly expanded tree paths into saved ones, and how ComponentsTransform expands a
 * processor into MCU headers. alpha takes the first repository the center iterates, and names maps
 * templates to their names so lists can be compared.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.TreePath;
import org.junit.Test;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.ComponentsTransform;
import com.lorridor.ui.selector.MCUBeanHeader;
import com.lorridor.ui.selector.page.BeanSelectorDataProviderCategories;

/**
 * The rules the pages rest on: the template tree, the merging of expanded paths and the processor
 * transform.
 */
public class PageRulesTest {

	/**
	 * The first repository in the center's iteration order, which the tests expect to hold CPU_X,
	 * Uart and the template tree.
	 */
	private static IComponentRepository alpha() {
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories().iterator().next();
	}

	private static List<String> names(List<IPExProjectTemplate> templates) {
		List<String> names = new ArrayList<String>();
		for (IPExProjectTemplate t : templates) {
			names.add(t.getName());
		}
		return names;
	}

	@Test
	public void templatesRootNestsTheTemplatePaths() {
		BeanCategory root = BeanSelectorDataProviderCategories
				.getPExProjectTemplatesRoot(new ArrayList<IPExProjectTemplate>(alpha().getPExTemplates()));
		assertEquals("Templates", root.getName());
		assertEquals(Arrays.asList("Top"), names(root.getTemplates()));
		// Top sits directly under the Templates root. The root's only child, Demo, holds Other and
		// a Deep category, and Deep holds Nested.
		assertEquals(1, root.getChildren().size());
		BeanCategory demo = root.getChildren().get(0);
		assertEquals("Demo", demo.getName());
		assertEquals(Arrays.asList("Other"), names(demo.getTemplates()));
		assertEquals("Deep", demo.getChildren().get(0).getName());
		assertEquals(Arrays.asList("Nested"), names(demo.getChildren().get(0).getTemplates()));
	}

	@Test
	public void addedExpandedPathsReplaceOnlySavedPathsOfTheSameRoot() {
		PagePluginProvider provider = new PagePluginProvider("id", "name", null, null, null, null, null);
		provider.saveExpandedState(new TreePath[] { new TreePath(new Object[] { "R1", "A" }) });
		TreePath r1b = new TreePath(new Object[] { "R1", "B" });
		TreePath r1c = new TreePath(new Object[] { "R1", "C" });
		TreePath r2c = new TreePath(new Object[] { "R2", "C" });
		// Adding paths drops each saved path that shares a root with an added path. The saved R1/A
		// is replaced by R1/B, and R2/C is added because no R2 path was saved.
		provider.addExpandedState(new TreePath[] { r1b, r2c });
		assertEquals(new HashSet<TreePath>(Arrays.asList(r1b, r2c)),
				new HashSet<TreePath>(Arrays.asList(provider.getExpandedState())));
		provider.saveExpandedState(new TreePath[] { new TreePath(new Object[] { "R1", "A" }) });
		// Both added paths have root R1, so the saved R1/A goes and both R1/B and R1/C stay.
		provider.addExpandedState(new TreePath[] { r1b, r1c });
		assertEquals(new HashSet<TreePath>(Arrays.asList(r1b, r1c)),
				new HashSet<TreePath>(Arrays.asList(provider.getExpandedState())));
	}

	@Test
	public void transformMakesOneMcuHeaderPerMcuNameOfAProcessor() {
		IComponentHeader cpu = alpha().getProcessorComponentByName("CPU_X").getComponentHeader();
		IComponentHeader uart = alpha().getNonProcessorComponentByName("Uart").getComponentHeader();
		List<Object> result = ComponentsTransform.newTransformInstance().transformList(Arrays.asList(cpu, uart));
		// CPU_X has two MCU names, so the two input headers yield three elements: MCX1, MCX2, then
		// the unchanged Uart header.
		assertEquals(3, result.size());
		for (int i = 0; i < 2; i++) {
			MCUBeanHeader mcu = (MCUBeanHeader) result.get(i);
			assertEquals(i == 0 ? "MCX1" : "MCX2", mcu.getTypeForUI());
			assertEquals("CPU_X", mcu.getType());
			// Each MCU header keeps the processor's type CPU_X and the very same component
			// reference, while its UI type is the MCU name.
			assertSame(cpu.getComponentReference(), mcu.getComponentReference());
		}
		assertSame(uart, result.get(2));
	}
}
