/*
 * Drives the selector view as a user would, through its pull-down menu, double-clicks,
 * pre-answered dialogs and a simulated drag, then reads what each way of adding wrote into project
 * A1. Each test first creates A1 with given settings and selects it in the Project Explorer, the
 * selection the add actions read. Settings such as frozen=true or mode=2 make the project refuse
 * additions. Dialogs are answered ahead of time with answer, and their texts are collected in
 * dialogs in the order they open. The tests wait for jobs after adding and before reading the
 * project file.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.part.IDropActionDelegate;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;
import org.junit.Test;

import com.lorridor.core.ProjectPE;
import com.lorridor.ui.selector.wizards.MCUAddWizard;

/**
 * Jobs 6, 7, 8, 9 and 12: adding components, MCUs, components with wizards, templates and
 * dragged components to a project of the core.
 */
public class AddToProjectTest extends ViewTestCase {

	/**
	 * Tests call createProject again later to swap in other settings under the same name A1.
	 */
	private ProjectPE project(String settings) throws Exception {
		ProjectPE project = createProject("A1", settings);
		selectInProjectExplorer(project.getEclipseProject());
		return project;
	}

	/**
	 * Fills a fresh menu from the view's local pull-down and returns the action with exactly this
	 * label. A missing label fails the test with that label as the message.
	 */
	private IAction menuAction(String text) {
		MenuManager menu = new MenuManager();
		view.fillLocalPullDown(menu);
		for (Object item : menu.getItems()) {
			if (item instanceof ActionContributionItem
					&& text.equals(((ActionContributionItem) item).getAction().getText())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void addsTheSelectedComponentFromTheMenuAndByDoubleClick() throws Exception {
		ProjectPE project = project(FilterTest.CPU_X_PROJECT);
		select("Uart");
		runMenu("Add to project");
		waitForJobs();
		// Init_Pin is a multiple header, and on the CPU_X project it is added as its Fx variant.
		select("Init_Pin");
		doubleClick();
		waitForJobs();
		String file = projectFile(project);
		// Added components are named after their type with a counter starting at 1.
		assertTrue(file, file.contains("Uart1|Uart|component"));
		assertTrue(file, file.contains("Init_Pin_Fx1|Init_Pin_Fx|component"));
	}

	@Test
	public void refusesFrozenProjectsModeTwoAndAnEmptySelection() throws Exception {
		ProjectPE project = project("frozen=true\n");
		select("Uart");
		// Each refusal opens a message answered with OK, so dialogs ends up holding the three
		// messages in this order.
		answer(null, "OK");
		runMenu("Add to project");
		// Replaces A1 with a project in mode 2, which does not accept new components.
		project = createProject("A1", "mode=2\n");
		select("Timer");
		answer(null, "OK");
		runMenu("Add to project");
		view.viewer.setSelection(StructuredSelection.EMPTY);
		answer(null, "OK");
		menuAction("Add to project").run();
		assertTrue(dialogs.get(0), dialogs.get(0).contains("code generation of the project is frozen"));
		assertTrue(dialogs.get(1), dialogs.get(1).contains("does not accept new components"));
		assertTrue(dialogs.get(2), dialogs.get(2).contains("No component selected."));
		// Only the mode 2 project is checked here; it must hold no component entries.
		assertFalse(projectFile(project).contains("component."));
	}

	@Test
	public void sharedDriverComponentsCreateOrJoinASharingComponent() throws Exception {
		ProjectPE project = project(FilterTest.CPU_X_PROJECT);
		select("SharedBus");
		// Index 1 picks the dialog's second radio button, creating a new sharing component. The
		// next add picks index 2, sharing an existing one, and that dialog's combo preselects the
		// first existing name, SharedBus1.
		answer(shell -> chooseRadio(shell, 1), "OK");
		runMenu("Add to project");
		waitForJobs();
		answer(shell -> chooseRadio(shell, 2), "OK");
		runMenu("Add to project");
		waitForJobs();
		String file = projectFile(project);
		assertTrue(file, file.contains("SharedBus1|SharedBus|sharing"));
		assertTrue(file, file.contains("SharedBus2|SharedBus|shared:SharedBus1"));
	}

	/**
	 * Selects only the radio button at this position and clears the others.
	 * SharedDistinctChooseDialog takes the last selected radio when OK is pressed, and
	 * setSelection on one radio button leaves the others as they were.
	 */
	private static void chooseRadio(org.eclipse.swt.widgets.Shell shell, int index) {
		List<Button> buttons = new ArrayList<Button>();
		find(shell, Button.class, buttons);
		buttons.removeIf(b -> (b.getStyle() & org.eclipse.swt.SWT.RADIO) == 0);
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setSelection(i == index);
		}
	}

	@Test
	public void addsAnMcuThroughItsWizardAndTheChangeScript() throws Exception {
		ProjectPE project = project("mode=0\n");
		List<String> scripts = new ArrayList<String>();
		// The change script is gone once adding ends, so its text is copied during the first
		// resource change in which it exists. The isEmpty check keeps only that first copy.
		IResourceChangeListener capture = event -> {
			IFile script = project.getEclipseProject().getFile(".change_pe_project");
			if (script.exists() && scripts.isEmpty()) {
				try {
					scripts.add(new String(script.getContents(true).readAllBytes()));
				} catch (Exception e) {
					scripts.add(e.toString());
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(capture);
		selectTab("Processors");
		// Expands the processor tree so that the MCX1 item can be selected.
		runMenu("Expand all");
		select("MCX1");
		// The MCU wizard is answered with Next > and then Finish.
		answer(null, "Next >", "Finish");
		runMenu("Add to project");
		waitForJobs();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(capture);
		String script = scripts.get(0);
		for (String line : new String[] { "derivative=MCX1", "mode=CLASSIC", "cpe=MCU10", "project=\n", "family=\n",
				"variants=MCX1A;MCX1B", "compiler=GccX", "configurations=Debug;Release", "repository=Alpha" }) {
			assertTrue(script, script.contains(line));
		}
		assertFalse(project.getEclipseProject().getFile(".change_pe_project").exists());
		String file = projectFile(project);
		// The MCU is added as two consecutive processor components, CPU_X1 and CPU_X2.
		assertTrue(file, file.contains("CPU_X1|CPU_X|processor\ncomponent.2=CPU_X2|CPU_X|processor"));
		answer(null, "Cancel");
		// Running the wizard directly, with an empty selection, must still open the Add MCU
		// wizard, which is then cancelled.
		MCUAddWizard.runWizard(null, StructuredSelection.EMPTY, project, "MCY1", null);
		assertTrue(dialogs.get(1), dialogs.get(1).startsWith("Add MCU"));
	}

	@Test
	public void addWizardsRunDisableOrAreMissing() throws Exception {
		ProjectPE project = project(FilterTest.CPU_X_PROJECT);
		// Watchdog's add wizard has the run_wizard behaviour, so adding opens it, and Finish adds
		// the component.
		select("Watchdog");
		answer(null, "Finish");
		runMenu("Add to project");
		waitForJobs();
		assertTrue(projectFile(project).contains("Watchdog1|Watchdog|component"));
		select("Crc");
		// Crc has the disable behaviour, so plain adding is off while adding with the wizard stays
		// on.
		assertFalse(menuAction("Add to project").isEnabled());
		assertTrue(menuAction("Add to project with wizard").isEnabled());
		select("Lcd");
		answer(null, "OK");
		// Lcd's wizard names a project wizard plug-in that is not installed, and running it
		// reports this in a message.
		menuAction("Add to project with wizard").run();
		assertTrue(dialogs.get(1), dialogs.get(1)
				.contains("The project wizard plug-in com.lorridor.components.projectwizard.SinglePage is not installed."));
	}

	@Test
	public void templatesAndBoardConfigurationsAreImportedIntoTheProject() throws Exception {
		ProjectPE project = project(FilterTest.CPU_X_PROJECT);
		select("Top");
		// Templates are added through ImportTemplateWizard. Its page text names the template and
		// project, and Finish copies the template file into A1 under its own file name, hence
		// Top.pe and Plain.peb.
		answer(null, "Finish");
		runMenu("Add to project");
		selectTab("Board configurations");
		select("Plain");
		answer(null, "Finish");
		doubleClick();
		// The first dialog's text names the target project, the second the board configuration's
		// file path.
		assertTrue(dialogs.get(0), dialogs.get(0).contains("Project: A1"));
		assertTrue(dialogs.get(1), dialogs.get(1).contains("BoardConfigurations/Plain.peb"));
		assertTrue(project.getEclipseProject().getFile("Top.pe").exists());
		assertTrue(project.getEclipseProject().getFile("Plain.peb").exists());
	}

	/** Drags the selection from the view and drops it on the project, as the Project Explorer does. */
	private boolean dragOnto(Object target) throws Exception {
		// The view's tree stores its drag source under DND.DRAG_SOURCE_KEY, and the first listener
		// is the view's drag handler.
		DragSource source = (DragSource) view.viewer.getTree().getData(DND.DRAG_SOURCE_KEY);
		DragSourceListener listener = source.getDragListeners()[0];
		// DNDEvent is not public in SWT, and DragSourceEvent is built from one, so both are made
		// by reflection.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DragSource.class.getClassLoader());
		Constructor<?> newEvent = dndEvent.getDeclaredConstructor();
		newEvent.setAccessible(true);
		Event dnd = (Event) newEvent.newInstance();
		dnd.widget = source;
		DragSourceEvent event = DragSourceEvent.class.getConstructor(dndEvent).newInstance(dnd);
		// Asks for the plug-in transfer. dragSetData then fills a PluginTransferData with a drop
		// action id and the dragged data.
		event.dataType = PluginTransfer.getInstance().getSupportedTypes()[0];
		listener.dragStart(event);
		assertTrue(event.doit);
		listener.dragSetData(event);
		PluginTransferData data = (PluginTransferData) event.data;
		// Runs the delegate registered under org.eclipse.ui.dropActions with that id, as a plug-in
		// drop does. The delegate's answer is returned only after its jobs finish.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.dropActions")) {
			if (e.getAttribute("id").equals(data.getExtensionId())) {
				boolean dropped = ((IDropActionDelegate) e.createExecutableExtension("class")).run(data.getData(), target);
				waitForJobs();
				return dropped;
			}
		}
		throw new AssertionError(data.getExtensionId());
	}

	@Test
	public void draggedComponentsAreAddedUnlessTheProjectRefuses() throws Exception {
		ProjectPE project = project(FilterTest.CPU_X_PROJECT);
		select("Uart", "Timer");
		assertTrue(dragOnto(project.getEclipseProject()));
		String file = projectFile(project);
		// The dropped components follow the project's existing entries, with Timer1 directly
		// before Uart1 at component.3.
		assertTrue(file, file.contains("Timer1|Timer|component\ncomponent.3=Uart1|Uart|component"));
		// The following drops target the same A1 resources, recreated first in mode 2 and then
		// frozen. Each drop must be refused and add nothing.
		createProject("A1", "mode=2\n");
		// The project file serves as a drop target just as the project does.
		assertFalse(dragOnto(project.getProjectFile()));
		createProject("A1", "frozen=true\n");
		assertFalse(dragOnto(project.getEclipseProject()));
		assertFalse(projectFile(project).contains("component."));
	}
}
