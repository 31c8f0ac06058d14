/*
 * Drives the view through its widgets to check the quick search box, the repository combo, the
 * components-for-processor filter and the project the view follows. Each test uses the
 * ViewTestCase helpers to type, pick tabs, choose combo items and run menu entries. It then reads
 * the expanded tree rows and the status label. createProject writes a project file whose component
 * line names the processor, and the view's filter follows it.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

/**
 * Jobs 3, 4, 5 and 17: quick search, the repository combo, "Components for processor" and the
 * project the view follows.
 */
public class FilterTest extends ViewTestCase {

	/**
	 * A project file with one processor component of type CPU_X. Writing it again over P2 in the
	 * last test switches that project's processor.
	 */
	static final String CPU_X_PROJECT = "mode=0\ncomponent.1=CPU_X1|CPU_X|processor\n";

	/**
	 * Sends a left-button mouse event of the given type at (1, 1). The clear control is pressed
	 * with a MouseDown followed by a MouseUp.
	 */
	private void mouse(Control control, int type) {
		Event e = new Event();
		e.button = 1;
		e.x = 1;
		e.y = 1;
		control.notifyListeners(type, e);
	}

	@Test
	public void quickSearchFiltersClearsAndMovesIntoTheTree() {
		type("serial", 's');
		assertEquals(Arrays.asList("Uart"), expandedTexts());
		// The clear control is the second child of the search box's parent. It is visible while
		// text is present, and pressing it restores all 12 rows.
		Control clear = searchText().getParent().getChildren()[1];
		assertTrue(clear.getVisible());
		mouse(clear, SWT.MouseDown);
		mouse(clear, SWT.MouseUp);
		waitForTree();
		assertEquals("", searchText().getText());
		assertEquals(12, expandedTexts().size());
		// An arrow-down key in the emptied search box moves into the tree and selects its first
		// item.
		type("", SWT.ARROW_DOWN);
		assertSame(view.viewer.getTree().getItem(0), view.viewer.getTree().getSelection()[0]);
	}

	@Test
	public void quickSearchFindsProcessorsByMcuName() {
		selectTab("Processors");
		type("mcy", 'y');
		runMenu("Expand all");
		List<String> rows = expandedTexts();
		assertTrue(rows.contains("MCY1"));
		assertFalse(rows.contains("MCX1"));
	}

	@Test
	public void repositoryComboKeepsOneRepositoryAcrossPages() {
		List<Combo> combos = guideWidgets(Combo.class);
		assertEquals(Arrays.asList("All repositories", "Alpha", "Beta"), Arrays.asList(combos.get(0).getItems()));
		// Choosing Beta leaves only Beta's component, Crc. The choice carries over to the
		// Categories page, where the Beta node shows with its Util category.
		choose(combos.get(0), "Beta");
		assertEquals(Arrays.asList("Crc"), expandedTexts());
		selectTab("Categories");
		assertEquals("Beta", guideWidgets(Combo.class).get(0).getText());
		assertEquals(Arrays.asList("Beta", "Util", "Crc"), expandedTexts());
	}

	@Test
	public void componentsForProcessorShowOnlyWhatTheProjectCpuSupports() throws Exception {
		ProjectPE project = createProject("P1", CPU_X_PROJECT);
		selectInProjectExplorer(project.getEclipseProject());
		assertEquals("Project P1: components for processor CPU_X", statusText());
		assertFalse(expandedTexts().contains("Dac"));
		assertTrue(expandedTexts().containsAll(Arrays.asList("Timer", "Uart", "Init_Pin")));
		selectTab("Processors");
		runMenu("Expand all");
		List<String> rows = expandedTexts();
		assertTrue(rows.containsAll(Arrays.asList("MCX1", "MCX2")));
		assertFalse(rows.contains("MCY1"));
		// The second combo switches from the processor's components to all components, which
		// brings MCY1 back and changes the status text.
		choose(guideWidgets(Combo.class).get(1), "All components");
		assertEquals("Project P1: all components are displayed", statusText());
		assertTrue(expandedTexts().contains("MCY1"));
	}

	@Test
	public void statusAndFilterFollowTheActivatedProjectAndItsCpu() throws Exception {
		// Clears the Project Explorer selection first, so that the view follows the project
		// activated next.
		selectInProjectExplorer(null);
		ProjectPE project = createProject("P2", "mode=0\ncomponent.1=CPU_Y1|CPU_Y|processor\n");
		ProjectManager.getDefault().setActiveProject(project);
		waitForTree();
		assertEquals("Project P2: components for processor CPU_Y", statusText());
		assertTrue(expandedTexts().contains("Dac"));
		// Rewriting P2's project file with CPU_X makes the view switch processor and hide Dac
		// without P2 being selected again.
		createProject("P2", CPU_X_PROJECT);
		waitForTree();
		assertEquals("Project P2: components for processor CPU_X", statusText());
		assertFalse(expandedTexts().contains("Dac"));
	}
}
