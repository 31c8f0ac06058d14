/*
 * Runs the view's repository commands end to end against repository folders on disk, found under
 * the lorridor.repositories system property. Tests write or delete component files and refresh,
 * execute the delete or copy command, or call deleteListOfElements. Before each such call, answer
 * is set up to press the buttons of the dialogs the call opens and to record their texts in
 * dialogs for the checks. Other tests count refresh jobs during a burst of repository change
 * events and read the help and repository-preference dialogs.
 */
package com.lorridor.ui.selector.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;

/**
 * Jobs 10, 11, 13, 15 and 16: deleting and copying components through the view's commands, help,
 * refresh and repository changes, and the repositories' preference page.
 */
public class RepositoryJobsTest extends ViewTestCase {

	/**
	 * The Beans folder of a repository under the property's folder. If the property is unset, File
	 * takes the path as repository/Beans relative to the working directory.
	 */
	static File beans(String repository) {
		return new File(System.getProperty("lorridor.repositories"), repository + "/Beans");
	}

	static IComponentRepositoryCenter center() {
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
	}

	/** Writes a component file into Alpha and refreshes the view from its menu. */
	private File newComponent(String type) throws Exception {
		File file = new File(beans("Alpha"), type + ".bean");
		// The file gives type, category and description lines. The Refresh menu entry makes the
		// component appear, with its description in the third column.
		Files.writeString(file.toPath(), "type=" + type + "\ncategory=Util\ndescription=About " + type + "\n");
		runMenu("Refresh");
		waitForTree();
		return file;
	}

	private void execute(String command) throws Exception {
		// Activates the view first so that the handler service runs the command against the view
		// and its current selection.
		page().activate(view);
		view.getSite().getService(IHandlerService.class).executeCommand(command, null);
		waitForTree();
	}

	@Test
	public void refreshShowsNewComponentsWithTheirLoadedHeaders() throws Exception {
		File file = newComponent("Fresh");
		int row = expandedTexts().indexOf("Fresh");
		assertTrue(row >= 0);
		assertEquals("About Fresh", view.viewer.getTree().getItem(row).getText(2));
		file.delete();
		runMenu("Refresh");
		assertFalse(expandedTexts().contains("Fresh"));
	}

	@Test
	public void deleteAsksRefusesAndRemovesTheFiles() throws Exception {
		File file = newComponent("Trash");
		createProject("U1", "component.1=Timer1|Timer|component\n");
		select("Trash");
		// Cancel on the first confirmation leaves the file in place.
		answer(null, "Cancel");
		execute("com.lorridor.ui.selector.commands.delete");
		assertTrue(file.exists());
		select("Trash", "Timer", "Crc");
		// dialogs already holds the cancelled dialog at index 0. The three OKs add a notice that
		// Beta is read-only, a notice that Timer is used by U1, and the question for Trash, and
		// only Trash is deleted.
		answer(null, "OK", "OK", "OK");
		execute("com.lorridor.ui.selector.commands.delete");
		assertTrue(dialogs.get(1), dialogs.get(1).contains("Beta is read-only."));
		assertTrue(dialogs.get(1), dialogs.get(2).contains("The component Timer is used by: /U1/U1.pe"));
		assertTrue(dialogs.get(1), dialogs.get(3).contains("Delete Trash from the repository?"));
		assertFalse(file.exists());
		assertTrue(new File(beans("Alpha"), "Timer.bean").exists());
		assertTrue(new File(beans("Beta"), "Crc.bean").exists());
		assertFalse(expandedTexts().contains("Trash"));
	}

	@Test
	public void deleteKeepsAGroupWhenOneMemberIsRefusedOrUsed() throws Exception {
		// A group with members in Alpha and in read-only Beta. Deleting it removes nothing, so
		// Init_Pin_Fx.bean stays.
		MultipleBeanHeader mixed = new MultipleBeanHeader();
		for (String[] c : new String[][] { { "Alpha", "Init_Pin_Fx" }, { "Beta", "Crc" } }) {
			IComponentRepository r = center().getRepositories().stream().filter(x -> x.getName().equals(c[0])).findFirst().get();
			mixed.addHeader(r.getNonProcessorComponentByName(c[1]).getComponentHeader());
		}
		answer(null, "OK");
		view.deleteListOfElements(new ArrayList<Object>(Arrays.asList(mixed)));
		// Project U2 uses Init_Pin_Fy, so deleting the multiple-bean header that includes it is
		// refused. Only two dialogs open in all, and the second names the user.
		createProject("U2", "component.1=Init_Pin_Fy1|Init_Pin_Fy|component\n");
		IComponentHeader pins = center().getRepositories().iterator().next().getMultipleBeanReferences().iterator().next()
				.getComponentHeader();
		answer(null, "OK");
		view.deleteListOfElements(new ArrayList<Object>(Arrays.asList(pins)));
		assertEquals(2, dialogs.size());
		assertTrue(dialogs.get(1), dialogs.get(1).contains("Init_Pin_Fy is used by"));
		assertTrue(new File(beans("Alpha"), "Init_Pin_Fx.bean").exists());
		assertTrue(new File(beans("Alpha"), "Init_Pin_Fy.bean").exists());
	}

