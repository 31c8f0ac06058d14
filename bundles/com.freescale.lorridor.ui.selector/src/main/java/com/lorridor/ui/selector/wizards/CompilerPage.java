/*
 * Wizard page that lists the compilers the compiler settings table offers for the MCU's family in
 * the project's PE mode, preselects the first one and records the user's single choice.
 * createControl builds the list, then runs updateControls, which fills it, and then dialogChanged,
 * which copies the selection into selCompiler. isPageVisible reports whether any compiler was
 * listed; when none was, dialogChanged and settingsChanged mark the page complete so it does not
 * hold up the wizard. The owning wizard calls settingsChanged before showing the page and reads
 * the result through getSelectedCompiler, which reads the stored field rather than the widget.
 */
package com.lorridor.ui.selector.wizards;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.ui.selector.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class CompilerPage extends WizardPage
{
    private Composite container;
    private ListViewer compilersBox;

    private IPEProject project;
    private String mcuName;
    /**
     * Last compiler id copied from the list; it stays "" until a selection is recorded and goes
     * back to "" whenever the list selection is empty.
     */
    private String selCompiler = "";

    protected CompilerPage(final String pageName, final String mcuName, final IPEProject project)
    {
        super(pageName);
        this.project = project;
        this.mcuName = mcuName;
        setTitle(Messages.CompilerPage_PageTitle);
        setDescription(Messages.CompilerPage_PageDescription);
    }

    protected String getPageContextId()
    {
        return "AddingPE_SelCompiler";
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(final Composite parent)
    {
        container = new Composite(parent, SWT.NULL);
        final GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        // Fills and grabs spare space in both directions, so the list takes the rest of the page
        // below the label.
        final GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);

        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.CompilerPage_CompilerTitle);

        // SWT.SINGLE allows one selected compiler, which is why dialogChanged only takes the first
        // selected element.
        compilersBox = new ListViewer(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        compilersBox.setContentProvider(new ArrayContentProvider());
        compilersBox.getList().setLayoutData(gridData);
        compilersBox.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                dialogChanged();
            }
        });

        setControl(container);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.freescale.lorridor.ui.selector.CompilerSelWizard");
        // updateControls must run before dialogChanged, because isPageVisible checks the list's
        // input to decide whether the page is simply marked complete.
        updateControls();
        dialogChanged();
    }

    public void settingsChanged()
    {
        // With no compilers listed there is nothing to choose, so the page is marked complete up
        // front; the refresh still runs and reselects the first compiler, discarding any earlier
        // choice.
        if (!isPageVisible()) setPageComplete(true);

        updateControls();
    }

    /**
     * Stores the selected compiler and updates the page completion state.
     */
    protected void dialogChanged()
    {
        if (!isPageVisible())
        {
            setPageComplete(true);
            return;
        }
        // Example: selecting a compiler id stores it in selCompiler and completes the page;
        // clearing the selection stores "" and the page becomes incomplete.
        final IStructuredSelection selection = (IStructuredSelection) compilersBox.getSelection();
        selCompiler = (String) (selection.isEmpty() ? "" : selection.getFirstElement());

        setPageComplete(!compilersBox.getSelection().isEmpty());
    }

    private void updateControls()
    {
        // Returns early when called before createControl has built the list.
        if (compilersBox == null) return;

        compilersBox.setInput(new String[0]);
        // The MCU family is looked up in the shared derivative database by mcuName; the first
        // argument is passed as null.
        final String[] possibleCompilers = getPossibleCompilers(null, SupportedDerivatives.getSharedSupportedDerivatives().getMcuFamily(mcuName));

        compilersBox.setInput(possibleCompilers);
        // Preselects the first compiler so the page starts complete; with an empty array the list
        // stays unselected.
        if (possibleCompilers.length > 0) compilersBox.setSelection(new StructuredSelection(possibleCompilers[0]));
    }

    private String[] getPossibleCompilers(final Object[] tools, final String chipFamily)
    {
        Vector<String> possibleCompilers = new Vector<String>();
        final CompilerSettingsTable compilerSettingsTable = CompilerSettingsTable.getDefault();
        // PE mode 1 looks up ids under "CLASSIC_PE"; any other mode uses "MCU_INIT".
        final Collection<String> collection = compilerSettingsTable.getCompilerIdsByFamily(chipFamily, (project.getPEmode() == 1 ? "CLASSIC_PE" : "MCU_INIT"));
        // A null or empty collection leaves the vector empty, giving a zero-length array.
        if ((collection != null) && (collection.size() > 0))
        {
            if (possibleCompilers.size() != 0)
            {
                final Vector<String> newPossibleCompilers = new Vector<String>();
                for (final String xmlCompiler : possibleCompilers)
                {
                    if (collection.contains(xmlCompiler)) newPossibleCompilers.add(xmlCompiler);
                }
                possibleCompilers = newPossibleCompilers;
            }
            else
            {
                possibleCompilers.addAll(collection);
            }
        }
        return possibleCompilers.toArray(new String[possibleCompilers.size()]);
    }

    public boolean isPageVisible()
    {
        // True only after updateControls has set a non-empty array as input; the cast relies on
        // every input being a String array.
        if ((compilersBox != null) && (compilersBox.getInput() != null) && (((String[]) compilersBox.getInput()).length > 0)) return true;
        return false;
    }

    @NonNull
    public String getSelectedCompiler()
    {
        return UtilsText.safeString(selCompiler);
    }
}
