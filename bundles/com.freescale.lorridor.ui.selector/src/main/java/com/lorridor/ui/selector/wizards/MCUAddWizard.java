/*
 * Runs the dialog that adds an MCU to a Processor Expert project: runWizard resolves the MCU name,
 * sets the project and optional repository, and opens the dialog, which builds a variants page and
 * a compiler page. getNextPage skips the compiler page when it lists no compilers. On Finish,
 * doFinish runs in a forked thread with a three-step monitor. It waits for the project and fills a
 * template into a ".change_pe_project" file, using variables built from the pages' stored
 * selections. It then invalidates and synchronizes the project.
 */
package com.lorridor.ui.selector.wizards;

import com.lorridor.core.CPU;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.compiler.BuildSettingsReader;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.ui.selector.BeanSelectorActivator;
import com.lorridor.ui.selector.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.Templates;
import com.lorridor.utils.text.UtilsText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard adding an MCU to a Processor Expert project. It lets the user select
 * variants, configurations and a compiler and then writes a change script into
 * the project and synchronizes it.
 */
public class MCUAddWizard extends Wizard implements INewWizard
{
    @NonNull
    private static final String PAGE_NAME_VARIANTS = "Variants";
    @NonNull
    private static final String PAGE_NAME_COMPILERS = "Compilers";

    /**
     * Both pages are built in addPages from mcuName and project, so setMcuName and setProject must
     * be called first.
     */
    private VariantsPage pageVariants;
    private CompilerPage pageCompilers;

    private IPEProject project;

    private String mcuName;
    /**
     * Stays null unless runWizard got a component reference; fillVariablesForChip then writes an
     * empty REPOSITORY value.
     */
    @Nullable
    private IComponentRepository repository;

    public MCUAddWizard()
    {
        super();
        setNeedsProgressMonitor(true);
        setHelpAvailable(false);
        setWindowTitle(Messages.MCUAddWizard_WIzardTitle);
    }

    @SuppressWarnings("rawtypes")
    public void init(final IWorkbench workbench, final IStructuredSelection selection)
    {
    }