	@Test
	public void copyNamesInvalidItemsAndCopiesToTheChosenRepository() throws Exception {
		select("Top");
		answer(null, "OK");
		execute("com.lorridor.ui.selector.commands.copy");
		select("Crc", "Top", "Other");
		// chooseAlpha acts on each new dialog before OK. The first command reported Top alone as
		// not a component; this one reports Top and Other together, then copies Crc into Alpha.
		answer(shell -> chooseAlpha(shell), "OK", "OK");
		execute("com.lorridor.ui.selector.commands.copy");
		File copy = new File(beans("Alpha"), "Crc.bean");
		assertTrue(copy.exists());
		assertTrue(dialogs.get(0), dialogs.get(0).contains("selected item is not a component, so cannot be copied:\nTop"));
		assertTrue(dialogs.get(1), dialogs.get(1).contains("selected items are not components, so cannot be copied:"));
		waitForTree();
		// After the copy, Crc shows twice, once under each repository.
		assertEquals(2, java.util.Collections.frequency(expandedTexts(), "Crc"));
		copy.delete();
		selectTab("Processors");
		runMenu("Expand all");
		select("MCZ1");
		answer(shell -> chooseAlpha(shell), "OK");
		execute("com.lorridor.ui.selector.commands.copy");
		// Copying MCZ1 wrote the CPU_Z processor file into Alpha. The test removes that file and
		// fires COMPONENT_REMOVED for CPU_Z on the first repository.
		assertTrue(new File(beans("Alpha"), "CPU_Z.cpu").delete());
		center().fireComponentChangeEvent(center().getRepositories().iterator().next(),
				RepositoryChangeType.COMPONENT_REMOVED, "CPU_Z");
	}

	/**
	 * Selects Alpha in the dialog's first list. A dialog without a list is left untouched.
	 */
	private static void chooseAlpha(Shell shell) {
		List<org.eclipse.swt.widgets.List> lists = new ArrayList<org.eclipse.swt.widgets.List>();
		find(shell, org.eclipse.swt.widgets.List.class, lists);
		if (!lists.isEmpty()) {
			lists.get(0).select(lists.get(0).indexOf("Alpha"));
		}
	}

	@Test
	public void burstOfRepositoryChangesGivesOneRefresh() {
		AtomicInteger runs = new AtomicInteger();
		// Counts only ComponentLibraryRefreshJob starts; three change events fired back to back
		// must lead to exactly one run.
		JobChangeAdapter counter = new JobChangeAdapter() {
			@Override
			public void running(IJobChangeEvent event) {
				if (event.getJob() instanceof BeanSelectorView.ComponentLibraryRefreshJob) {
					runs.incrementAndGet();
				}
			}
		};
		Job.getJobManager().addJobChangeListener(counter);
		for (int i = 0; i < 3; i++) {
			center().fireComponentChangeEvent(center().getRepositories().iterator().next(),
					RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED, "");
		}
		waitForTree();
		Job.getJobManager().removeJobChangeListener(counter);
		assertEquals(1, runs.get());
	}

	@Test
	public void helpShowsTheBaseComponentOfATemplate() {
		// A template row shows its name followed by its base type in brackets. Help opens on the
		// base, Uart, with its description.
		select("FastUart [Uart]");
		answer(null, "OK");
		runMenu("Help on component");
		assertTrue(dialogs.get(0), dialogs.get(0).startsWith("Uart\n"));
		assertTrue(dialogs.get(0), dialogs.get(0).contains("Serial port"));
	}

	@Test
	public void configureRepositoriesOpensTheRepositoriesPage() {
		List<String> items = new ArrayList<String>();
		// Collects every list item of the preferences dialog before Cancel closes it. Two items
		// are expected, one starting with each repository name and a dash.
		answer(shell -> {
			List<org.eclipse.swt.widgets.List> lists = new ArrayList<org.eclipse.swt.widgets.List>();
			find(shell, org.eclipse.swt.widgets.List.class, lists);
			lists.forEach(l -> items.addAll(Arrays.asList(l.getItems())));
		}, "Cancel");
		runMenu("Configure repositories...");
		assertEquals(2, items.size());
		assertTrue(items.get(0), items.get(0).startsWith("Alpha - "));
		assertTrue(items.get(1), items.get(1).startsWith("Beta - "));
	}
}
