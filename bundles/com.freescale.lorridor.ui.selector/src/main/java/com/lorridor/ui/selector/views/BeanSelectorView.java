/*
 * Shows a tabbed tree of repository components and project templates as an Eclipse view, filters
 * it by the active CPU of the selected project, and adds, deletes or documents the selected
 * entries. Each tab is backed by a page provider read from an extension point; switching tabs
 * swaps the tree's content, label and column providers, then builds the new input in a background
 * job and applies it on the UI thread only if that tab is still selected. Listeners on project
 * selection, project manager events, repository changes and project changes feed into
 * projectPanelSelectionChanged or scheduled refresh jobs. Background jobs load component headers
 * and work out which processors suit the project; they share the view through the static instance
 * and the static fields lastText, lastSelectedRepository and isFamilyFilteringOn. The constructor
 * restores preferences, createPartControl must then build widgets, providers and listeners in its
 * fixed order, and dispose or saveState writes the preferences back.
 */
package com.lorridor.ui.selector.views;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.Bean;
import com.lorridor.core.BeanCategory;
import com.lorridor.core.BeanManager;
import com.lorridor.core.CPU;
import com.lorridor.core.ComponentVariants;
import com.lorridor.core.IComponent;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.IPExProjectExtender;
import com.lorridor.core.IProjectManagerListener;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.core.PEinterface.PEProjectSynchronousEventsAdapter;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectManagerAdapter;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.SharedComponents;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.core.repositories.internal.IRepositoryChangeListener;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.core.repositories.internal.PExProjectTemplate;
import com.lorridor.core.ui.dialogs.SharedDistinctChooseDialog;
import com.lorridor.debug.Logging;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.projectpanel.helpers.ProjectSelectionHelper;
import com.lorridor.ui.selector.BeanSelectorActivator;
import com.lorridor.ui.selector.ComponentsFilter;
import com.lorridor.ui.selector.EmptyPageGuideProvider;
import com.lorridor.ui.selector.IChangeSelectorInputData;
import com.lorridor.ui.selector.IColumnProvider;
import com.lorridor.ui.selector.IPageDataProvider;
import com.lorridor.ui.selector.IPageGuideProvider;
import com.lorridor.ui.selector.ISelectorPageProvider;
import com.lorridor.ui.selector.MCUBeanHeader;
import com.lorridor.ui.selector.Messages;
import com.lorridor.ui.selector.QuickSearchFilter;
import com.lorridor.ui.selector.RepositoryFilter;
import com.lorridor.ui.selector.addwizards.ICreateComponentCallback;
import com.lorridor.ui.selector.addwizards.internal.AddWizardExtension;
import com.lorridor.ui.selector.addwizards.internal.IAddComponentWithWizardInfo;
import com.lorridor.ui.selector.dnd.ComponentHeaderTransfer;
import com.lorridor.ui.selector.dnd.HeaderDragSourceListener;
import com.lorridor.ui.selector.page.BeanSelectorLabelProviderCategories;
import com.lorridor.ui.selector.page.BeanSelectorProviderCategories;
import com.lorridor.ui.selector.page.BusyString;
import com.lorridor.ui.selector.wizards.MCUAddWizard;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.wizards.ComponentWizardDescriptorProvider;
import com.lorridor.wizards.IComponentWizardDescriptor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Eclipse view part that is both the tree's selection listener and the sink for input and filter
 * changes requested by guide panels. One SWT composite, panel, is the control of every tab, so a
 * tab switch reconfigures the same tree viewer rather than showing another widget. The tab index
 * is the index into providers.
 */
