/*
 * Wizard page that lists the CPU variants and configurations the shared derivative database gives
 * for mcuName, selects every entry in both lists, and keeps the current selections as string
 * arrays. Each change in either list runs dialogChanged, which converts both selections with
 * selectionToArray and stores them. It marks the page complete only while at least one variant is
 * selected. The wizard reads the stored arrays through getSelVariants and getSelConfigurations, so
 * the widgets are not touched from its worker thread.
 */
package com.lorridor.ui.selector.wizards;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.ui.selector.Messages;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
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

public class VariantsPage extends WizardPage
{
    private Composite container;
    private ListViewer variantsBox;
    private ListViewer configurationsBox;

    private String mcuName;

    /**
     * Both arrays start empty, so the getters return a non-null array even before createControl
     * runs.
     */
    @NonNull
    private String[] selVariants = new String[0];
    @NonNull
    private String[] selConfigurations = new String[0];

    protected IPEProject project;

    protected VariantsPage(final String pageName, final String mcuName, final IPEProject project)
    {
        super(pageName, Messages.VariantsPage_PageTitle, null);
        this.mcuName = mcuName;
        this.project = project;
        setDescription(Messages.VariantsPage_PageDescription);
    }

    public void createControl(final Composite parent)
    {
        container = new Composite(parent, SWT.NULL);
        final GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        // Used only by the variants list; the configurations list gets a separate GridData.
        final GridData gridData = new GridData(GridData.FILL_BOTH);

        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.VariantsPage_LabelPinVariants);

        // The one-argument ListViewer constructor allows multiple selection, so several variants
        // can be chosen.
        variantsBox = new ListViewer(container);
        variantsBox.setContentProvider(new ArrayContentProvider());
        variantsBox.getList().setLayoutData(gridData);
        variantsBox.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                dialogChanged();
            }
        });
        variantsBox.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                if (element instanceof McuCpuVariant)
                {
                    final McuCpuVariant cpuVariant = (McuCpuVariant) element;
                    // Example: variant "V", pins "64", package "PKG" shows "V 64-pins PKG"; with
                    // pins "1" the pin count is left out, giving "V PKG"; a missing pin count or
                    // package shows just "V".
                    if ((cpuVariant.getPackage() != null) && (cpuVariant.getPins() != null)) return MessageFormat.format("1".equals(cpuVariant.getPins()) ? "{0} {2}" : "{0} {1}-pins {2}", cpuVariant.getVariant(), cpuVariant.getPins(), cpuVariant.getPackage());
                    return cpuVariant.getVariant();
                }
                else
                {
                    // Other elements show their toString text; null shows an empty string.
                    return element == null ? "" : element.toString();
                }
            }
        });

        label = new Label(container, SWT.NULL);
        label.setText(Messages.VariantsPage_LabelConfigurations);
        configurationsBox = new ListViewer(container);
        configurationsBox.setContentProvider(new ArrayContentProvider());
        configurationsBox.getList().setLayoutData(new GridData(GridData.FILL_BOTH));
        configurationsBox.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                dialogChanged();
            }
        });

        // updateControls fills and preselects both lists and dialogChanged records those
        // selections, so the page state is set before setControl.
        updateControls();
        dialogChanged();
        setControl(container);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.freescale.lorridor.ui.selector.MCUVariantsWizard");
    }

    private void updateControls()
    {
        if (variantsBox == null) return;
        // With no MCU name both lists are emptied, and the following dialogChanged leaves the page
        // incomplete.
        if ((mcuName == null) || ("".equals(mcuName)))
        {
            variantsBox.setInput(new String[0]);
            configurationsBox.setInput(new String[0]);
            return;
        }

        final SupportedDerivatives supportedDerivatives = SupportedDerivatives.getSharedSupportedDerivatives();
        final String[] configurations = supportedDerivatives.getConfigurations(mcuName);
        final McuDerivative mcuDerivative = supportedDerivatives.getMcuDerivative(mcuName);
        // An unknown derivative yields no variants and so an incomplete page.
        final McuCpuVariant[] variants = (mcuDerivative == null) ? new McuCpuVariant[0] : mcuDerivative.getVariants();

        variantsBox.setInput(variants);
        // Selecting every item means finishing without touching the lists passes all variants and
        // configurations.
        variantsBox.setSelection(new StructuredSelection(variants));
        configurationsBox.setInput(configurations);
        configurationsBox.setSelection(new StructuredSelection(configurations));
    }

    @NonNull
    private static String[] selectionToArray(final ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            final IStructuredSelection strSelection = (IStructuredSelection) selection;
            final Vector<String> res = new Vector<String>();
            // Entries keep the selection's order; a variant becomes its getVariant name and
            // anything else its toString text.
            for (Object obj: strSelection.toArray())
            {
                if (obj instanceof McuCpuVariant)
                {
                    McuCpuVariant cpuVariant = (McuCpuVariant) obj;
                    res.add(cpuVariant.getVariant());
                }
                else
                    res.add(obj.toString());
            }
            return res.toArray(new String[0]);
        }
        // A selection that is not structured gives an empty array.
        return new String[0];
    }

    /**
     * Stores the selected variants and configurations and updates the page
     * completion state.
     */
    protected void dialogChanged()
    {
        setSelVariants(selectionToArray(variantsBox.getSelection()));
        setSelConfigurations(selectionToArray(configurationsBox.getSelection()));
        // Only the variants list decides completion; an empty configurations selection is allowed.
        setPageComplete(!variantsBox.getSelection().isEmpty());
    }

    protected String getPageContextId()
    {
        return "AddingPE_SelVariant";
    }

    protected void setSelVariants(@NonNull final String[] selVariants)
    {
        // The array is stored as given, and getSelVariants returns this same array.
        this.selVariants = selVariants;
    }

    @NonNull
    public String[] getSelVariants()
    {
        return selVariants;
    }

    protected void setSelConfigurations(@NonNull final String[] selConfigurations)
    {
        this.selConfigurations = selConfigurations;
    }

    @NonNull
    public String[] getSelConfigurations()
    {
        return selConfigurations;
    }
}
