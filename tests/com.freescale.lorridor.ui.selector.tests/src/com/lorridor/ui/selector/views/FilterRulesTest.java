/*
 * Checks the selector's filters directly, outside the widget tree. Each test builds a
 * QuickSearchFilter, RepositoryFilter or ComponentsFilter and asks its select method about
 * elements taken from the running application's repositories. The helpers repository, search and
 * header look up a repository by index, a filter holding a search text, and a component header by
 * name. Some tests also depend on view state prepared by ViewTestCase, such as the viewer's
 * filters and the view's applicableMcuNames, so they need the view that the base class opens.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.IAdaptable;
import org.junit.Test;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.BeanManager;
import com.lorridor.core.CPU;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.selector.ComponentsFilter;
import com.lorridor.ui.selector.ComponentsTransform;
import com.lorridor.ui.selector.MCUBeanHeader;
import com.lorridor.ui.selector.QuickSearchFilter;
import com.lorridor.ui.selector.QuickSearchPatternFilter;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.ui.selector.RepositoryFilter;

/**
 * The rules of the quick search, repository and components filters.
 */
public class FilterRulesTest extends ViewTestCase {

	/**
	 * Copies the center's repositories into a list so they can be indexed. Index 0 and index 1
	 * follow the collection's iteration order, and an index past the end throws.
	 */
	private static IComponentRepository repository(int i) {
		return new ArrayList<IComponentRepository>(
				PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()).get(i);
	}

	private static QuickSearchFilter search(String text) {
		QuickSearchFilter f = new QuickSearchFilter();
		f.setSearchText(text);
		return f;
	}

	private static IComponentHeader header(String name) {
		IComponentReference ref = repository(0).getNonProcessorComponentByName(name);
		// Tries the first repository's non-processor components before its processor components.
		// If neither has the name, the call on null throws and the test fails at the lookup.
		return (ref != null ? ref : repository(0).getProcessorComponentByName(name)).getComponentHeader();
	}

	@Test
	public void quickSearchSelectsEachKindOfElement() {
		// The first PEx template of the first repository is expected to be the nested one, which
		// matches deep but not uart.
		IPExProjectTemplate nested = repository(0).getPExTemplates().iterator().next();
		assertTrue(search("deep").select(nested));
		assertFalse(search("uart").select(nested));
		assertTrue(search("rs232").select(header("Uart")));
		assertTrue(search("mcx2").select(header("CPU_X")));
		assertFalse(search("mcy").select(header("CPU_X")));
		// The transform turns a processor header into one MCU header per MCU name. Element 0 is
		// the first of those, so it matches mcy1 but not mcx.
		Object mcuY = ComponentsTransform.newTransformInstance().transformList(Arrays.asList(header("CPU_Y"))).get(0);
		assertTrue(search("mcy1").select(mcuY));
		assertFalse(search("mcx").select(mcuY));

		IComponentReference uart = repository(0).getNonProcessorComponentByName("Uart");
		// With the beans cache cleared the reference is unloaded, so only its name can match: uar
		// does. The description text serial port matches only after getComponentHeader loads the
		// header.
		BeanManager.getDefault().clearBeansCache();
		assertFalse(uart.isComponentHeaderLoaded());
		assertTrue(search("uar").select(uart));
		assertFalse(search("serial port").select(uart));
		uart.getComponentHeader();
		assertTrue(search("serial port").select(uart));

		// An element that is only adaptable to a header is searched through its adapter. The
		// pattern filter on the view's viewer also shows it for uart.
		IAdaptable adaptedUart = new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.cast(header("Uart"));
			}
		};
		assertTrue(search("rs232").select(adaptedUart));
		assertFalse(search("mcx").select(adaptedUart));
		QuickSearchPatternFilter pattern = new QuickSearchPatternFilter();
		pattern.setPattern("uart");
		assertTrue(pattern.isElementVisible(view.viewer, adaptedUart));
	}

	@Test
	public void quickSearchHidesRepositoryNodesOfAnotherRepository() {
		BeanCategory alphaRoot = new BeanCategory();
		alphaRoot.addBean(header("Uart"));
		RepositoryCategory alpha = new RepositoryCategory(repository(0), alphaRoot);
		assertTrue(search("uart").select(alpha));
		// Once the viewer holds a RepositoryFilter for the second repository, the quick search
		// hides a node of the first repository even though its content matches.
		view.viewer.addFilter(new RepositoryFilter(repository(1)));
		assertFalse(search("uart").select(alpha));
	}

	@Test
	public void repositoryFilterDecidesMultipleHeadersAndCategoriesByTheirContent() {
		// The header of the first multiple-bean reference is kept only by a filter for the
		// repository its members belong to.
		IComponentHeader pins = repository(0).getMultipleBeanReferences().iterator().next().getComponentHeader();
		assertTrue(new RepositoryFilter(repository(0)).select(pins));
		assertFalse(new RepositoryFilter(repository(1)).select(pins));
		BeanCategory category = new BeanCategory();
		BeanCategory child = new BeanCategory();
		child.setName("child");
		child.addBean(header("Uart"));
		category.addChild(child);
		// A category is judged by its children's beans. The child holds Uart of the first
		// repository, so the first repository keeps the category, the second drops it, and a
		// filter with no repository keeps it.
		assertTrue(new RepositoryFilter(repository(0)).select(category));
		assertFalse(new RepositoryFilter(repository(1)).select(category));
		assertTrue(new RepositoryFilter().select(category));
	}

	@Test
	public void componentsFilterActsOnlyWithTheFamilyBitAndACpu() {
		ComponentsFilter filter = new ComponentsFilter();
		filter.setCpu(new CPU("CPU_X", repository(0).getProcessorComponentByName("CPU_X")));
		IComponentHeader dac = header("Dac");
		assertTrue(filter.select(dac));
		// With a CPU set but no filter bits, Dac passes. The value 1 combined with FAMILY hides
		// Dac but still keeps Timer, an empty category and a template.
		filter.setFilter(1 | ComponentsFilter.FAMILY);
		assertFalse(filter.select(dac));
		assertTrue(filter.select(header("Timer")));
		assertTrue(filter.select(new BeanCategory()));
		assertTrue(filter.select(repository(0).getPExTemplates().iterator().next()));
		// MCU headers pass only while their name is in the view's applicableMcuNames. Element 1 of
		// CPU_X's transform is MCX2.
		view.applicableMcuNames.add("MCX2");
		MCUBeanHeader mcx2 = (MCUBeanHeader) ComponentsTransform.newTransformInstance()
				.transformList(Arrays.asList(header("CPU_X"))).get(1);
		assertTrue(filter.select(mcx2));
		view.applicableMcuNames.clear();
		assertFalse(filter.select(mcx2));
		// Without a CPU, Dac passes again even though the FAMILY bit is still set.
		filter.setCpu(null);
		assertTrue(filter.select(dac));
	}

	@Test
	public void quickSearchFiltersAreEqualByTheirLowercasedText() {
		// Equality and hashCode compare the lowercased text, so Uart equals uART while a different
		// text does not.
		assertEquals(search("Uart"), search("uART"));
		assertEquals(search("Uart").hashCode(), search("uART").hashCode());
		assertNotEquals(search("Uart"), search("Uar"));
	}
}
