/*
 * Checks what the Components Library view shows on its four tabs, using the view ViewTestCase
 * opens on cleared preferences. The tests read tab titles, column headers and first-column texts
 * after Expand all, and run the Expand all and Collapse all entries. The last test hides and
 * reopens the view to see that the tab, a column width and both combo choices come back.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TreeColumn;
import org.junit.Test;

/**
 * Jobs 1, 2, 14 and 18: the view, its four pages, Expand all / Collapse all and the preferences
 * that come back when it reopens.
 */
public class ViewPagesTest extends ViewTestCase {

	/**
	 * Column header texts from left to right; pages differ in their columns.
	 */
	private List<String> columns() {
		List<String> names = new java.util.ArrayList<String>();
		for (TreeColumn c : view.viewer.getTree().getColumns()) {
			names.add(c.getText());
		}
		return names;
	}

	@Test
	public void opensOnTheAlphabeticalPageWithFourTabs() {
		List<String> tabs = new java.util.ArrayList<String>();
		for (int i = 0; i < view.folders.getItemCount(); i++) {
			tabs.add(view.folders.getItem(i).getText());
		}
		assertEquals(Arrays.asList("Categories", "Alphabetical", "Processors", "Board configurations"), tabs);
		assertEquals("Alphabetical", view.folders.getSelection().getText());
		assertEquals(Arrays.asList("Component", "Repository", "Description"), columns());
		List<String> rows = expandedTexts();
		// The Alphabetical page lists components and templates of both repositories flat and in
		// name order, with the repository name in the second column.
		assertEquals(Arrays.asList("Crc", "Dac", "FastUart [Uart]", "Init_Pin", "Lcd", "Nested", "Other",
				"SharedBus", "Timer", "Top", "Uart", "Watchdog"), rows);
		assertEquals("Alpha", view.viewer.getTree().getItem(rows.indexOf("Uart")).getText(1));
		assertEquals("No project selected: the processor filter is not active", statusText());
	}

	@Test
	public void categoriesPageShowsEachRepositoryTreeWithoutProcessors() {
		selectTab("Categories");
		List<String> rows = expandedTexts();
		assertTrue(rows.containsAll(Arrays.asList("Alpha", "Comm", "Uart", "FastUart [Uart]", "Init", "Init_Pin_Fx",
				"Templates", "Demo", "Deep", "Nested", "Other", "Top", "Beta", "Util", "Crc")));
		// Neither processors such as CPU_X nor the Vendor grouping of the Processors page appear
		// on the Categories page.
		assertFalse(rows.contains("Vendor"));
		assertFalse(rows.contains("CPU_X"));
		runMenu("Collapse all");
		assertEquals(0, view.viewer.getExpandedElements().length);
	}

	@Test
	public void processorsPageShowsOneEntryPerMcuName() {
		selectTab("Processors");
		// the first expansion starts the lazy build behind the busy placeholder
		runMenu("Expand all");
		List<String> rows = expandedTexts();
		// MCX1 appears once and MCX1_4SDK not at all. CPU_X itself shows only through its MCU
		// names, grouped under Vendor and its families.
		assertEquals(1, Collections.frequency(rows, "MCX1"));
		assertTrue(rows.containsAll(Arrays.asList("Alpha", "Vendor", "Fx", "MCX2", "Fy", "MCY1")));
		assertFalse(rows.contains("MCX1_4SDK"));
		assertFalse(rows.contains("CPU_X"));
	}

	@Test
	public void boardConfigurationsPageShowsFoldersAndTopLevelFiles() {
		selectTab("Board configurations");
		assertEquals(Arrays.asList("Board configuration", "Description"), columns());
		assertEquals(Arrays.asList("Alpha", "Boards", "BoardX", "Plain", "Beta"), expandedTexts());
	}

	@Test
	public void tabFiltersAndColumnWidthsComeBackWhenTheViewReopens() throws Exception {
		selectTab("Board configurations");
		view.viewer.getTree().getColumn(1).setWidth(321);
		List<Combo> combos = guideWidgets(Combo.class);
		choose(combos.get(0), "Beta");
		choose(combos.get(1), "All components");
		page().hideView(view);
		// Clears the static lastSelectedRepository so that the Beta choice has to come back from
		// saved preferences when the view reopens.
		BeanSelectorView.lastSelectedRepository = null;
		openView();
		assertEquals("Board configurations", view.folders.getSelection().getText());
		assertEquals(321, view.viewer.getTree().getColumn(1).getWidth());
		combos = guideWidgets(Combo.class);
		assertEquals("Beta", combos.get(0).getText());
		assertEquals("All components", combos.get(1).getText());
		// With Beta still chosen, the board page keeps only the Beta node.
		assertEquals(Arrays.asList("Beta"), expandedTexts());
	}
}