    @Override
    public void createPageControls(final Composite pageContainer)
    {
        // The superclass creates the page controls; the help id is then attached to the dialog
        // shell when one exists.
        super.createPageControls(pageContainer);
        // manually insert help
        final Shell shell = getShell();
        if (shell != null) PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, "com.freescale.lorridor.ui.selector.MCUVariantsWizard");
    }

    /**
     * Adding the page to the wizard.
     */

    public void addPages()
    {
        // Uses the fields as they are at this moment; runWizard sets them before dialog.open,
        // which is when the dialog asks for the pages.
        pageVariants = new VariantsPage(PAGE_NAME_VARIANTS, mcuName, project);
        pageCompilers = new CompilerPage(PAGE_NAME_COMPILERS, mcuName, project);

        addPage(pageVariants);
        addPage(pageCompilers);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. We
     * will create an operation and run it using wizard as execution context.
     */
    public boolean performFinish()
    {
        final IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run(final IProgressMonitor monitor) throws InvocationTargetException
            {
                try
                {
                    doFinish(monitor);
                }
                finally
                {
                    // Closes the monitor even when doFinish throws.
                    monitor.done();
                }
            }
        };
        try
        {
            // fork=true runs doFinish off the UI thread and cancelable=false offers no cancel; the
            // call returns once the operation has ended.
            getContainer().run(true, false, op);
            return true;
        }
        catch (final InterruptedException e)
        {
            // Returning false keeps the wizard open.
            return false;
        }
        catch (InvocationTargetException e)
        {
            // The target is whatever doFinish threw, including unchecked exceptions; its message
            // is shown and the wizard stays open.
            final Throwable realException = e.getTargetException();
            e.printStackTrace();
            MessageDialog.openError(getShell(), Messages.MCUAddWizard_DialogErrorTitle, realException.getMessage());
            return false;
        }
    }

    private void createUpdateScript(@NonNull final IProject project, @NonNull final String chipName, @NonNull final IProgressMonitor monitor, final boolean deviceInit, @NonNull final String[] variants, @NonNull final String[] configurations, @NonNull final String compilerName)
    {
        // The template comes from the PE application's system files; a null stream is logged and
        // no script is written, yet doFinish still goes on to synchronize the project.
        final InputStream is = PEApi.getPEApplicationNonNull().getSystemFile(NullPackageFilter.INSTANCE, "Config/PE/CPE/eclipse_changeproject.wizard.pe");
        if (is == null)
        {
            Logging.log(Messages.MCUAddWizard_MessageCannotReadScript + "Config/PE/CPE/eclipse_changeproject.wizard.pe", "com.freescale.lorridor.ui.selector");
            return;
        }

        final Reader reader = new InputStreamReader(is);
        Hashtable<String, String> variables = new Hashtable<String, String>();
        // Every template variable is set before the template is applied.
        fillVariablesForChip(variables, chipName, deviceInit, variants, configurations, compilerName, repository);

        try
        {
            final ByteArrayOutputStream outputFile = Templates.applyVariblesToTemplate(reader, variables);
            // The script always goes to the same project-relative name, so each run replaces the
            // previous one.
            final IFile changePrjFile = project.getFile(".change_pe_project");

            // create/update the file
            final ByteArrayInputStream bis = new ByteArrayInputStream(outputFile.toByteArray());
            try
            {
                // IFile.create fails on an existing resource, so an old script is logged and
                // force-deleted first.
                if (changePrjFile.exists())
                {
                    Logging.log(Messages.MCUAddWizard_MessageScriptAlreadyExists, "com.freescale.lorridor.core");
                    changePrjFile.delete(true, monitor);
                }
                changePrjFile.create(bis, true, monitor);
            }
            catch (CoreException e)
            {
                // The CoreException is logged and not rethrown, so doFinish continues and
                // performFinish still reports success.
                BeanSelectorActivator.logError(e);
            }

            outputFile.close();
        }
        catch (final IOException e)
        {
            BeanSelectorActivator.logError(e);
        }
        try
        {
            // Runs after both the success and IOException paths; a failure to close is ignored.
            reader.close();
        }
        catch (IOException e)
        {
        }
    }

    private static void fillVariablesForChip(@NonNull final Hashtable<String, String> variables, @NonNull final String chipName, final boolean deviceInit, @NonNull final String[] variants, @NonNull final String[] configurations, @NonNull final String compilerName, @Nullable final IComponentRepository repository)
    {
        variables.put("DERIVATIVE_NAME", chipName); //$NON-NLS-1$
        // Example: doFinish passes deviceInit false, so PE_MODE is "CLASSIC"; true would give
        // "MCU_INIT".
        variables.put("PE_MODE", deviceInit ? "MCU_INIT" : "CLASSIC"); //$NON-NLS-1$ //$NON-NLS-2$
        variables.put("PE_CPE_FILE", "MCU10"); //$NON-NLS-1$ //$NON-NLS-2$
        // PROJECT_NAME and PE_FAMILY are always passed as empty strings.
        variables.put("PROJECT_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
        variables.put("PE_FAMILY", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // The variant and configuration arrays are each joined with ";" into a single value.
        variables.put("VARIANTS", UtilsText.join(variants, ";")); //$NON-NLS-1$
        variables.put("COMPILER", compilerName); //$NON-NLS-1$
        variables.put("CONFIGURATIONS", UtilsText.join(configurations, ";")); //$NON-NLS-1$
        variables.put("REPOSITORY", repository != null ? repository.getName() : ""); //$NON-NLS-1$
    }

    /**
     * The worker method. It waits for the project to be updated, writes the
     * change script into the project and synchronizes the project.
     */

    boolean doFinish(final IProgressMonitor monitor)
    {
        boolean res = true;
        // Three work units, one per step: waiting for the project, writing the script,
        // synchronizing.
        monitor.beginTask(Messages.MCUAddWizard_TaskAddingMcu, 3);

        // create/update the change script file
        monitor.setTaskName(Messages.MCUAddWizard_TaskWaitForProjectReady);
        // Blocks this worker thread in waitForUpdated before anything is written.
        project.waitForUpdated(false, 120000);
        monitor.worked(1);

        monitor.setTaskName(Messages.MCUAddWizard_TaskCreatingScript);
        final IProject eclipseProject = project.getEclipseProject();
        assert eclipseProject != null;
        // For SDK projects the name is mapped through getSdkVersionMcuName; other projects use
        // mcuName as set.
        final String fixedMcuName = project.isSdkProject() ? SupportedDerivatives.getSharedSupportedDerivatives().getSdkVersionMcuName(UtilsText.safeString(mcuName)) : mcuName;
        // Reads the arrays the pages stored in their dialogChanged methods rather than their
        // widgets, since this runs on the forked thread; deviceInit is fixed to false.
        createUpdateScript(eclipseProject, UtilsText.safeString(fixedMcuName), monitor, false, pageVariants.getSelVariants(), pageVariants.getSelConfigurations(), pageCompilers.getSelectedCompiler());
        monitor.worked(1);

        // apply the changes
        monitor.setTaskName(Messages.MCUAddWizard_TaskAddingMCUs);
        ((ProjectPE) project).invalidateAll();
        ((ProjectPE) project).synchronizePEProject(monitor);

        // Counted after invalidateAll and synchronizePEProject; those casts need project to be a
        // ProjectPE, or a ClassCastException ends in performFinish's error dialog.
        monitor.worked(1);

        // res is never changed, so doFinish returns true whenever it completes.
        return res;
    }

    public void setMcuName(final String mcuName)
    {
        this.mcuName = mcuName;
    }

    public String getMcuName()
    {
        return mcuName;
    }

    public void setProject(final IPEProject project)
    {
        this.project = project;
    }

    public IPEProject getProject()
    {
        return project;
    }

    private void setRepository(@NonNull final IComponentRepository repository)
    {
        this.repository = repository;
    }

    /**
     * The SDK name conversion happens before setMcuName, so both pages are built with the
     * converted name for SDK projects; the repository is taken only when componentRef is given.
     */
    public static void runWizard(@Nullable final IWorkbenchPart part, @NonNull final IStructuredSelection selection, @NonNull final IPEProject project, @NonNull String mcuName, @Nullable final IComponentReference componentRef)
    {
        final MCUAddWizard wizard = new MCUAddWizard();
        assert project != null;
        final boolean sdkProject = isSdkProject(project);
        
        if (sdkProject)
            mcuName = SupportedDerivatives.getSharedSupportedDerivatives().getSdkVersionMcuName(mcuName);
        
        wizard.setMcuName(mcuName);
        wizard.setProject(project);
        if (componentRef != null)
            wizard.setRepository(componentRef.getRepository());
        
        // Without a part, the dialog opens over the workbench's modal dialog shell.
        final WizardDialog dialog = new WizardDialog(part != null ? part.getSite().getShell() : PlatformUI.getWorkbench().getModalDialogShellProvider().getShell(), wizard);
        wizard.init(PlatformUI.getWorkbench(), selection);
        // The wizard dialog is modal and blocks on open by default, so runWizard returns after the
        // dialog closes.
        dialog.open();
    }

    /**
     * An active CPU decides by its PEx_SdkSupport script variable, which counts only when it reads
     * "true" ignoring case; a null value gives false. Without an active CPU, a non-empty
     * PROJECT_KSDK_PATH build variable marks an SDK project.
     */
    private static boolean isSdkProject(@NonNull final IPEProject project)
    {
        final CPU activeCpu = project.getActiveCpu();
        if (activeCpu != null) {
            String sdkvar = activeCpu.getScriptVariable("PEx_SdkSupport");
            return Boolean.valueOf(sdkvar);
        } else {
            final BuildSettingsReader settings = new BuildSettingsReader(project.getEclipseProject());
            return !UtilsText.isEmpty(settings.getCdtStringVariable("PROJECT_KSDK_PATH"));
        }
    }
    
    @Override
    public IWizardPage getNextPage(final IWizardPage page)
    {
        // When the compiler page has no compilers, it is marked complete and null is returned, so
        // the variants page becomes the last page. Otherwise its list is refreshed on every move
        // to it, which resets the choice to the first compiler.
        final IWizardPage nextPage = super.getNextPage(page);
        if (nextPage instanceof CompilerPage) {
            final CompilerPage cmplrPage = (CompilerPage) nextPage;
            if (!cmplrPage.isPageVisible())
            {
                cmplrPage.setPageComplete(true);
                return null;
            }
            cmplrPage.settingsChanged();
        }
        return nextPage;
    }

}