public class BeanSelectorView extends ViewPart implements
      ISelectionChangedListener, IChangeSelectorInputData {

   /**
    * Id of the context-menu separator placed after the expand and collapse items, so contributed
    * actions can target that group.
    */
   @NonNull private static final String MB_REFRESH                    = "refresh"; //$NON-NLS-1$

   /**
    * Preference key for the id of the last selected page provider; createPartControl reads it to
    * choose the initial tab and savePrefs writes it.
    */
   @NonNull private static final String PREF_DEFAULT_PROVIDER_ID      = "defaultProviderID"; //$NON-NLS-1$

   /**
    * Preference key for the ComponentsFilter bitmask. The constructor reads it with default 1 and
    * treats any value above zero as family filtering on, so a first start filters by family.
    */
   @NonNull private static final String PREF_FILTERING                = "componentFilter"; //$NON-NLS-1$

   /**
    * Preference key holding either a repository name or EmptyPageGuideProvider.ALL_REPOSITORIES,
    * which means no single repository is selected.
    */
   @NonNull private static final String PREF_REPOSITORY_FILTERING     = "repositoryFilter"; //$NON-NLS-1$

   /**
    * Bundle symbolic name used twice: its presence makes the add-with-wizard action available, and
    * addBeanToProjectWithWizard loads a class from it by reflection when no wizard extension is
    * registered.
    */
   @NonNull private static final String COM_LORRIDOR_COMPONENTS_PROJECTWIZARD = "com.lorridor.components.projectwizard.SinglePage"; //$NON-NLS-1$

   /**
    * Bundle-relative image path shared by both add actions.
    */
   @NonNull private static final String IMG_ADD_ICON                  = "icons/add-icon.gif"; //$NON-NLS-1$

   private static final boolean    USE_NAVIGATION_ACTIONS      = false;

   /**
    * Public so guide providers and background jobs can read and refresh the tree; it is created in
    * createPartControl and is null before that.
    */
   public TreeViewer viewer;

   /**
    * Returns whatever object the viewer currently shows, which may be the BusyString placeholder
    * while a provider's input is still being built.
    */
   @Override
   public Object getInputData() {
      return viewer.getInput();
   }

   /**
    * Called by guide panels and by the double-click fallback to navigate to new input. The input
    * is replaced only when the object is a different instance, but the guide panel is rebuilt
    * every time against the current input. Needs a selected provider; before the first
    * selectPageProvider call selectedProvider is null.
    */
   @Override
   public void changeSelectorInputData(final Object inputData) {
      final Object prevData = viewer.getInput();
      if (inputData != prevData) {
         viewer.setInput(inputData);
      }

      pluginGuideChildPanel = selectedProvider.getGuideProvider()
            .updateGuidePanel(panel, pluginGuideChildPanel, viewer.getInput(), this);
   }

   private DrillDownAdapter          drillDownAdapter;
   private Action                    actionAddToProject;
   private Action                    actionAddToProjectWizard;
   private Action                    doubleClickAction;
   /**
    * First element of the current tree selection, or null when the selection is empty; set only by
    * enableActionsBasedOnSelection and read by the add and help actions.
    */
   Object                            selectedObject;
   /**
    * Whole selection as a list; the add actions are enabled only when it holds exactly one
    * element.
    */
   private List< ? >                 selectedObjectsList;
   private ISelection                lastSelection;
   CTabFolder                        folders;
   /**
    * Page providers in the order the extension registry returned them; tab i of folders shows
    * providers[i].
    */
   private ISelectorPageProvider[]   providers;
   /**
    * Provider of the visible tab; null until selectPageProvider runs the first time, which happens
    * only when at least one provider exists.
    */
   ISelectorPageProvider             selectedProvider;
   private Composite                 panel;
   private Composite                 panelDescription;
   private Action                    actionExpandAll;
   private Action                    actionCollapseAll;
   private Action                    actionHelpOnBean;
   private Action                    actionConfigureRepositories;
   /**
    * Composite returned by the current guide provider, passed back on each update so the provider
    * can reuse or replace it.
    */
   private Composite                 pluginGuideChildPanel;
   /**
    * Never reassigned in the shown code, so every add path passes this empty string as the
    * auto-connect periphery.
    */
   private String                    defaultAutoConnectPeriphery = ""; //$NON-NLS-1$
   private Composite                 parent;
   ComponentsFilter                  componentFilter;
   /**
    * Set while createFolders adds tabs so that tab-selection events raised during creation do not
    * trigger selectPageProvider.
    */
   private boolean                   foldersEventsDisabled;
   private ISelectionListener        projectPanelSelectionListener = null;
   private PEProjectEventsAdapter    projectEventsListener         = null;
   /**
    * Project currently carrying projectEventsListener; kept so the listener can be removed when
    * the selection moves to another project or the view is disposed.
    */
   private IPEProject                listeningProject;
   private Label                     statusBar;
   Composite                         selectorTopPanel;
   private IProjectManagerListener   projectManagerListener;
   @Nullable private IRepositoryChangeListener repositoryChangeListener;
   /**
    * Fixed at construction: true when the wizard bundle is installed or any add-wizard extension
    * exists; gates enabling of the add-with-wizard action.
    */
   private boolean                   componentWizardAvailable;
   /**
    * Last quick-search text, static so background jobs see it; a non-null value makes
    * runLoadingComponentJob load processor headers even with family filtering off. Reset to null
    * on dispose.
    */
   @Nullable public static String    lastText = null;
   /**
    * Static mirror of the family-filter preference; read by the status bar, header loading and CPU
    * filtering jobs.
    */
   public static boolean             isFamilyFilteringOn = false;
   /**
    * Repository chosen in the repository filter, or null for all repositories; restored from
    * preferences and limits which repositories header loading and refresh touch.
    */
   @Nullable public static IComponentRepository lastSelectedRepository = null;
   /**
    * Most recently constructed view; GetCPUInfoOnBackgroundJob uses it to reach the workbench
    * site.
    */
   private static BeanSelectorView   instance;
   /**
    * True once GetCPUInfoOnBackgroundJob has completed without cancellation for the current CPU;
    * reset whenever the filter CPU changes so the job is scheduled again.
    */
   public boolean                    isCpuFilteringReady = false;
   /**
    * Processor references that at least one project extender accepts for the selected project;
    * cleared and refilled by GetCPUInfoOnBackgroundJob, so it is partial while that job runs.
    */
   @NonNull Set<IComponentReference> applicableProcessors = new HashSet<IComponentReference>();
   /**
    * MCU names that were accepted together with a processor in the same job; filled in the same
    * pass as applicableProcessors.
    */
   @NonNull Set<String>              applicableMcuNames   = new HashSet<>();
   @NonNull public Set<IComponentReference> getApplicableProcessors(){ return applicableProcessors; }
   @NonNull public Set<String>              getApplicableMcuNames(){ return applicableMcuNames; }

   /**
    * Instance-scope preference node holding the tab, filter and repository choices.
    */
   private IEclipsePreferences       prefs;

   /**
    * Returns the last view instance built, or null if none has been constructed yet.
    */
   public static BeanSelectorView getInstance(){
	   return instance;
   }

   /**
    * Restores the static filter state from preferences before any widget exists, so
    * createPartControl and the first jobs already see it.
    */
   public BeanSelectorView() {
      super();
      prefs = new InstanceScope().getNode("com.freescale.lorridor.ui.selector"); //$NON-NLS-1$
      instance = this;
      // The add-with-wizard action can work through either the reflective wizard bundle or a
      // registered add-wizard extension, so either one is enough.
      final Bundle b = Platform.getBundle(COM_LORRIDOR_COMPONENTS_PROJECTWIZARD);
      componentWizardAvailable = (b != null) ||
            AddWizardExtension.isAnyExtensionAvailable();
      int savedFilterValue = prefs.getInt(PREF_FILTERING, 1);
      isFamilyFilteringOn = savedFilterValue > 0;
      // A missing key leaves lastSelectedRepository as it was; the ALL_REPOSITORIES marker clears
      // it; otherwise the first repository whose name equals the stored value is chosen. If no
      // repository matches, for example after the stored repository was removed, the static field
      // also keeps its earlier value.
      String repName = prefs.get(PREF_REPOSITORY_FILTERING, null);
      if(repName == null){
    	  return;
      }
      if(repName .equals(EmptyPageGuideProvider.ALL_REPOSITORIES)){
    	  lastSelectedRepository = null; 
    	  return; 
      }
      for (IComponentRepository r : PEApi.getPEApplicationNonNull()
            .getComponentRepositoryCenter().getRepositories()) {
    	  if(r.getName().equals(repName)){
    		  lastSelectedRepository = r;
    		  return;
    	  }
      }
   }

   /**
    * Builds the widget tree top panel, tab folder, shared panel, description area, tree and status
    * bar, then providers, actions, listeners and tabs, and finally selects the initial tab.
    * providers must exist before createFolders and the initial selection, and
    * projectManagerListener must be created before it is registered.
    */
   @Override
   public void createPartControl(Composite parent) {
      this.parent = parent;
      selectorTopPanel = new Composite(parent, SWT.NONE);
      selectorTopPanel.setBackground(parent.getDisplay()
            .getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      final GridLayout gridTopLayout = new GridLayout(1, false);
      gridTopLayout.marginWidth = 0;
      selectorTopPanel.setLayout(gridTopLayout);

      folders = new CTabFolder(selectorTopPanel, SWT.FLAT | SWT.TOP);
      // Calls setSimple(false) by reflection; if the method is absent or fails, the exception is
      // ignored and the tab folder keeps its default look.
      try {
         folders.getClass()
            .getMethod("setSimple", new Class[] { Boolean.TYPE })
            .invoke(folders, new Object[] { Boolean.FALSE });
      }
      catch (final Exception e) {
         // do nothing
      }
      folders.setLayoutData(new GridData(GridData.FILL_BOTH));

      // Single content composite reused as the control of every tab; it holds the guide
      // description area above the tree.
      panel = new Composite(folders, SWT.NONE);
      final GridLayout gridLayout = new GridLayout(1, false);
      gridLayout.marginWidth = 0;
      panel.setLayout(gridLayout);

      panelDescription = new Composite(panel, SWT.NONE);
      panelDescription.setLayoutData(new GridData(SWT.FILL, 0, true, false));
      panelDescription.setLayout(new FillLayout());
      final Label label = new Label(panelDescription, SWT.NONE);
      label.setText(Messages.BeanSelectorView_LabelDescription);

      // Created once and installed on the viewer below; the same instance is then handed to each
      // provider and carries the CPU and family bitmask.
      componentFilter = new ComponentsFilter();

      // Multi-selection is allowed for deletion, but the add actions require exactly one selected
      // element.
      viewer = new TreeViewer(panel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      final GridData gridData = new GridData(GridData.FILL_BOTH);
      viewer.getTree()
            .setLayoutData(gridData);
      viewer.getTree()
      	    .setBackground(panel.getDisplay()
            .getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      drillDownAdapter = new DrillDownAdapter(viewer);
      viewer.setContentProvider(new BeanSelectorProviderCategories());
      viewer.setLabelProvider(new BeanSelectorLabelProviderCategories());
      viewer.setSorter(new NameSorter());
      // Placeholder input shown until the first provider's input is built in the background.
      viewer.setInput(new BusyString(Messages.BeanSelectorView_BUILDING_TREE_WAIT));
      viewer.addSelectionChangedListener(this);
      viewer.addFilter(componentFilter);
      viewer.getTree()
            .setHeaderVisible(false);

      // Maps the selected tab index straight into providers. Errors are reported through
      // logAppend, which also opens a dialog because the severity is ERROR.
      folders.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            if (foldersEventsDisabled) {
               return;
            }
            Logging.log("selected tab: " + folders.getSelection()
               .getText(), "com.freescale.lorridor.ui.selector", IStatus.INFO); //$NON-NLS-1$ //$NON-NLS-2$
            try {
               int i = folders.getSelectionIndex();
               // Under Rap the shared panel is assigned to the newly selected tab again before the
               // provider switch.
               if(Rap.isActive()){
        	      folders.getSelection().setControl(panel);
               }
               selectPageProvider(providers[i]);
            }
            catch (Exception e2) {
               logAppend(IStatus.ERROR, e2.getMessage());
            }
         }

         public void widgetDefaultSelected(SelectionEvent e) {
         }
      });

      statusBar = new Label(selectorTopPanel, SWT.NONE);
      statusBar.setBackground(selectorTopPanel.getDisplay()
            .getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
      GridData layoutStatusBar = new GridData(GridData.FILL_HORIZONTAL);
      layoutStatusBar.horizontalIndent = 4;
      statusBar.setLayoutData(layoutStatusBar);
      statusBar.setText(""); //$NON-NLS-1$

      // Must run before makeActions, createFolders and the initial provider choice, all of which
      // read providers.
      getPageProviders();

      makeActions();
      hookContextMenu();
      hookDoubleClickAction();
      contributeToActionBars();

      SWTFactoryProxy.INSTANCE.enableHtmlTooltipFor(viewer);

      // Creates projectManagerListener, which is registered on the next line; reversing the two
      // would register null.
      createExpertListeners();
      ProjectManager.getDefault()
         .addListener(projectManagerListener);

      // Suppresses the tab listener while tabs are created so no provider is selected before the
      // default is chosen below.
      foldersEventsDisabled = true;
      createFolders();
      foldersEventsDisabled = false;

      // Picks the first provider flagged as default, then lets the saved preference override it.
      // Example: providers [A, B] with B default and a saved id of A gives index 0; a saved id
      // that matches no provider leaves index 0, not B.
      if (providers.length > 0) {
         int wantedIndex = 0;
         String defaultId = ""; //$NON-NLS-1$
         for (int i = 0; i < providers.length; i++) {
            if (providers[i].isDefault()) {
               defaultId = providers[i].getId();
               break;
            }
         }
         defaultId = prefs.get(PREF_DEFAULT_PROVIDER_ID, defaultId);
         for (int i = 0; i < providers.length; i++) {
            if (defaultId.equals(providers[i].getId())) {
               wantedIndex = i;
               break;
            }
         }
         folders.setSelection(folders.getItem(wantedIndex));
         selectPageProvider(providers[wantedIndex]);
      }

      panel.setVisible(true);
      panel.pack();

      setContextHelp();
      hookToSelectionProviders();
      // Initial sync with the project selection: attaches the project listener, fills the status
      // bar and sets the filter CPU.
      projectPanelSelectionChanged(null);

      /* drag and drop support */
      dragAndDropSupport();

      // Sets action enablement for the empty initial selection; actionAddToProject was already
      // disabled in makeActions.
      enableActionsBasedOnSelection(viewer.getSelection());

      // Under Rap the tree gets its own type-ahead on top-level items. Example with items ADC,
      // AES, BUS: with ADC selected, pressing a moves to AES; pressing a again finds BUS not
      // starting with A and jumps back to ADC; pressing b while on ADC finds the first letter
      // differs and jumps to BUS.
      if (Rap.isActive()){
    	  viewer.getTree().addKeyListener(new KeyListener() {
    	      private static final long serialVersionUID = 1L;
			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {  
				Tree table = viewer.getTree();			
			   // Only letters and digits trigger the search; other keys keep the default tree
			   // behaviour.
			   if(Character.isLetter(e.character) || Character.isDigit(e.character)){	//Check if we pressed an alphanumeric button
				   String selected = null;
				   int selection = -1;
				   if(table.getSelection().length > 0){
					   selected = table.getSelection()[0].getText().toUpperCase();
				       selection = table.indexOf(table.getSelection()[0]);
				   }
				   // With no selection, or a selection whose first letter differs from the key,
				   // the search starts from the first top-level item.
				   if(selected == null || (!selected.isEmpty() && Character.toUpperCase(selected.charAt(0))!=Character.toUpperCase(e.character))){    //Looking for the first pressed button
					   focusFirstItem(e, table);	//Focusing to a current button
					   return;
				   }    //Otherwise do following events
				   
				   // At the last item there is no next one, so the search wraps to the first
				   // matching item.
				   if(selection + 1 >= table.getItemCount()){
					   focusFirstItem(e, table);
					   return;
				   }
				   TreeItem nextItem = table.getItem(selection+1);
				   if(nextItem.getText().toUpperCase().startsWith(Character.toString(Character.toUpperCase(e.character)))){
					   table.setTopItem(nextItem);
					   table.setSelection(nextItem);
					   return;
				   }
				   // The next item does not start with the key, so the search restarts from the
				   // top and stops at the first match.
				   focusFirstItem(e, table);    //Looking brutally
				   
			   }
			   
			}

			// Scans only top-level items in tree order and selects and scrolls to the first whose
			// upper-cased text starts with the upper-cased key; if none match, the selection is
			// unchanged.
			private void focusFirstItem(KeyEvent e, Tree table) {
				for(TreeItem item : table.getItems()){    
					if(item.getText().toUpperCase().startsWith(Character.toString(Character.toUpperCase(e.character)))){
					   table.setTopItem(item);
					   table.setSelection(item);
					   break;
					}	
				} 						
			}
    	  });
      }
   }

   /**
    * Allows dragging selected tree elements as component headers or as plug-in transfer data;
    * HeaderDragSourceListener supplies the dragged data from the viewer.
    */
   private void dragAndDropSupport() {
      int ops = DND.DROP_COPY | DND.DROP_MOVE;
      Transfer[] transfers = new Transfer[] {ComponentHeaderTransfer.getInstance(),
            PluginTransfer.getInstance() };
      viewer.addDragSupport(ops, transfers, new HeaderDragSourceListener(viewer));
   }

   /**
    * Builds the project manager listener; adding, removing or activating a project each re-run
    * projectPanelSelectionChanged so the filter CPU and status bar follow the active project.
    */
   private void createExpertListeners() {
      projectManagerListener = new ProjectManagerAdapter() {

         @Override
         public void projectAdded(ProjectPE project) {
            doAsyncRefresh();
         }

         @Override
         public void projectRemoved(ProjectPE project) {
            doAsyncRefresh();
         }

         @Override
         public void projectActivated(ProjectPE project) {
            doAsyncRefresh();
         }

         // Events may come from any thread, so the refresh is posted as a UI job. Disposal is
         // checked before posting and again inside, because the view may close while the job
         // waits.
         private void doAsyncRefresh() {
            if (selectorTopPanel.isDisposed()) {
               return;
            }
            UIJobHelper.runUIJob(new Runnable() {
               @Override
               public void run() {
                  if (selectorTopPanel.isDisposed()) {
                     return;
                  }
                  projectPanelSelectionChanged(null);
               }
            }, "Refresh component selector view", true, selectorTopPanel.getDisplay()); //$NON-NLS-1$
         }
      };
   }

   /**
    * Makes the tree the site's selection provider and installs three listeners: project-view
    * selection, repository changes and project changes. All three are removed in
    * unHookToSelectionProviders.
    */
   private void hookToSelectionProviders() {
      getSite().setSelectionProvider(viewer);
      // Only structured selections from the project view are passed on; the selection itself is
      // ignored by projectPanelSelectionChanged, which asks the site for the selected project.
      projectPanelSelectionListener = new ISelectionListener() {

         @Override
         public void selectionChanged(IWorkbenchPart part, ISelection selection) {
            if (viewer == null || viewer.getTree() == null
                  || viewer.getTree()
                        .isDisposed()) {
               return;
            }
            if (selection instanceof IStructuredSelection) {
               projectPanelSelectionChanged(selection);
            }
         }
      };
      getSite().getWorkbenchWindow()
            .getSelectionService()
            .addSelectionListener(PEApi.getProjectViewId(),
                  projectPanelSelectionListener);

      // Each repository change schedules a refresh job 3000 ms later and cancels every other
      // ComponentLibraryRefreshJob. A burst of changes therefore ends with one refresh; jobs still
      // waiting are removed by cancel, one already running finishes its run.
      repositoryChangeListener = new IRepositoryChangeListener() {

         @Override
         public void repositoryChanged(RepositoryChangeEvent event) {
            ComponentLibraryRefreshJob job =
            new ComponentLibraryRefreshJob(Messages.BeanSelectorView_RefreshComponentsJob);
            job.setUser(false);
            job.setPriority(Job.SHORT);
            job.schedule(3000);
            for (Job j : Job.getJobManager().find(null)) {
            	if(!j.equals(job) && j instanceof ComponentLibraryRefreshJob){
            		j.cancel();
            	}
            }
         }
      };
      IRepositoryChangeListener listener = repositoryChangeListener;
      if (listener != null) {
         PEApi.getPEApplicationNonNull()
               .getComponentRepositoryCenter()
               .addRepositoryChangeListener(listener);
      }
      // Reacts only when the project's active CPU differs from the filter's CPU, so other project
      // changes do not rebuild the tree.
      projectEventsListener = new PEProjectSynchronousEventsAdapter() {

         @Override
         public void projectChanged(final IPEProject project) {
            if (componentFilter.getCpu() != project.getActiveCpu()) {
               if (viewer.getControl().isDisposed()) {
                  return;
               }
               UIJobHelper.runUIJob(new Runnable() {

                  @Override
                  public void run() {
                     projectPanelSelectionChanged(null);
                  }
               }, "Refresh components view", true, viewer.getControl() //$NON-NLS-1$
                     .getDisplay());
            }
         }
      };
   }

   /**
    * Chooses one of four texts: no project with family filtering on or off; a project whose CPU is
    * missing or filtering is off, naming the project; or filtering on, naming the project and the
    * CPU's UI type.
    */
   private void updateStatusBar(ProjectPE project) {
      if (this.statusBar == null || this.statusBar.isDisposed()) {
         return;
      }
      final CPU cpu = project != null ? project.getActiveCpu() : null;
      this.statusBar
            .setText(project == null ? (isFamilyFilteringOn ? Messages.BeanSelectorView_StatusNoPrjFocusedFilteringDisabled
                        : Messages.BeanSelectorView_StatusNoPrjFocusedAllComponentsDisplayed)
                  : (cpu == null || !isFamilyFilteringOn ? MessageFormat.format(Messages.BeanSelectorView_StatusFilteringOff,
                        project.getEclipseProject()
                              .getName())
                        : MessageFormat.format(Messages.BeanSelectorView_StatusFilteringOn,
                              project.getEclipseProject()
                                    .getName(),
                              cpu.getTypeForUI())));
   }

   /**
    * super.dispose runs first, then listeners are removed and preferences saved; savePrefs checks
    * whether the tree is already disposed before saving column settings.
    */
   @Override
   public void dispose() {
      super.dispose();
      ProjectManager.getDefault()
         .removeListener(projectManagerListener);

      // Clears the static quick-search text so a later view instance does not start filtered by
      // it.
      lastText = null;

      // Exceptions inside are swallowed so savePrefs below still runs.
      unHookToSelectionProviders();

      savePrefs();
   }

   /**
    * Writes column settings of the current provider (only while the tree is alive), the selected
    * provider id, the filter bitmask and the repository name or ALL_REPOSITORIES.
    */
   private void savePrefs() {
      if (selectedProvider != null
            && selectedProvider.getColumnProvider() != null
            && !viewer.getControl()
                  .isDisposed()) {
         selectedProvider.getColumnProvider()
            .savePreferences(viewer, prefs);
      }
      if (selectedProvider != null) {
         prefs.put(PREF_DEFAULT_PROVIDER_ID, selectedProvider.getId());
      }
      // Stored as the full bitmask; the constructor only tests whether it is above zero.
      prefs.putInt(PREF_FILTERING, componentFilter.getFilter());
      String repName = EmptyPageGuideProvider.ALL_REPOSITORIES;
      if(lastSelectedRepository != null){
    	  repName = lastSelectedRepository.getName();
      }
      prefs.put(PREF_REPOSITORY_FILTERING, repName);
      // A failed flush is ignored; the values remain in the preference node for the rest of the
      // session.
      try {
         prefs.flush();
      }
      catch (BackingStoreException e) {
      }
   }

   /**
    * Also persists preferences whenever the workbench saves view state, not only on dispose.
    */
   @Override
   public void saveState(IMemento memento) {
      super.saveState(memento);
      savePrefs();
   }

   /**
    * Detaches the project-view selection listener, the repository listener and the project
    * listener; any exception is ignored so disposal goes on.
    */
   private void unHookToSelectionProviders() {
      try {
         getSite().getWorkbenchWindow()
               .getSelectionService()
               .removeSelectionListener(PEApi.getProjectViewId(),
                     projectPanelSelectionListener);

         IRepositoryChangeListener listener = repositoryChangeListener;
         if (listener != null) {
            PEApi.getPEApplicationNonNull()
                  .getComponentRepositoryCenter()
                  .removeRepositoryChangeListener(listener);
         }

         if (listeningProject != null) {
            listeningProject.removeListener(projectEventsListener);
         }
      }
      catch (Exception e) {
      }
   }

   private void setContextHelp() {
      PlatformUI.getWorkbench()
            .getHelpSystem()
            .setHelp(parent,
                  "com.freescale.lorridor.ui.selector.ComponentsLibrary"); //$NON-NLS-1$
   }

   /**
    * Turns the extension contributions into the providers array; the tab order equals this array
    * order.
    */
   private void getPageProviders() {
      final ArrayList<Object> plugins= getPagesPlugins();
      providers = plugins.toArray( new ISelectorPageProvider[plugins.size()]);
   }

   /**
    * Adds one tab per provider in array order, each showing the shared panel, so a tab index is
    * also an index into providers.
    */
   private void createFolders() {
      for (int i = 0; i < providers.length; i++) {
         CTabItem newTab = new CTabItem(folders, SWT.NONE);
         newTab.setControl(panel);
         newTab.setText(providers[i].getHumanLabel());
      }
   }

   /**
    * @return provider for selected page tab or null if none selected
    */
   @Nullable public ISelectorPageProvider getSelectedProvider() {
      return selectedProvider;
   }

   /**
    * Switches the tree to a provider. In order: keep the old provider's expanded paths, remember
    * the selection, drop a stale quick-search filter, save the old columns' preferences, dispose
    * the columns, show the busy placeholder, install the new content and label providers, columns
    * and guide panel, build the input in a background job, then start header loading. Synchronized
    * because both the UI thread and job callbacks call it.
    */
   synchronized void selectPageProvider(ISelectorPageProvider provider) {
      ISelectorPageProvider previousProvider = selectedProvider;

      if (viewer.getTree()
            .isDisposed()) {
         Logging.logDebug("Selector selectPageProvider for disposed Tree", //$NON-NLS-1$
               "com.freescale.lorridor.ui.selector"); //$NON-NLS-1$
         return;
      }

      // Expanded paths are stored in the outgoing provider so they can be restored when its input
      // is applied again.
      if (selectedProvider != null) {
         TreePath[] expandedTreePaths = viewer.getExpandedTreePaths();
         selectedProvider.addExpandedState(expandedTreePaths);
      }

      final ISelection oldSelection = viewer.getSelection();

      selectedProvider = provider;
      boolean isSearchTextChanged = false;
      QuickSearchFilter quickSearchFilter = null;
      // Finds the installed QuickSearchFilter; it is removed only when lastText is set and differs
      // from the filter's own text. Example: filter holding adc with lastText uart is removed; a
      // null lastText keeps it.
      for(final ViewerFilter f : viewer.getFilters()){
    	  if(f instanceof QuickSearchFilter){
    		  quickSearchFilter = (QuickSearchFilter) f;
    		  final String searchText = lastText;
    		  if(searchText == null){
    			  continue;
    		  }
        	  isSearchTextChanged = lastText == null ? true : !searchText.equals(quickSearchFilter.getLastSearchText());
        	  if(isSearchTextChanged){
        		  viewer.removeFilter(f);
        	  }
    		  break;
    	  }
      }

      // The shared component filter, with its CPU and bitmask, is given to the incoming provider.
      provider.setFilter(componentFilter);
      // The outgoing provider's column preferences are saved while its columns still exist, before
      // the loop below disposes them.
      if (previousProvider != null && previousProvider.getColumnProvider() != null) {
         previousProvider.getColumnProvider()
            .savePreferences(viewer, prefs);
      }
      for (final TreeColumn column : viewer.getTree()
            .getColumns()) {
         column.dispose();
      }
	   // The placeholder is set before the content provider is swapped, so the new provider is
	   // never asked to show the old provider's input.
	   viewer.setInput(new BusyString(Messages.BeanSelectorView_BUILDING_TREE_WAIT));
	   selectedProvider.getGuideProvider().setLoadingImage();
       viewer.setContentProvider(provider.getContentProvider());
       viewer.setLabelProvider(provider.getLabelProvider());
       createDynamicColumns(provider.getColumnProvider());
       updateGuidePanel(provider);
       enableActionsForProvider();

       // The requesting provider and old selection are captured in fields so the UI callback can
       // compare them with the state at the time the input is ready.
       final Job job = new Job(Messages.BeanSelectorView_ThreadName) {
         ISelectorPageProvider reqProvider = provider;
         ISelection reqSelection = oldSelection;

		@Override
         protected IStatus run(final IProgressMonitor monitor) {
            try {
               // getInput may be slow, so it runs off the UI thread; only applying the result is
               // posted back to the display.
               final Object preparedInput = reqProvider.getInput();
               if(!panel.isDisposed()){
		            UIJobHelper.runUIJobSystem(new Runnable() {
			            @Override
			            public void run() {
			               if(viewer.getTree().isDisposed()){
			                  return;
			               }
			               // Drops results for a tab that is no longer selected. Example:
			               // switching from tab A to tab B before A's input is built; A's callback
			               // sees B selected and returns, leaving B's result to be applied.
			               if(reqProvider != getSelectedProvider()){
			            	  return;
			               }
			               viewer.setInput(preparedInput);
			               // Restores paths saved by addExpandedState, then the pre-switch
			               // selection if there was one.
			               viewer.setExpandedTreePaths(reqProvider.getExpandedState());
			               if(selectedProvider!=null) selectedProvider.getGuideProvider().setNormalImage();
			               if(reqSelection!=null && !reqSelection.isEmpty()){
			                  viewer.setSelection(reqSelection);
			               }
			            }
		            }, panel.getDisplay());
               }
            }
            catch (Exception e) {
               // Failures are printed and logged; the job still returns OK, and the tree keeps the
               // busy placeholder.
               e.printStackTrace();
               BeanSelectorActivator.logError(
                     Messages.BeanSelectorView_ERROR_GET_FROM_MANAGER, e);
               Logging.log(e.toString(), "com.freescale.lorridor.ui.selector"); //$NON-NLS-1$
            }
            return Status.OK_STATUS;
         }
      };
      job.setSystem(true);
      job.schedule();

      // Runs after the input job is scheduled; it returns at once unless the selected provider
      // contains references.
      runLoadingComponentJob();
   }

   /**
    * Checks in the background whether the current page needs component headers that are not loaded
    * yet and, if so, replaces any running ComponentHeaderLoadingJob with a new one for those
    * references.
    */
   private void runLoadingComponentJob(){
       ISelectorPageProvider provider = getSelectedProvider();
       if(provider==null || !provider.containsReferences()){
    	   return;
       }
       final Job job = new Job("Searching components in the repositories"){

		@Override
		protected IStatus run(IProgressMonitor monitor) {
	  		  List<IComponentRepository> repositories = new ArrayList<>();
	  		  String jobName = null;
	  		  // A selected repository narrows both the work and the job name; otherwise every
	  		  // repository is scanned.
	  		  if(lastSelectedRepository != null){
	  			  jobName = MessageFormat.format(Messages.BeanSelectorView_LoadingComponentHeaderJob, lastSelectedRepository.getName());
	  			  repositories.add(lastSelectedRepository);
	  		  }else{
	  			  jobName = Messages.BeanSelectorView_UpdatingAllComponentJobName;
	  			  repositories.addAll(PEApi.getPEApplicationNonNull().getComponentRepositoryCenter()
	   				   .getRepositories());
	  		  }
	  		  Collection<IComponentReference> references = null;
	  		  //Check if it is necessary to load additional component headers
	  		  Map<IComponentRepository, Collection<IComponentReference>> map = new HashMap<IComponentRepository, Collection<IComponentReference>>(); 
	  		  // For each repository a set is chosen by provider kind: processor components and
	  		  // templates for processor-only pages when family filtering or a search text is
	  		  // active; otherwise non-processor components and templates when the page contains
	  		  // references or meets the last condition. A provider matching none still maps the
	  		  // repository to an empty set.
	  		  for(IComponentRepository r : repositories){
	  			  if(selectedProvider!=null){
	  				  references = new HashSet<>();
			  			  if(selectedProvider.containsOnlyProcessors() && 
			  					  (isFamilyFilteringOn || lastText != null)){
			  					  references.addAll(r.getProcessorComponents());
			  					  references.addAll(r.getProcessorTemplates());
			  			  }else if(selectedProvider.containsReferences()){
		  					  references.addAll(r.getNonProcessorComponents());  				  
		  					  references.addAll(r.getNonProcessorTemplates());
			  			  }
			  			  else if(!selectedProvider.isOnlyTemplateIncludeIn() && !selectedProvider.containsOnlyProcessors() && (isFamilyFilteringOn || lastText != null)){
		  					  references.addAll(r.getNonProcessorComponents());  				  
		  					  references.addAll(r.getNonProcessorTemplates());
	  					  }
			  			map.put(r, references);
			  		  }
	  		  }
	  			  
	  		  // Looks for any reference that is neither loaded nor unsupported; the break leaves
	  		  // only the inner loop, and the flag stays true.
	  		  boolean isAnyHeaderUnloaded = false;
	  		  for(IComponentRepository rep : map.keySet()){
	  			  for(IComponentReference r : map.get(rep)){
	  				  if(!r.isComponentHeaderLoaded() && !r.isUnsupported()){
	  					  isAnyHeaderUnloaded = true;
	  					  break;
	  				  }
	  			  }
	  		  }
	  		  // When the selected references are all loaded, multiple-bean references of the same
	  		  // repositories are checked as a second reason to start loading.
	  		  if(!isAnyHeaderUnloaded){
	  			for(IComponentRepository rep : map.keySet()){
		  			  for(IComponentReference r : rep.getMultipleBeanReferences()){
		  				  if(!r.isComponentHeaderLoaded() && !r.isUnsupported()){
		  					  isAnyHeaderUnloaded = true;
		  					  break;
		  				  }
		  			  }
		  		  }
	  		  }
	  		  
	  		  // Cancels every existing header loading job first so only the newest map is loaded;
	  		  // DECORATE is the lowest standard job priority, keeping this behind other work.
	  		  if(isAnyHeaderUnloaded){
	  			//Cancel all running jobs of that type
	                 for (Job j : Job.getJobManager().find(null)) {
	                 	if(j instanceof ComponentHeaderLoadingJob){
	                 		j.cancel();
	                 	}
	                 }
	                 	  
	  			  ComponentHeaderLoadingJob loadingJob = new ComponentHeaderLoadingJob(
	  				  UtilsText.safeString(jobName), map);
	  				  loadingJob.setPriority(DECORATE);
			          loadingJob.schedule();
	  		  }

			return Status.OK_STATUS;
		}

      };
      job.setUser(false);
      job.schedule();
   }

   /**
    * Replaces the tree columns with those of the given provider and restores their saved settings;
    * with no column provider the tree has no columns and the header row is hidden.
    */
   private void createDynamicColumns(IColumnProvider columnProvider) {
      for (final TreeColumn column : viewer.getTree()
            .getColumns()) {
         column.dispose();
      }
      if (columnProvider != null) {
         columnProvider.createColumns(viewer);
         columnProvider.loadPreferences(viewer, prefs);
      }
      viewer.getTree()
            .setHeaderVisible(viewer.getTree()
                  .getColumnCount() > 0);
   }

   /**
    * Rebuilds the description area for a provider. When the guide provider returns no panel, a 1x1
    * composite is placed with a null layout, so the area keeps that size instead of being
    * stretched by FillLayout.
    */
   private void updateGuidePanel(ISelectorPageProvider provider) {
      for (final Control c : panelDescription.getChildren()) {
         c.dispose();
      }
      panelDescription.setLayout(new FillLayout());
      pluginGuideChildPanel = provider.getGuideProvider()
            .createGuidePanel(panelDescription, viewer.getInput(), this);
      if (pluginGuideChildPanel == null) {
         Composite c = new Composite(panelDescription, SWT.NONE);
         c.setSize(1, 1);
         panelDescription.setLayout(null);
      }
      panelDescription.layout(true);
      panel.layout(true);
   }

   /**
    * The context menu is emptied and refilled on each showing through fillContextMenu, so the
    * expand and collapse items follow the current provider. Registering it with the site lets
    * other plug-ins add entries at MB_ADDITIONS.
    */
   private void hookContextMenu() {
      MenuManager menuMgr = new MenuManager(
            "#PopupMenu"); //$NON-NLS-1$
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener() {

         @Override
         public void menuAboutToShow(IMenuManager manager) {
            BeanSelectorView.this.fillContextMenu(manager);
         }
      });
      Menu menu = menuMgr.createContextMenu(viewer.getControl());
      viewer.getControl()
            .setMenu(menu);
      // Registration with the site is what lets object contributions appear for the tree's
      // selection.
      getSite().registerContextMenu(menuMgr, viewer);
   }

   /**
    * The view's pull-down menu is rebuilt on each showing the same way; the toolbar is filled
    * once.
    */
   private void contributeToActionBars() {
      IActionBars bars = getViewSite().getActionBars();
      IMenuManager pullDownMngr = bars.getMenuManager();
      pullDownMngr.setRemoveAllWhenShown(true);

      pullDownMngr.addMenuListener(new IMenuListener() {

         @Override
         public void menuAboutToShow(IMenuManager manager) {
            fillLocalPullDown(manager);
         }
      });

      fillLocalToolBar(bars.getToolBarManager());
   }

   /**
    * Pull-down entries in order: both add actions, expand and collapse for tree-shaped input, a
    * fresh refresh action, help, the additions group and the repository configuration action.
    */
   void fillLocalPullDown(IMenuManager manager) {

      manager.add(actionAddToProject);
      manager.add(actionAddToProjectWizard);
      if (selectedProvider != null && selectedProvider.isInputAsTree()) {
         manager.add(new Separator());
         manager.add(actionExpandAll);
         manager.add(actionCollapseAll);
      }

      manager.add(new Separator());

      // A new Action is built on each menu showing; it always clears the component cache before
      // rebuilding the list.
      final Action refresh = new Action() {

         @Override
         public void run() {
            refreshComponentList(true);
            super.run();
         }
      };
      refresh.setText(Messages.BeanSelectorView_RefreshCommand);
      manager.add(refresh);
      manager.add(actionHelpOnBean);
      manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      manager.add(actionConfigureRepositories);
   }

   /**
    * Same items as the pull-down minus refresh and repository configuration, with the MB_REFRESH
    * separator as a target group for contributions.
    */
   void fillContextMenu(IMenuManager manager) {
      manager.add(actionAddToProject);
      manager.add(actionAddToProjectWizard);

      manager.add(new Separator());
      if (selectedProvider != null && selectedProvider.isInputAsTree()) {
         manager.add(actionExpandAll);
         manager.add(actionCollapseAll);
      }

      // Named group that other plug-ins can contribute into.
      manager.add(new Separator(MB_REFRESH));
      manager.add(actionHelpOnBean);
      // Other plug-ins can contribute there actions here
      manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
   }

   /**
    * The toolbar holds only the add action.
    */
   private void fillLocalToolBar(IToolBarManager manager) {
      manager.add(actionAddToProject);
      manager.add(new Separator());
   }

   /**
    * Creates every action used by the menus, toolbar and double-click. Enablement of add, wizard
    * add, help, expand and collapse is set later by enableActionsBasedOnSelection and
    * enableActionsForProvider.
    */
   private void makeActions() {
      // Opens the preference dialog on the page with the given id, parented to the active shell.
      actionConfigureRepositories = new Action() {

         @Override
         public void run() {
            final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
                  PlatformUI.getWorkbench()
                        .getDisplay()
                        .getActiveShell(),
                  "com.lorridor.core.client.page", null, null); //$NON-NLS-1$
            dialog.open();
         }
      };
      actionConfigureRepositories.setText(Messages.BeanSelectorView_ConfigureRepositories);
      actionExpandAll = new Action() {

         @Override
         public void run() {
            viewer.expandAll();
         }
      };
      actionExpandAll.setText(Messages.BeanSelectorView_ExpandAll);
      actionCollapseAll = new Action() {

         @Override
         public void run() {
            viewer.collapseAll();
         }
      };
      actionCollapseAll.setText(Messages.BeanSelectorView_CollapseAll);
      // For a multiple-bean header the CPU-specific header of the selected project's active CPU is
      // used; a template reference is replaced by its base component reference, so help always
      // targets a component.
      actionHelpOnBean = new Action() {

         @Override
         public void run() {
            IComponentHeader selHeader = getSelectedObjectAsHeader();
            if (selHeader != null) {
               // findExactHeaderForCpu is called with a null CPU when no project is selected.
               if (selHeader instanceof MultipleBeanHeader) {
                  ProjectPE project = getSelectedExpertProject();
                  selHeader = CreateComponentOperation
                        .findExactHeaderForCpu(selHeader, project != null ? project
                              .getActiveCpu() : null);
               }
               IComponentReference ref4Help = selHeader.getComponentReference();
               if (ref4Help instanceof ITemplateReference) {
                  ref4Help = ((ITemplateReference)ref4Help).getBaseComponentReference();
               }
               if (ref4Help != null) {
                  PEApi.showHelpForComponent(ref4Help);
               }
            }
         }
      };
      actionHelpOnBean.setText(Messages.BeanSelectorView_HelpOnComponent);

      // A selected header or reference goes to addBeanToProjectAction; a template goes to the
      // import wizard; anything else shows the no-selection message.
      actionAddToProject = new Action() {

         @Override
         public void run() {
            IComponentHeader beanHeader = getSelectedObjectAsHeader();
            if (beanHeader != null) {
               addBeanToProjectAction(beanHeader, defaultAutoConnectPeriphery);
            }
            else if (selectedObject instanceof IPExProjectTemplate) {
               addTemplateToProjectAction((IPExProjectTemplate) selectedObject);
            }
            else {
               BeanSelectorView.this.showMessage(Messages.BeanSelectorView_NO_BEAN_SELECTED);
            }
         }
      };
      actionAddToProject.setText(Messages.BeanSelectorView_ADD_TO_PROJECT);
      actionAddToProject.setToolTipText(Messages.BeanSelectorView_ADD_TO_PROJECT_HINT);
      actionAddToProject.setImageDescriptor(BeanSelectorActivator.getImageDescriptor(
            "com.freescale.lorridor.ui.selector", IMG_ADD_ICON)); //$NON-NLS-1$
      // Starts disabled; it becomes enabled only for one selected component or template with a
      // project selected.
      actionAddToProject.setEnabled(false);

      // Opens the add-with-wizard flow for the selected header; templates are not handled here.
      actionAddToProjectWizard = new Action() {

         @Override
         public void run() {
            IComponentHeader beanHeader = getSelectedObjectAsHeader();
            if (beanHeader != null) {
               addBeanToProjectWithWizard(beanHeader, defaultAutoConnectPeriphery);
            }
            else {
               BeanSelectorView.this.showMessage(Messages.BeanSelectorView_NO_BEAN_SELECTED);
            }
         }
      };
      actionAddToProjectWizard.setText(Messages.BeanSelectorView_ADD_TO_PROJECT_WIZARD);
      actionAddToProjectWizard.setToolTipText(Messages.BeanSelectorView_ADD_TO_PROJECT_HINT);
      actionAddToProjectWizard.setImageDescriptor(BeanSelectorActivator.getImageDescriptor(
            "com.freescale.lorridor.ui.selector", IMG_ADD_ICON)); //$NON-NLS-1$

      // Double-click dispatch by element type: categories toggle expansion; headers and references
      // are added only when the add action is enabled, so the same conditions apply as for the
      // toolbar; templates start import; adaptables resolve to a header; anything else asks the
      // provider to perform its action and shows the returned input.
      doubleClickAction = new Action() {

         @Override
         public void run() {
            ISelection selection = viewer.getSelection();
            final Object obj = ((IStructuredSelection) selection)
                  .getFirstElement();
            if (obj instanceof BeanCategory) {
               viewer.setExpandedState(obj, !viewer.getExpandedState(obj));
            }
            else if (obj instanceof IComponentHeader) {
               // An unloaded reference returns no header and is ignored below, as is a header
               // while the add action is disabled.
               if (actionAddToProject.isEnabled()) {
                  addBeanToProjectAction((IComponentHeader) obj,
                        defaultAutoConnectPeriphery);
               }
            }
            else if (obj instanceof IComponentReference) {
               if (actionAddToProject.isEnabled()
                     && ((IComponentReference)obj).getComponentHeader() != null) {
                  addBeanToProjectAction(
                        ((IComponentReference)obj).getComponentHeader(),
                        defaultAutoConnectPeriphery);
               }
            }
            else if (obj instanceof IPExProjectTemplate && obj != null) {
               addTemplateToProjectAction((IPExProjectTemplate)obj);
            }
            else {
               IComponentHeader bh = null;
               if (obj instanceof IAdaptable) {
                  bh = ((IAdaptable)obj)
                        .getAdapter(IComponentHeader.class);
               }
               if (bh != null) {
                  addBeanToProjectAction(bh, defaultAutoConnectPeriphery);
               }
               else {
                  // Fallback navigation: the provider maps the element and current input to new
                  // input, which changeSelectorInputData installs and which refreshes the guide
                  // panel.
                  final ISelectorPageProvider selProviderLoc = getSelectedProvider();
                  if (selProviderLoc != null) {

                     final Object newInput = selProviderLoc.performAction(obj,
                           viewer.getInput());
                     changeSelectorInputData(newInput);
                  }
               }
            }
         }
      };
   }


   /**
    * Removes selected components and templates from their repositories after checks. Elements are
    * grouped first: a multiple-bean header becomes a group of all its references, an MCU header a
    * group of processor variant references. Any non-removable or project-used member keeps its
    * whole group. The user sees errors, then a confirmation with the names, and only then are
    * references and templates removed and the tree refreshed.
    */
   public void deleteListOfElements(@NonNull List<Object> listToDelete){
	      Set<IComponentReference> refs = new HashSet<>();
	      Set<PExProjectTemplate> temps = new HashSet<>();
	      Map<MCUBeanHeader, Set<String>> procNameMap = new HashMap<>();
	      Map<IComponentHeader, Set<IComponentReference>> procAndMultiReferencesMap = new HashMap<>();
	      // Elements that are none of the four handled types are ignored.
	      for(Object header : listToDelete){
	    	  // Every inner header with a reference joins both the removal set and this header's
	    	  // group.
	    	  if(header instanceof MultipleBeanHeader){
	    		  Set<IComponentReference> multiRefs = new HashSet<>();
	    		  for(IComponentHeader h: ((MultipleBeanHeader)header).getHeaders()){
	    			  IComponentReference r = h.getComponentReference();
	    	    	  if(r == null) continue;
	    	    	  multiRefs.add(r);
	 	              refs.add(r);	    	    			  
	    		  }
	    		  procAndMultiReferencesMap.put((IComponentHeader)header, multiRefs);
	    	  }else if(header instanceof MCUBeanHeader){ 
	    		  // For an MCU header, the references to delete are the processor components
	    		  // listed as variants of its MCU name or that name's SDK-version name. Headers
	    		  // without an MCU name or reference are skipped.
	    		  Set<String> processorsNames = new HashSet<>();
	    		  Set<IComponentReference> processorsRefs = new HashSet<>();
	    		  String mcuName = ((MCUBeanHeader)header).getMcuName();
	    		  IComponentReference r = ((MCUBeanHeader)header).getComponentReference();
	    		  if(r == null || mcuName == null) continue;
	    		  SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();  
	    		  Map<String, Set<String>> map = new HashMap<String, Set<String>>();
	    		  // All MCU names supported by the header's CPU type, merged with their SDK names;
	    		  // each name's SDK-version name is added too when it differs.
	    		  String[] mcus = supportedDerivatives.mergeSdkMcuNames(supportedDerivatives.getMcuNamesForCpu(((MCUBeanHeader) header).getType()));
	    		  Set<String> mcuNames = new HashSet<String>();
	    		  for(String s : mcus){
	    			  String sdkName = supportedDerivatives.getSdkVersionMcuName(s);
	    			  mcuNames.add(s);
	    			  if(!sdkName.equals(s)){
	    				  mcuNames.add(sdkName);    				  
	    			  }
	    		  }
	    		  // Maps each MCU name to the component names of its derivative's variants; a name
	    		  // without a derivative maps to an empty set.
	    		  for (String s : mcuNames) {
	    			McuDerivative d = supportedDerivatives.getMcuDerivative(s);
					Set<String> fileNames = new HashSet<String>();
					if(d != null){
						for(McuCpuVariant variant : d.variants){
							fileNames.add(variant.getComponent());
						}
					}
					map.put(s, fileNames);
					
				}
	    		  
	    		  // Resolves each variant component name against the processor components of the
	    		  // header's repository. If several references share a name, the last one iterated
	    		  // is kept.
	    		  Map<String, List<IComponentReference>> mapRefs = new HashMap<>();
	    		  for(String key : map.keySet()){
	    			  List<IComponentReference> list = new ArrayList<IComponentReference>();
	    			 for(String s : map.get(key)){
	    				 IComponentReference variantRef = null;
	    				 for (IComponentReference ref : r.getRepository().getProcessorComponents()) {
								if(ref.getName().equals(s)){
									variantRef = ref;
								}
						}
	    				 if(variantRef != null){
	    					 list.add(variantRef);
		    				 // Only variants of this header's own MCU name, or its SDK-version
		    				 // name, are deleted; variants of other names are only recorded in
		    				 // mapRefs.
		    				 if(key.equals(mcuName) || key.equals(supportedDerivatives.getSdkVersionMcuName(mcuName))){
							     refs.add(variantRef);
							     processorsRefs.add(variantRef);
		    				 }
	    				 }
	    			}
	    			mapRefs.put(key, list);
	    		  }
	    		  procAndMultiReferencesMap.put((IComponentHeader)header, processorsRefs);
		  		  // Collects names shown in the confirmation: the header's MCU name plus every
		  		  // other non-_4SDK name whose variant references are all in the deletion set.
		  		  // Example: variants X to {c1, c2} and Y to {c1}, deleting X covers Y, giving X
		  		  // and Y; if Y had {c1, c3} only X is listed.
		  		  processorsNames.add(mcuName);
		  		  List<String> namesWithoutExtension = new ArrayList<>();
		  		  for(String s : mcuNames){
		  			  if(!s.endsWith("_4SDK")){
		  				namesWithoutExtension.add(s);
		  			  }
		  		  }
    			 for (String name : namesWithoutExtension) {
					if(name.equals(mcuName)) continue;
	    			 boolean contains = true;
					for (IComponentReference n : mapRefs.get(name)) {
						if(!procAndMultiReferencesMap.get(header).contains(n)){
							contains = false;
							break;
						}
					}
					if(contains){
						processorsNames.add(name);
					}
				}
    		  procNameMap.put((MCUBeanHeader)header, processorsNames);
	    	  }
	    	  else if(header instanceof IComponentHeader){
	    	      // A plain header contributes its reference alone; headers without a reference
	    	      // are skipped.
	    	      IComponentReference r = ((IComponentHeader)header).getComponentReference();
	    	      if(r == null) continue;
	              refs.add(r);
	    	  }else if(header instanceof PExProjectTemplate){
	    		  temps.add((PExProjectTemplate) header);
	    	  }
	      }
	      // Each reference and template explaining why it cannot be removed contributes its reason
	      // as one line of the error message.
	      Set<IComponentReference> errorRefs = new HashSet<>();
	      Set<PExProjectTemplate> errorTemps = new HashSet<>();
	      String errorMsg = "";
	      for (IComponentReference r : refs) {
	         String s = r.getReasonWhyNotRemovable();
	         if (s != null) {
	            errorMsg += s + System.getProperty("line.separator"); //$NON-NLS-1$
	            errorRefs.add(r);
	         }
	      }
	      // A group is all or nothing. Example: a multiple-bean header with references a and b
	      // where a is not removable puts b into errorRefs too, so neither is removed.
	      for (IComponentHeader bh : procAndMultiReferencesMap.keySet()) {
	    	  for(IComponentReference ref : procAndMultiReferencesMap.get(bh)){
	    		  if(errorRefs.contains(ref)){
	    			  errorRefs.addAll(procAndMultiReferencesMap.get(bh));
	    			  break;
	    		  }
	    	  }
		      
		}
	      
	      for (PExProjectTemplate t : temps) {
	    	  String s = t.getReasonWhyNotRemovable();
	    	  if (s != null) {
	    		  errorMsg += s + System.getProperty("line.separator"); //$NON-NLS-1$
	    		  errorTemps.add(t);
	    	  }
	      }
	      
	      // Blocked entries are dropped; the error dialog appears next, but the remaining entries
	      // still continue to the usage check.
	      refs.removeAll(errorRefs);
	      temps.removeAll(errorTemps);
	      if (!errorMsg.isEmpty()) {
	         MessageDialog.openError(getSite().getShell(),
	               Messages.BeanSelectorView_ErrorDeletingComponentTitle, errorMsg);
	      }

	      // Nothing left to remove, so no further dialog appears.
	      if (refs.isEmpty() && temps.isEmpty()) {
	         return;
	      }
	      // References used by any open project are listed per reference with comma-separated
	      // project file paths in one error dialog and excluded from removal.
	      final Map<IComponentReference, Collection<IPEProject>> projects = new HashMap<IComponentReference, Collection<IPEProject>>();
	      for (IComponentReference r : refs) {
	         Collection<IPEProject> usingProjects = ProjectManager.getDefault()
	               .findProjectsUsingComponent(r);
	         if (!usingProjects.isEmpty()) {
	            projects.put(r, usingProjects);
	         }
	      }
	      if (projects.size() > 0) {
	         String completeMsg = ""; //$NON-NLS-1$
	         for (IComponentReference r : projects.keySet()) {
	            String projectNames = null;
	            for (IPEProject proj : projects.get(r)) {
	               if (projectNames == null) {
	                  projectNames = proj.getProjectFile()
	                        .getFullPath()
	                        .toString();
	               }
	               else {
	                  projectNames += ", " + proj.getProjectFile()
	                        .getFullPath();
	               }
	            }
	            completeMsg += MessageFormat.format(
	                  Messages.BeanSelectorView_DeleteComponentDialogErrorProjectMsg, r.getName(),
	                  projectNames) + System.getProperty("line.separator"); //$NON-NLS-1$
	         }
	         MessageDialog.openError(getSite().getShell(),
	               Messages.BeanSelectorView_DeleteComponentDialogTitle, completeMsg);
	      }
	      
	      // A group with any project-used member is removed entirely from the removal set.
	      for (IComponentHeader bh : procAndMultiReferencesMap.keySet()) {
	    	  	  for(IComponentReference ref : procAndMultiReferencesMap.get(bh)){
			    	  if(projects.containsKey(ref)){
			    	      refs.removeAll(procAndMultiReferencesMap.get(bh));
			    	      break;
			    	  }
	    	  } 
		  }
			
		refs.removeAll(projects.keySet());
	      final Set<String> componentNames = new HashSet<String>();
	      // Builds the names for confirmation: a variant contributes its base type name, a
	      // non-processor its own name, and a processor in an MCU group its group's collected MCU
	      // names. The labelled break stops at the first group containing the reference.
	      for (IComponentReference r : refs) {
	    	  if(r.isVariantOfAnotherComponent()){
	    		componentNames.add(ComponentVariants.removeVariantFromComponentTypeName(r.getName()));
	    		continue;
	    	  }else if(!r.isProcessor()){
	    	    componentNames.add(r.getName());
	    	  }
	    	  headers:
	    	  for(IComponentHeader h : procNameMap.keySet()){
	    		  for(IComponentReference nr : procAndMultiReferencesMap.get(h)){
	    			  if(nr.equals(r)){
	    				  componentNames.addAll(procNameMap.get(h));
	    				  break headers;
	    			  }
	    		  }
	    	  }
	      }
	      for(IPExProjectTemplate t : temps){
	    	  componentNames.add(t.getName());
	      }
	      
	      // Joins the names with commas; the set gives no guaranteed order.
	      String finalNames = null;
	      for (String s : componentNames) {
	         if (finalNames == null) {
	            finalNames = s;
	         }
	         else {
	            finalNames = finalNames + ", " + s; //$NON-NLS-1$
	         }
	      }

	      // Checked again because the usage step may have emptied the removal set.
	      if (refs.isEmpty() && temps.isEmpty()) {
	         return;
	      }

	      // Cancelling the confirmation removes nothing.
	      if (!MessageDialog.openConfirm(getSite().getShell(),
	            Messages.BeanSelectorView_DeleteConfirmationDialogHeader,
	            MessageFormat.format(Messages.BeanSelectorView_DeleteComponentDialogMsg,
	                  finalNames))) {
	         return;
	      }

	      // Removal happens only after the user confirmed; the refresh below redraws the tree
	      // afterwards.
	      for (IComponentReference r : refs) {
	         r.removeFromRepository();
	      }
	      
	      for (PExProjectTemplate t : temps) {
	    	  t.removeFromRepository();
	      }

	      viewer.refresh();
   }
   
   /**
    * @param enabled
    *           true if user requests component filtering according to selected
    *           cpu
    */
   protected void setFilteringByFamily(boolean enabled) {
	   isFamilyFilteringOn = enabled;
      // Sets or clears the FAMILY bit in the filter bitmask; the tree is updated only when the
      // bitmask actually changed, so enabling when the bit is already set does nothing.
      int prevFilter = componentFilter.getFilter();
      if (enabled) {
         componentFilter.setFilter(prevFilter | ComponentsFilter.FAMILY);
      }
      else {
         componentFilter.setFilter(prevFilter & ~ComponentsFilter.FAMILY);
      }
      if (componentFilter.getFilter() != prevFilter) {
         updateComponentFilter(enabled);
      }
   }
   
   /**
    * Refreshes the filtered tree. When filtering is on, a project is selected, the page is not
    * template-only and the active CPU's database information is not complete for all components,
    * that information is first built in a background job and the refresh follows on the UI thread;
    * otherwise the refresh is immediate.
    */
   void updateComponentFilter(boolean enabled){
	  ProjectPE selectedProject = getSelectedExpertProject();
      // selectedProvider is dereferenced only when a project is selected and enabled is true.
      if (selectedProject != null
            && enabled && !selectedProvider.isOnlyTemplateIncludeIn()) {
         CPU cpu = selectedProject.getActiveCpu();
         if (cpu != null) {
            IComponentReference ref = cpu.getComponentReference();
            if (ref != null) {
               final CpuDBInformation dbInfo = CpuDBInformation.getCpuDBInformation(ref);
               // Returning here skips the immediate refresh; the job calls componentsFilterChanged
               // when the update is done, and nothing happens if the tree is already disposed.
               if (!dbInfo.isUpdatedForAllComponents()) {
                  if (viewer != null && !viewer.getTree().isDisposed()) {
                     Job waiting = new Job(
                           Messages.BeanSelectorView_UpdateSupportedComponents) {

                        @Override
                        protected IStatus run(IProgressMonitor monitor) {
                           // A null monitor is replaced so updateForAllComponents always gets a
                           // usable one.
                           dbInfo.updateForAllComponents(monitor == null ? new NullProgressMonitor()
                                 : monitor);
                           if (viewer != null && !viewer.getTree().isDisposed()) {
                              UIJobHelper.runUIJobSystem(new Runnable() {

                                 @Override
                                 public void run() {
                                    if (viewer != null && !viewer.getTree().isDisposed()) {
                                       componentsFilterChanged();
                                    }
                                 }
                              }, viewer.getTree().getDisplay());
                           }
                           return Status.OK_STATUS;
                        }
                     };
                     waiting.schedule();
                  }
                  return;
               }
            }
         }
      }
      componentsFilterChanged();
	
   }

   /**
    * Re-applies filters, restores the provider's saved expansion and updates the status bar; a
    * disposed tree is ignored.
    */
   void componentsFilterChanged() {
      if (viewer != null && !viewer.getTree().isDisposed()) {
         viewer.refresh();
         if (selectedProvider != null) {
            viewer.setExpandedTreePaths(selectedProvider.getExpandedState());
         }
         updateStatusBar(getSelectedExpertProject());
      }
   }

   /**
    * Must run on the UI thread, since Display.getCurrent gives the display for the busy cursor. It
    * optionally clears the bean cache, fires a multiple-components-added event for the selected
    * repository or each repository, then reselects the current provider to rebuild the input.
    */
   public void refreshComponentList(final boolean invalidateCache) {
      BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

         @Override
         public void run() {
            final BeanManager bm = PEApi.getDefault()
                  .getBeanManager();
            if (invalidateCache) {
               bm.clearBeansCache();
            }
            IComponentRepository selectedRepository = lastSelectedRepository;
            if (selectedRepository == null) {
               for (IComponentRepository rep : PEApi.getPEApplicationNonNull()
                     .getComponentRepositoryCenter()
                     .getRepositories()) {
                  PEApi.getPEApplicationNonNull()
                        .getComponentRepositoryCenter()
                        .fireComponentChangeEvent(
                              rep,
                              ComponentRepositoriesConfiguration.RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED,
                              ""); //$NON-NLS-1$
               }
            }
            else {
               PEApi.getPEApplicationNonNull()
                     .getComponentRepositoryCenter()
                     .fireComponentChangeEvent(
                           selectedRepository,
                           ComponentRepositoriesConfiguration.RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED,
                           ""); //$NON-NLS-1$
            }

            final ISelectorPageProvider selProviderLoc = getSelectedProvider();
            if (selProviderLoc != null) {
               selectPageProvider(selProviderLoc);
            }
         }
      });
   }

   /**
    * Adds a header to the project in a job. A header with the attribute read here opens the MCU
    * wizard instead. A multiple-bean header is narrowed to the active CPU. Headers with the
    * SharedDriverSupport option first ask how to share the driver. Both jobs use the project's
    * scheduling rule, so they never run at the same time as other jobs holding that rule.
    */
   public void addComponentInJob(final @NonNull IPEProject project, final IComponentHeader header,
         final String autoConnectPeriphery, boolean foregroundJob) {
      // Any non-null value of this attribute sends the header to MCUAddWizard with its value as
      // the MCU name, and nothing else is done.
      Object mcuAttribute = header.getAttribute("CW_MCU_NAME"); //$NON-NLS-1$
      if (mcuAttribute != null) {
         MCUAddWizard.runWizard(getSite().getPart(), new StructuredSelection(header),
               project, (String) mcuAttribute, header.getComponentReference());
         return;
      }
      CPU cpu = project.getActiveCpu();
      final IComponentHeader forcedHeader;
      // Without an active CPU the multiple-bean header is used as it is.
      if (cpu != null && header instanceof MultipleBeanHeader) {
         forcedHeader = CreateComponentOperation.findExactHeaderForCpu(header, cpu);
      }
      else {
         forcedHeader = header;
      }
      
      HashMap<String, String> beanOptions = forcedHeader.getOptions();
      // Existing sharing components of the same type are offered by name; the map keeps the Bean
      // for the name chosen later.
      if(beanOptions!=null && beanOptions.containsKey("SharedDriverSupport")){ //$NON-NLS-1$
         SharedDistinctChooseDialog dlgShared = new SharedDistinctChooseDialog(ShellProvider.getAnyShellParent(Display.getDefault()));
         final SharedComponents sharing = new SharedComponents(project);
         Collection<Bean> sharingComponents = sharing.getSharingComponents(forcedHeader.getType());
         final HashMap<String,Bean> helpTable = new HashMap<String, Bean>();
         if(sharingComponents.size() > 0){
            String[] list = new String[sharingComponents.size()];
            int i=0;
            for(Bean b : sharingComponents){
               list[i++] = b.getName();
               helpTable.put(b.getName(), b);
            }
            dlgShared.setExistingList(list);
         }
         // Any result other than OK ends the call without changes.
         int result = dlgShared.open();
         // Any dialog result other than OK ends the call without changes.
         if(result != Window.OK){
            return;
         }
         
         // Records the operation on the project with a label made from the component's UI type,
         // before the sharing job is scheduled.
         project.doPEoperation(UtilsText.safeString(MessageFormat.format(Messages.BeanSelectorView_Undo_AddComponent, forcedHeader.getTypeForUI())));

         // Mode 0 falls through to the ordinary create operation below; mode 1 creates a new
         // sharing component, mode 2 adds to the chosen existing one; any other mode is only
         // logged.
         final int mode = dlgShared.getMode(); 
         if(mode!=0){
            Job job = new Job(MessageFormat.format(Messages.BeanSelectorView_JobNewComponent,
                  forcedHeader.getTypeForUI())) {
               @Override
               protected IStatus run(IProgressMonitor monitor) {
                  switch(mode){
                  case 0:
                     break;
                  case 1:
                     sharing.createNewSharingComponent(forcedHeader.getType());
                     break;
                  case 2:
                     Bean sharingComp = helpTable.get(dlgShared.getSelectedSharedName()); 
                     if(sharingComp==null){
                        Logging.log("Existing distinct - NULL sharing component", "com.freescale.lorridor.ui.selector"); //$NON-NLS-1$ //$NON-NLS-2$
                     }else{
                        sharing.addNewSharedComponent(forcedHeader.getType(), sharingComp);
                     }
                     break;
                  default:
                     Logging.log("Shared-distinct - unknown mode", "com.freescale.lorridor.ui.selector"); //$NON-NLS-1$ //$NON-NLS-2$
                  }
                  return Status.OK_STATUS;
               }

               // Lets job-manager queries by this family string find the job.
               @Override
               public boolean belongsTo(Object family) {
                  return "Processor Expert Project Job".equals(family); //$NON-NLS-1$
               }
            };
            // The project's rule keeps this job serialized with other jobs holding it;
            // foregroundJob decides whether the job is a user job with visible progress.
            job.setRule(project.getJobScheduleRule());
            job.setUser(foregroundJob);
            job.setPriority(Job.SHORT);
            job.schedule();
            return;
         }
      }

      // Ordinary path: the create operation is configured on the caller's thread and runs in the
      // job.
      final CreateComponentOperation operation = new CreateComponentOperation();
      operation.setOptions(forcedHeader, project, autoConnectPeriphery);
      Job job = new Job(MessageFormat.format(Messages.BeanSelectorView_JobNewComponent,
            forcedHeader.getTypeForUI())) {

         @Override
         protected IStatus run(IProgressMonitor monitor) {
            return operation.run(monitor);
         }

         @Override
         public boolean belongsTo(Object family) {
            return "Processor Expert Project Job".equals(family); //$NON-NLS-1$
         }
      };
      job.setRule(project.getJobScheduleRule());
      job.setUser(foregroundJob);
      job.setPriority(Job.SHORT);
      job.schedule();
   }

   /**
    * Entry point for the add action and double-click. A first registered wizard asking for
    * RUN_WIZARD hands over to the wizard flow; PE mode 2 and frozen code generation refuse with an
    * error dialog; with no project selected nothing happens.
    */
   void addBeanToProjectAction(final IComponentHeader header,
         final String autoConnectPeriphery) {

      final Collection<IAddComponentWithWizardInfo> wizardInfos = AddWizardExtension.getWizards(header.getRequestedType());
      if ( !wizardInfos.isEmpty() && IAddComponentWithWizardInfo.AddComponentBehavior.RUN_WIZARD
            .equals(wizardInfos.iterator().next().getAddComponentBehavior())) {
         addBeanToProjectWithWizard(header, defaultAutoConnectPeriphery);
         return;
      }
      
      ProjectPE project = getSelectedExpertProject();
      if (project != null && project.getPEmode() == 2) {
         MessageDialog.openError(
               getSite().getShell(),
               Messages.BeanSelectorView_Error,
               MessageFormat.format(Messages.BeanSelectorView_CannotAddComponent,
                     header.getTypeForUI()));
         return;
      }
      if (project != null && project.isCodeGenerationFrozen()) {
         MessageDialog.openError(
               getSite().getShell(),
               Messages.BeanSelectorView_Error,
               MessageFormat.format(Messages.BeanSelectorView_CannotAddComponentFrozenProject,
                     header.getTypeForUI()));
         return;
      }
      if (project != null) {
         // Foreground, user-visible progress is used for CPU beans and when the project is not
         // ready or is busy.
         addComponentInJob(project, header, autoConnectPeriphery, header.isCpuBean() || !project.isProjectReady() || project.isBusy());
      }
   }
   
   /**
    * Imports a template through an import wizard: one wizard id when isItPEBFile is true, another
    * otherwise. Runs only with a project selected and an existing file; a wizard creation failure
    * returns silently.
    */
   void addTemplateToProjectAction(@NonNull IPExProjectTemplate template) {
	      ProjectPE project = getSelectedExpertProject();
	      if (project != null) {
	    	  File file = new File(template.getAbsolutePath());
	         if (file.isFile()){
	            IWizardDescriptor wizDescr = PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(template.isItPEBFile() ? "com.lorridor.ui.importexport.boardconfiguration.importboardconfiguration" //$NON-NLS-1$
	            		: "com.lorridor.ui.importexport.project.importcomponents"); //$NON-NLS-1$
	            IImportWizard wizard = null;
	            try {
	               wizard = (IImportWizard)wizDescr.createWizard();
	            } catch (CoreException e) {
	               return;
	            }

	            assert(wizard != null);

	           //Let's fill a wizard with selected data
	               IWorkbenchPart targetPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
	               IWorkbenchPartSite site = targetPart.getSite();
	               final IWorkbenchWindow window = site.getWorkbenchWindow();
	               IProject proj = ProjectSelectionHelper.getSelectedProjectInNavigator(site);
	               // The wizard's selection holds the navigator's selected project, when there is
	               // one, followed by the template.
	               List<Object> selection = new ArrayList<Object>();
	               if(proj!=null) selection.add(proj);
	               selection.add(template); 
	               wizard.init(window.getWorkbench(), new StructuredSelection(selection));
	               WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
	               dialog.open();
	         }
	      }
	   }


   /**
    * Adds a header through a wizard. The header is first narrowed to the active CPU. A registered
    * add-wizard extension gets a callback that creates the component; otherwise the wizard class
    * is loaded by reflection from the wizard bundle, and a result of Integer 0 schedules the
    * component creation. Reflection errors are logged and nothing is added.
    */
   protected void addBeanToProjectWithWizard(IComponentHeader header,
         String autoConnectPeriphery) {
      final ProjectPE project = getSelectedExpertProject();
      if (project != null && project.getPEmode() == 2) {
         MessageDialog.openError(
               getSite().getShell(),
               Messages.BeanSelectorView_Error,
               MessageFormat.format(Messages.BeanSelectorView_CannotAddComponent,
                     header.getTypeForUI()));
         return;
      }
      if (project != null) {
         final IComponentHeader exactHeaderForCpu = CreateComponentOperation.findExactHeaderForCpu(header, project.getActiveCpu());
         final Collection<IAddComponentWithWizardInfo> wizards = AddWizardExtension
               .getWizards(exactHeaderForCpu.getRequestedType());
         if (!wizards.isEmpty()) {
            final IAddComponentWithWizardInfo wizardInfo = wizards.iterator().next();
            // Only the first registered wizard is used; the callback it calls creates the
            // component on demand.
            wizardInfo
                  .getWizard()
                  .showAddWithWizardDialog( exactHeaderForCpu.getRequestedType(), new ICreateComponentCallback() {

                     @Override
                     public IComponent createComponent(final IProgressMonitor userMonitor) {
                        // The callback schedules the creation job and blocks until it ends, so the
                        // wizard gets the created component back; an interrupt is printed and the
                        // current result is returned anyway.
                        final CreateComponentOperation operation = new CreateComponentOperation();
                        operation.setOptions(exactHeaderForCpu,
                              project, defaultAutoConnectPeriphery);
                        final Job job = new Job(MessageFormat.format(
                              Messages.BeanSelectorView_JobNewComponent,
                              exactHeaderForCpu.getTypeForUI())) {

                           @Override
                           protected IStatus run(IProgressMonitor monitor) {
                        	  // Progress is reported both to the job's monitor and to the wizard's
                        	  // monitor when the wizard passes one.
                        	  final IProgressMonitor wrappedMonitor = userMonitor == null ? monitor : new ProgressMonitorWrapper(monitor) {
												@Override
												public void beginTask(String name, int totalWork) {
													userMonitor.beginTask(name, totalWork);   
											        super.beginTask(name, totalWork);   												
												}

												@Override
												public void done() {
													userMonitor.done();
											        super.done();    											        
												}

												@Override
												public void setTaskName(String name) {
													userMonitor.setTaskName(name);
											        super.setTaskName(name);   												
												}

												@Override
												public void subTask(String name) {
													userMonitor.subTask(name);  
											        super.subTask(name);   												
												}

												@Override
												public void worked(int work) {
													userMonitor.worked(work);  
											        super.worked(work);   												
												}
                        	  
                        	  };
                              return operation.run(wrappedMonitor);
                           }
                         };
                        job.setRule(project.getJobScheduleRule());
                        job.setUser(true);
                        job.setPriority(Job.SHORT);
                        job.schedule();

                        try {
                           job.join();
                        }
                        catch (InterruptedException e) {
                           e.printStackTrace();
                        }
                    	
                        return operation.getResultComponent();
                     }
                  }, project, getSite().getShell());
         }
         else {
            // Without the wizard bundle an error dialog names the missing bundle and nothing is
            // added.
            Bundle b = Platform.getBundle(COM_LORRIDOR_COMPONENTS_PROJECTWIZARD);
            if (b == null) {
               MessageDialog
                     .openError(
                           getSite().getShell(),
                           Messages.BeanSelectorView_Error,
                           MessageFormat
                                 .format(Messages.BeanSelectorView_MissingWizardPlugin,
                                       COM_LORRIDOR_COMPONENTS_PROJECTWIZARD));
               return;
            }

            try {
               b.start();
               final Class clazz = b
                     .loadClass("com.lorridor.components.projectwizard.SinglePage.NPWAction"); //$NON-NLS-1$
               // The device type starts as unknown, becomes the CPU type, and then the first MCU
               // name supported for it. Example: CPU type T with names [M1, M2] gives M1 and the
               // condition key com.lorridor.projectWizard.processor.M1.selected set to true.
               String deviceType = "unknown"; //$NON-NLS-1$
               CPU cpu = project.getActiveCpu();
               if (cpu != null) {
                  deviceType = cpu.getType();
                  final SupportedDerivatives supp = SupportedDerivatives
                        .getSharedSupportedDerivatives();
                  String[] mcuNames = supp.getMcuNamesForCpu(deviceType + ""); //$NON-NLS-1$
                  if (mcuNames.length > 0) {
                     deviceType = mcuNames[0];
                  }
               }

               // Conditions come from the component's wizard descriptor when the CustomWizardRef
               // option resolves to one, otherwise an empty table; the processor condition is
               // added to it.
               final String ref = exactHeaderForCpu.getOptions().get("CustomWizardRef"); //$NON-NLS-1$
               IComponentWizardDescriptor descr = ComponentWizardDescriptorProvider
                     .getCompWizardDescriptor(ref);
               final Hashtable<String, String> setConditions = (descr != null ? descr
                     .getAddWizardConditions() : new Hashtable<String, String>());
               setConditions
                     .put(
                           "com.lorridor.projectWizard.processor." + deviceType + ".selected", "true"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

               final Method m = clazz.getMethod("simpleWizard", //$NON-NLS-1$
                     new Class[] { IProject.class, String.class, Hashtable.class });
               final Object res = m.invoke(clazz.newInstance(), new Object[] {
                     project.getEclipseProject(), deviceType, setConditions });
               // Only an Integer 0 result schedules creation; any other value, or null, ends
               // without adding.
               if (new Integer(0).equals(res)) {

                  final Job job = new Job(MessageFormat.format(
                        Messages.BeanSelectorView_JobNewComponent,
                        exactHeaderForCpu.getTypeForUI())) {
                     @Override
                     protected IStatus run(IProgressMonitor monitor) {
                        assert(monitor != null);
                        project.createComponentFromWizard(exactHeaderForCpu, monitor);
                        return Status.OK_STATUS;
                     }
                  };
                  // The job holds both the Eclipse project and the project's own rule, so it waits
                  // for jobs holding either.
                  ISchedulingRule combinedRule = MultiRule.combine(project.getEclipseProject(),
                        project.getJobScheduleRule());
                  job.setRule(combinedRule);
                  job.setUser(true);
                  job.setPriority(Job.SHORT);

                  job.schedule();
               }
            }
            catch (final BundleException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final ClassNotFoundException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final SecurityException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final NoSuchMethodException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final IllegalArgumentException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final IllegalAccessException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final InvocationTargetException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
            catch (final InstantiationException e) {
               BeanSelectorActivator.logError(e);
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Every double-click runs the same action as defined in makeActions.
    */
   private void hookDoubleClickAction() {
      viewer.addDoubleClickListener(new IDoubleClickListener() {

         @Override
         public void doubleClick(DoubleClickEvent event) {
            doubleClickAction.run();
         }
      });
   }

   /**
    * Shows an information dialog parented to the tree's shell.
    */
   void showMessage(String message) {
      MessageDialog.openInformation(viewer.getControl()
            .getShell(), Messages.BeanSelectorView_DialogTitleBeanSelector, message);
   }

   /**
    * Passing the focus request to the viewer's control.
    */
   @Override
   public void setFocus() {
      viewer.getControl()
            .setFocus();
   }

   /**
    * Resolves the selection to a header in the same order as action enablement: header,
    * reference's header, then adapter; null when nothing fits.
    */
   protected IComponentHeader getSelectedObjectAsHeader() {
      if (selectedObject == null) {
         return null;
      }
      if (selectedObject instanceof IComponentHeader) {
         return (IComponentHeader) selectedObject;
      }
      if (selectedObject instanceof IComponentReference) {
         return ((IComponentReference) selectedObject).getComponentHeader();
      }
      IComponentHeader bh = null;
      if (selectedObject instanceof IAdaptable) {
         bh = ((IAdaptable) selectedObject)
               .getAdapter(IComponentHeader.class);
      }
      return bh;
   }

   /**
    * Viewer selection changes only update the selection fields and action enablement.
    */
   @Override
   public void selectionChanged(SelectionChangedEvent event) {
      ISelection sel = event.getSelection();
      enableActionsBasedOnSelection(sel);
   }

   /**
    * Stores the selection, resolves a header from it and enables actions. Add is on for one
    * component or template with a project selected. Wizard add also needs wizard support and
    * either a registered wizard or a CustomWizardRef option. A first wizard with DISABLE behaviour
    * turns plain add off. Example: two components selected disable both add actions.
    */
   private void enableActionsBasedOnSelection(ISelection sel) {
      if (sel == null || sel.isEmpty()) {
         selectedObject = null;
         selectedObjectsList = null;
      }
      else {
         IStructuredSelection strSel = (IStructuredSelection) sel;
         selectedObject = strSel.getFirstElement();
         selectedObjectsList = strSel.toList();
      }
      setLastSelection(sel);
      IComponentHeader selectedHeader = null;
      if (selectedObject instanceof IComponentHeader) {
         selectedHeader = (IComponentHeader) selectedObject;
      }
      else if (selectedObject instanceof IComponentReference) {
         selectedHeader = ((IComponentReference) selectedObject).getComponentHeader();
      }
      else if (selectedObject instanceof IAdaptable) {
         selectedHeader = ((IAdaptable) selectedObject)
               .getAdapter(IComponentHeader.class);
      }
      final boolean isSelectedComponent = selectedObject != null
            && selectedHeader != null;
      final boolean isSelectedTemplate = selectedObject instanceof IPExProjectTemplate;
      // selectedObjectsList is null only when selectedObject is null, in which case the first
      // operand is already false.
      actionAddToProject.setEnabled((isSelectedComponent || isSelectedTemplate)
            && getSelectedExpertProject() != null && selectedObjectsList.size() == 1);
      if (componentWizardAvailable
            && isSelectedComponent
            && getSelectedExpertProject() != null
            && selectedObjectsList.size() == 1) {
         final ProjectPE prj = getSelectedExpertProject();
         final IComponentHeader exactHeader = CreateComponentOperation
               .findExactHeaderForCpu(selectedHeader, prj.getActiveCpu());
         final Collection<IAddComponentWithWizardInfo> wizardInfos = AddWizardExtension
               .getWizards(exactHeader.getRequestedType());
         final boolean registeredAddWithWizard = !wizardInfos.isEmpty();
         actionAddToProjectWizard.setEnabled(registeredAddWithWizard
               || (exactHeader != null && exactHeader.getOptions()
                     .get("CustomWizardRef") != null)); //$NON-NLS-1$
         
         // Only the first registered wizard's behaviour is checked here; other behaviour values
         // keep the enablement computed above.
         if(!wizardInfos.isEmpty()){
             IAddComponentWithWizardInfo firstinfo = wizardInfos.iterator().next(); 
             switch(firstinfo.getAddComponentBehavior()){
             case DISABLE:
                actionAddToProject.setEnabled(false);
                break;             
             }
         }
      }
      else {
         actionAddToProjectWizard.setEnabled(false);
      }
      actionHelpOnBean.setEnabled(isSelectedComponent);
      enableActionsForProvider();
   }

   /**
    * Expand and collapse make sense only for tree-shaped input, so they follow the provider's
    * isInputAsTree.
    */
   private void enableActionsForProvider() {
      if (selectedProvider != null) {
         boolean inputAsTree = selectedProvider.isInputAsTree();
         actionCollapseAll.setEnabled(inputAsTree);
         actionExpandAll.setEnabled(inputAsTree);
      }
      else {
         actionCollapseAll.setEnabled(false);
         actionExpandAll.setEnabled(false);
      }
   }

   /**
    * Add message to log (log file and log view if exist). If severity is not
    * INFO method open info dialog in addition.
    * 
    * @param severity
    *           IStatus.XXXXX severity
    * @param message
    *           Text which would be writed to log
    */
   public void logAppend(int severity, String message) {
      // Example: an ERROR from the tab listener is logged and also shown in a dialog.
      BeanSelectorActivator.logAppend(severity, message);
      if (severity != IStatus.INFO) {
         showMessage(message);
      }
   }

   /**
    * Method tries to find contributions from plugins every time it is called.
    * 
    * @return Plugin's data retrieved at onvironment registry as list
    * @see PagePluginProvider
    */
   private ArrayList<Object> getPagesPlugins() {

      // Label and content providers are required for each configuration element; the data and
      // guide providers are skipped when their attribute is empty, and the column provider when
      // its attribute is empty or missing. A CoreException for one element is reported and that
      // element is left out, so the others still become tabs.
      final IExtensionRegistry reg = Platform.getExtensionRegistry();
      // search selector page extensions
      final IExtensionPoint ep = reg.getExtensionPoint("com.freescale.lorridor.ui.selector.BeanSelectorPageExtension"); //$NON-NLS-1$

      if (ep == null) {
         Logging.log(" reg.getExtensionPoint is NULL", //$NON-NLS-1$
               "com.freescale.lorridor.ui.selector"); //$NON-NLS-1$
         logAppend(IStatus.ERROR, "reg.getExtensionPoint is NULL"); //$NON-NLS-1$
         return null;
      }

      final IExtension[] extensions = ep.getExtensions();

      final ArrayList<Object> contributors= new ArrayList<Object>();

      /*
       * For every extension this plugin tries to get all data and creates
       * PagePluginProvider structure for it storing to list. In case of error
       * shows error message and continues.
       */
      for (int i = 0; i < extensions.length; i++) {
         final IExtension ext = extensions[i];
         final IConfigurationElement[] ce = ext.getConfigurationElements();
         for (int j = 0; j < ce.length; j++) {
            try {
               // Create plugin instance
               final IBaseLabelProvider objLabel = (IBaseLabelProvider) ce[j]
                     .createExecutableExtension("LabelProvider"); //$NON-NLS-1$
               final ITreeContentProvider objContent = (ITreeContentProvider) ce[j]
                     .createExecutableExtension("ContentProvider"); //$NON-NLS-1$
               IPageDataProvider objDataProvider = null;
               final IPageGuideProvider objGuideProvider;
               final IColumnProvider objColumnProvider;
               if (!"".equals(ce[j].getAttribute("DataProvider"))) { //$NON-NLS-1$ //$NON-NLS-2$
                  objDataProvider = (IPageDataProvider) ce[j]
                        .createExecutableExtension("DataProvider"); //$NON-NLS-1$
               }
               if (!"".equals(ce[j].getAttribute("GuideProvider"))) { //$NON-NLS-1$ //$NON-NLS-2$
                  objGuideProvider = (IPageGuideProvider) ce[j]
                        .createExecutableExtension("GuideProvider"); //$NON-NLS-1$
               }
               else {
                  objGuideProvider = null;
               }
               if (!"".equals(ce[j].getAttribute("ColumnProvider")) && ce[j].getAttribute("ColumnProvider") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                  objColumnProvider = (IColumnProvider) ce[j]
                        .createExecutableExtension("ColumnProvider"); //$NON-NLS-1$
               }
               else {
                  objColumnProvider = null;
               }
               // Add new plugin components to the contributors
               // structure
               final PagePluginProvider plugin = new PagePluginProvider(ce[j].getAttribute("ID"), //$NON-NLS-1$
                     ce[j].getAttribute("Name"), //$NON-NLS-1$
                     objContent, objLabel, objDataProvider, objGuideProvider,
                     objColumnProvider);
               contributors.add(plugin);
            }
            catch (final CoreException e) {
               logAppend(IStatus.ERROR, "Plugin " + ext.getLabel() + " " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            	e.printStackTrace();
            }
         }
      }
      return contributors;
   }

   /**
    * Adds nothing to ViewerSorter, so elements are ordered by their label text.
    */
   class NameSorter extends ViewerSorter {
   }

   /**
    * Resynchronizes with the selected project; the selection argument is not used. The project
    * listener moves to the new project and the status bar is updated. Only when the active CPU
    * differs from the filter's CPU is CPU filtering reset and recomputed and the filter CPU set.
    */
   void projectPanelSelectionChanged(ISelection selection) {
      ProjectPE project = getSelectedExpertProject();
      CPU newCpu = null;
      if (project != null && project.getActiveCpu() != null) {
         newCpu = project.getActiveCpu();
      }
      // Removing before adding ensures at most one project carries projectEventsListener.
      if (listeningProject != null) {
         listeningProject.removeListener(projectEventsListener);
      }
      if (project != null) {
         project.addListener(projectEventsListener);
      }
      listeningProject = project;
      updateStatusBar(project);
      // Identity comparison; the same CPU object, including null for both, stops here.
      if (componentFilter.getCpu() == newCpu) {
         return;
      }
      // A project change forces the applicable-processor sets to be recomputed.
      isCpuFilteringReady = false;
      runLoadingCPUFilteringInfo(true);
      // Exceptions from setCpu are ignored; the filter then keeps whatever state it has.
      try {
         componentFilter.setCpu(newCpu);
      }
      catch (Exception e) {
      }
      // A zero bitmask means no filtering, so no refresh is requested here.
      if (componentFilter.getFilter() != 0) {
    	  updateComponentFilter(isFamilyFilteringOn);
      }
   }
         
   /**
    * Schedules GetCPUInfoOnBackgroundJob only for processor-only pages with family filtering on
    * and results not yet ready. When the project changed, running instances are cancelled and a
    * new one started; otherwise an existing instance is reused.
    */
   void runLoadingCPUFilteringInfo(boolean isProjectChanged){
      final ISelectorPageProvider provider = selectedProvider;
      if(provider == null){
         return;
      }
      if(!isCpuFilteringReady && isFamilyFilteringOn && provider.containsOnlyProcessors()){
            boolean alreadyExist = false;
            for (Job j : Job.getJobManager().find(null)) {
               if(j instanceof GetCPUInfoOnBackgroundJob){
                  if(isProjectChanged){
                     j.cancel();
                  }else{
                     alreadyExist = true;
                     break;
                  }
               }
            }
            if (!alreadyExist) {
               GetCPUInfoOnBackgroundJob job = new GetCPUInfoOnBackgroundJob(
                     Messages.BeanSelectorView_LoadingCPUFilteringInfoJob);
               job.schedule();
            }
      }
   }
    
   /**
    * Returns the project chosen in the project view through the helper, or null when none is
    * selected.
    */
   protected ProjectPE getSelectedExpertProject() {
      return ProjectSelectionHelper.getSelectedExpertProject(getSite());
   }

   public ISelection getLastSelection() {
      return lastSelection;
   }

   protected void setLastSelection(ISelection lastSelection) {
      this.lastSelection = lastSelection;
   }
   
   /**
    * Installs a filter requested by a guide panel. Quick-search text and the chosen repository are
    * stored in the statics first, so the header loading job started next already uses them. A
    * ComponentsFilter only toggles the family bit because it is already installed; other filters
    * replace the viewer's filter of the same type.
    */
   @Override
   public void changeSelectorFilter(final ViewerFilter filter, final boolean isFamilyOn){
      if (viewer != null && !viewer.getTree().isDisposed()) {
         if (selectedProvider != null) {
            TreePath[] expandedTreePaths = viewer.getExpandedTreePaths();
            selectedProvider.addExpandedState(expandedTreePaths);
            selectedProvider.getGuideProvider().setLoadingImage();
         }
         
         // Stores the search text so selectPageProvider can later tell whether the installed
         // quick-search filter is stale.
         if(filter instanceof QuickSearchFilter){
        	 lastText = ((QuickSearchFilter)filter).getLastSearchText();
         }
         
         if(filter instanceof RepositoryFilter){
        	 lastSelectedRepository = ((RepositoryFilter)filter).getRepository();
         }
         
         runLoadingComponentJob();
         // Both the static flag and the filter bit are updated; setFilteringByFamily refreshes
         // only if the bit changed.
         if(filter instanceof ComponentsFilter){
        	 isFamilyFilteringOn = isFamilyOn;
        	 setFilteringByFamily(isFamilyOn);
         }
         // Removes the first installed filter of the same type. If the identical quick-search
         // filter is already installed, the method returns here without refreshing.
         for(final ViewerFilter f : viewer.getFilters()){
         	if(filter instanceof RepositoryFilter){
         		if(f instanceof RepositoryFilter){
         	    	viewer.removeFilter(f); 
         	        break;
         	    }               	
         	}else if (filter instanceof QuickSearchFilter){
         		if(f instanceof QuickSearchFilter){
         			if(filter.equals(f)){
         			   return;
                    }
           		  	viewer.removeFilter(f);
           		  	break;
           	    }
            }                	
        }
         
         // Not a project change, so an already running CPU info job is reused rather than
         // cancelled.
         runLoadingCPUFilteringInfo(false);
        
        // The ComponentsFilter instance was installed in createPartControl and must not be added
        // twice.
        if(!(filter instanceof ComponentsFilter)){
        	viewer.addFilter(filter); 
        }
         
         // Refreshes with the new filter, then restores expansion and the normal guide image.
         viewer.refresh();
         if (selectedProvider != null) {
            viewer.setExpandedTreePaths(selectedProvider.getExpandedState());
            selectedProvider.getGuideProvider().setNormalImage();
         }
      }
   }
   
   /**
    * Callable from background jobs: the guide image is switched inside a UI job on the tree's
    * display, and only when a provider is selected.
    */
   void setImageState(final boolean isLoading){
      if (viewer != null && !viewer.getTree().isDisposed()) {
         UIJobHelper.runUIJobSystem(new Runnable() {

			@Override
			public void run() {
		         final ISelectorPageProvider provider = getSelectedProvider();
		         if(provider == null){
		            return;
		         }
		         if(isLoading){
		        	provider.getGuideProvider().setLoadingImage();
		         }else{
		            provider.getGuideProvider().setNormalImage();
		         }				
			}
         }, viewer.getTree().getDisplay()); 
      }
   }
   
   
   /**
    * Called for each processor by GetCPUInfoOnBackgroundJob: if the guide image has left the
    * loading state, it is set back to loading and the busy placeholder is shown again.
    */
   void checkSearchIconState(){
	      final ISelectorPageProvider provider = getSelectedProvider();
	      if(provider == null || viewer==null || viewer.getTree().isDisposed()){
	         return;
	      }
		  UIJobHelper.runUIJobSystem(new Runnable() {

				@Override
				public void run() {
					if(!provider.getGuideProvider().isImageInLoadingState()){
					  setImageState(true);
					  if(viewer==null || viewer.getTree().isDisposed()){
					     return;
					  }
				      viewer.setInput(new BusyString(Messages.BeanSelectorView_BUILDING_TREE_WAIT));
		        	}			  
				}
			 }, viewer.getTree().getDisplay());
	
	}
   
   /**
    * Loads the headers of the given references per repository, reporting one unit per reference,
    * then any unloaded multiple-bean references. If anything was loaded it reselects the provider
    * on the UI thread so the tree is rebuilt with the headers.
    */
   public class ComponentHeaderLoadingJob extends Job{
	   @NonNull private Map<IComponentRepository, Collection<IComponentReference>> references;
	   /**
	    * Set from canceling on another thread, so volatile makes the loop below see it.
	    */
	   volatile boolean isCancelled = false;
	   /**
	    * True when at least one header was found unloaded; decides whether the tree is rebuilt.
	    */
	   boolean isNew = false;

        public ComponentHeaderLoadingJob(@NonNull final String name, @NonNull final Map<IComponentRepository, Collection<IComponentReference>> references) {
           super(name);
           this.references = references;
        }

        /**
         * Returns CANCEL when the tree is gone before any work starts, OK when it disappears after
         * loading.
         */
        protected IStatus run(final IProgressMonitor monitor) {
    	   if(viewer==null || viewer.getTree().isDisposed()){
    		  return Status.CANCEL_STATUS; 
    	   }
  		   setImageState(true);
  		  Set<IComponentReference> refs = new HashSet<>();
  		  for(IComponentRepository rep : references.keySet()){
  			  for(IComponentReference r : references.get(rep)){
  				if(!r.isComponentHeaderLoaded()){
  				    isNew = true;
				    refs.add(r);
				}
  			  }
  		  }
			// The total is the number of unloaded references found; already loaded ones are not
			// counted.
			monitor.beginTask(getName(), refs.size());
			for(IComponentReference r : refs){
				// Called only for its effect of loading the header; the result is discarded. The
				// cancel check follows each load, so one reference is always finished first.
				r.getComponentHeader();
				monitor.subTask(MessageFormat.format(Messages.BeanSelectorView_LoadingComponentsSubTask, r.getName())); 
			    monitor.worked(1);
				if(isCancelled){
				   break;
				}
			}

			// Multiple-bean references are loaded without progress units or cancel checks.
			for(IComponentRepository rep : references.keySet()){
	  			  for(IComponentReference r : rep.getMultipleBeanReferences()){
	  			     if(!r.isComponentHeaderLoaded()){
					   r.getComponentHeader();
					   isNew = true;
					 }
	  			  }
	  		  }

			if(viewer==null || viewer.getTree().isDisposed()){
			   return Status.OK_STATUS;
			}
			
			 UIJobHelper.runUIJobSystem(new Runnable() {
				@Override
				public void run() {
					if(viewer==null || viewer.getTree().isDisposed()){
					   return;
					}
					final ISelectorPageProvider provider = getSelectedProvider();
					// Reselecting the provider rebuilds its input from the now loaded headers; the
					// normal image is restored either way.
					if (isNew) {
						selectPageProvider(provider);
						viewer.refresh();
					}
					if (provider != null) {
						provider.getGuideProvider().setNormalImage();
					}

				}
			}, viewer.getTree().getDisplay());

              return Status.OK_STATUS;
        }
        
        /**
         * Called by the job framework when cancel is requested on a running job; the flag stops
         * the loading loop.
         */
        @Override
        protected void canceling() {
            isCancelled = true;
        	super.canceling();
        }
   }
   
	/**
	 * Delayed refresh scheduled by the repository listener: on the UI thread it updates the
	 * component filter, with filtering on when the bitmask is nonzero, and reselects the provider
	 * captured when the job ran.
	 */
	public class ComponentLibraryRefreshJob extends Job {

		public ComponentLibraryRefreshJob(String name) {
			super(name);
		}

		/**
		 * Returns CANCEL when no provider is selected or the tree is gone.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			final ISelectorPageProvider selProviderLoc = getSelectedProvider();
			if (selProviderLoc == null || viewer == null || viewer.getTree().isDisposed()) {
				return Status.CANCEL_STATUS;
			}

			UIJobHelper.runUIJobSystem(new Runnable() {
				@Override
				public void run() {
					if (selProviderLoc != null&& viewer != null && !viewer.getTree().isDisposed()) {
						if (componentFilter != null) {
							updateComponentFilter(componentFilter.getFilter() != 0);
						}
						selectPageProvider(selProviderLoc);
					}
				}
			}, viewer.getTree().getDisplay());
			return Status.OK_STATUS;
		}
	}
   
   /**
    * Works out which processors suit the selected project: every processor component of every
    * repository is checked against each MCU name its header maps to and each project extender.
    * Results go into applicableProcessors and applicableMcuNames, then the provider is reselected
    * to rebuild the tree.
    */
   private class GetCPUInfoOnBackgroundJob extends Job{
	   	/**
	   	 * Set from canceling on another thread; checked before each processor.
	   	 */
	   	volatile boolean isCancelled = false;

         public GetCPUInfoOnBackgroundJob(String name) {
            super(name);
         }

         /**
          * Ends with OK and no changes when no project is selected.
          */
         protected IStatus run(final IProgressMonitor monitor) {
            // Reaches the site through the static instance, that is the most recently constructed
            // view.
            ProjectPE project = ProjectSelectionHelper.getSelectedExpertProject(getInstance()
                  .getSite());
            if (project == null) {
               return Status.OK_STATUS;
            }
            if(viewer==null || viewer.getTree().isDisposed()){
                return Status.CANCEL_STATUS;
            }
            
            // The busy placeholder is shown at once, while the sets below are rebuilt.
            UIJobHelper.runUIJobSystem(new Runnable() {
				@Override
				public void run() {
					viewer.setInput(new BusyString(Messages.BeanSelectorView_BUILDING_TREE_WAIT));
				}
			}, viewer.getTree().getDisplay());



		   setImageState(true);
			// Both shared sets are cleared before the scan, so readers see partial results until
			// the job ends.
			applicableProcessors.clear();
			applicableMcuNames.clear();
			Collection<IPExProjectExtender> extenders = project.getProjectExtenders();
			Collection<IComponentReference> processors = new ArrayList<IComponentReference>();
			for (IComponentRepository repository : PEApi.getPEApplicationNonNull()
					.getComponentRepositoryCenter().getRepositories()) {
				processors.addAll(repository.getProcessorComponents());
			}
			// One work unit per processor reference, including null ones, which are skipped
			// without a unit.
			monitor.beginTask(getName(), processors.size());
			SupportedDerivatives supportedDerivatives = SupportedDerivatives
					.getSharedSupportedDerivatives();
			if (supportedDerivatives == null) {
				return Status.CANCEL_STATUS;
			}
			for (IComponentReference proc : processors) {
				if(proc == null) continue;
				if (isCancelled) {
					break;
				}
				// Keeps the loading image and placeholder in place even if another callback reset
				// them during the scan.
				checkSearchIconState();
				IComponentHeader header = proc.getComponentHeader();
				if (header == null) {
					continue;
				}
				String[] allNames = supportedDerivatives.getMcuNamesForCpu(UtilsText
						.safeString(header.getName()));

				boolean isApplicable = false;

				// Example: header name H maps to [M1, M2]; if only one extender accepts the pair
				// of this processor and M2, the processor is applicable and only M2 is recorded.
				for (String variant : allNames) {
					for (IPExProjectExtender e : extenders) {
						if (e.isProcessorApplicableForTheProject(proc,
								UtilsText.safeString(variant))) {
							isApplicable = true;
							applicableMcuNames.add(variant);
						}
					}
				}

				monitor.worked(1);

				if (isApplicable) {
					applicableProcessors.add(proc);
				}
			}
			
			if(viewer==null || viewer.getTree().isDisposed()){
			   return Status.OK_STATUS;
			}
			
			UIJobHelper.runUIJobSystem(new Runnable() {
				@Override
				public void run() {
					if (viewer != null && !viewer.getTree().isDisposed()) {
						final ISelectorPageProvider provider = getSelectedProvider();
						selectPageProvider(provider);
						viewer.refresh();
					}
				}
			}, viewer.getTree().getDisplay());
			// A cancelled run leaves isCpuFilteringReady false, so runLoadingCPUFilteringInfo
			// schedules the job again next time.
			if (!isCancelled)
				isCpuFilteringReady = true;

            return Status.OK_STATUS;     
   		}
            
        @Override
        protected void canceling() {
            this.isCancelled = true;
        	super.canceling();
        }
   }


}
