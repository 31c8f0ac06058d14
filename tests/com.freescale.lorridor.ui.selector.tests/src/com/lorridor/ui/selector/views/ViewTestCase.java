package com.lorridor.ui.selector.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.ui.selector.page.BusyString;

/**
 * Shows the Components Library as the workbench creates it, on fresh preferences, and drives it
 * through its widgets.
 */
public abstract class ViewTestCase {

	static final String VIEW_ID = "com.lorridor.ui.selector.views.BeanSelectorView";

	protected BeanSelectorView view;

	@Before
	public void showView() throws Exception {
		InstanceScope.INSTANCE.getNode("com.freescale.lorridor.ui.selector").clear();
		BeanSelectorView.lastSelectedRepository = null;
		BeanSelectorView.lastText = null;
		openView();
	}

	protected void openView() throws Exception {
		view = (BeanSelectorView) page().showView(VIEW_ID);
		waitForTree();
	}

	@After
	public void deleteProjects() throws Exception {
		ProjectManager.getDefault().setActiveProject(null);
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			p.delete(true, true, null);
		}
		waitForJobs();
	}

	@After
	public void hideView() {
		page().hideView(view);
		waitForJobs();
	}

	@AfterClass
	public static void saveWorkspace() throws Exception {
		waitForJobs();
		ResourcesPlugin.getWorkspace().save(true, null);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			display.timerExec(20, () -> { });
			display.sleep();
		}
		return condition.getAsBoolean();
	}

	/** Waits for every job, and for the view's own sleeping ones, such as its DECORATE jobs. */
	static void waitForJobs() {
		waitUntil(() -> Job.getJobManager().isIdle() && Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(j -> j.getClass().getName().startsWith("com.lorridor")), 20000);
		waitUntil(() -> false, 100);
	}

	/** Waits until the jobs are done and the tree shows no busy placeholder. */
	void waitForTree() {
		waitForJobs();
		waitUntil(() -> view.viewer.getTree().getItemCount() == 0
				|| !(view.viewer.getTree().getItem(0).getData() instanceof BusyString), 20000);
		waitForJobs();
	}

	void selectTab(String name) {
		for (int i = 0; i < view.folders.getItemCount(); i++) {
			if (view.folders.getItem(i).getText().equals(name)) {
				view.folders.setSelection(i);
				view.folders.notifyListeners(SWT.Selection, new Event());
			}
		}
		waitForTree();
	}

	/** Runs the entry of the view's pull-down menu with that text. */
	void runMenu(String text) {
		MenuManager menu = new MenuManager();
		view.fillLocalPullDown(menu);
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem
					&& text.equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		waitForTree();
	}

	/** The first column's texts of every visible item, after Expand all. */
	List<String> expandedTexts() {
		runMenu("Expand all");
		List<String> texts = new ArrayList<String>();
		collect(view.viewer.getTree().getItems(), texts);
		return texts;
	}

	private static void collect(TreeItem[] items, List<String> texts) {
		for (TreeItem item : items) {
			texts.add(item.getText(0));
			collect(item.getItems(), texts);
		}
	}

	String statusText() {
		Control[] children = view.selectorTopPanel.getChildren();
		return ((Label) children[children.length - 1]).getText();
	}

	/** The guide panel's widgets of a type, in order. */
	<T extends Control> List<T> guideWidgets(Class<T> type) {
		List<T> found = new ArrayList<T>();
		find(view.selectorTopPanel, type, found);
		return found;
	}

	static <T extends Control> void find(Composite parent, Class<T> type, List<T> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				find((Composite) c, type, found);
			}
		}
	}

	/** Chooses the combo item as a user would. */
	void choose(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		waitForTree();
	}

	/** Makes a project of the core: a workspace project holding the project file. */
	static ProjectPE createProject(String name, String projectFile) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile file = project.getFile(name + ".pe");
		ByteArrayInputStream content = new ByteArrayInputStream(projectFile.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
		waitForJobs();
		return (ProjectPE) ProjectManager.getDefault().findProjectByEclipseProject(project);
	}

	/** Selects the element in the Project Explorer as a user would, and comes back to the view. */
	void selectInProjectExplorer(Object element) throws Exception {
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.selectReveal(element == null ? StructuredSelection.EMPTY : new StructuredSelection(element));
		waitForJobs();
		page().activate(view);
		waitForTree();
	}

	/** Types the text into the quick search box and waits for the search. */
	void type(String text, int keyCode) {
		searchText().setText(text);
		Event key = new Event();
		key.keyCode = keyCode;
		searchText().notifyListeners(SWT.KeyUp, key);
		waitForTree();
	}

	/** Title and label texts of the dialogs answered so far. */
	final List<String> dialogs = new ArrayList<String>();

	/**
	 * Answers the dialogs that the next call opens: for each label in turn, waits for a dialog
	 * with that button enabled and presses it; prepare first acts on each new dialog.
	 */
	void answer(Consumer<Shell> prepare, String... buttons) {
		Display display = Display.getCurrent();
		Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		long end = System.currentTimeMillis() + 20000;
		int[] step = { 0 };
		Shell[] last = { null };
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					List<Button> found = new ArrayList<Button>();
					find(shell, Button.class, found);
					for (Button b : found) {
						if (shell != workbench && shell.isVisible() && b.isEnabled()
								&& b.getText().replace("&", "").equals(buttons[step[0]])) {
							if (shell != last[0]) {
								last[0] = shell;
								StringBuilder text = new StringBuilder(shell.getText());
								List<Label> labels = new ArrayList<Label>();
								find(shell, Label.class, labels);
								labels.forEach(l -> text.append('\n').append(l.getText()));
								dialogs.add(text.toString());
								if (prepare != null) {
									prepare.accept(shell);
								}
							}
							b.notifyListeners(SWT.Selection, new Event());
							if (++step[0] == buttons.length) {
								return;
							}
							break;
						}
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, poll);
	}

	/** The element of the row whose first column shows that text. */
	Object row(String text) {
		expandedTexts();
		List<TreeItem> items = new ArrayList<TreeItem>();
		find(view.viewer.getTree().getItems(), items);
		for (TreeItem item : items) {
			if (item.getText(0).equals(text)) {
				return item.getData();
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void find(TreeItem[] items, List<TreeItem> found) {
		for (TreeItem item : items) {
			found.add(item);
			find(item.getItems(), found);
		}
	}

	void select(String... rows) {
		List<Object> elements = new ArrayList<Object>();
		for (String r : rows) {
			elements.add(row(r));
		}
		view.viewer.setSelection(new StructuredSelection(elements), true);
		waitForJobs();
	}

	void doubleClick() {
		Event e = new Event();
		e.item = view.viewer.getTree().getSelection()[0];
		view.viewer.getTree().notifyListeners(SWT.DefaultSelection, e);
		waitForTree();
	}

	/** The text of the project file. */
	static String projectFile(ProjectPE project) throws Exception {
		try (java.io.InputStream in = project.getProjectFile().getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	Text searchText() {
		return guideWidgets(Text.class).get(0);
	}
}
