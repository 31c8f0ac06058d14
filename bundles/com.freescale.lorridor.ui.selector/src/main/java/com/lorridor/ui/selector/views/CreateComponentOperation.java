package com.lorridor.ui.selector.views;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.selector.Messages;
import com.lorridor.ui.selector.wizards.MCUAddWizard;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Options for one component creation: call setOptions, then run. addMultipleComponentsInJob reuses
 * one instance, so each header overwrites these fields.
 */
public class CreateComponentOperation {
	CPU cpu;
	IComponentHeader header;
	String autoConnectPeriphery;
	IPEProject project;

	IComponent resultComponent;

	/**
	 * Set options of {@link #run(IProgressMonitor)} application
	 * 
	 * @param aHeader
	 *            header of component to create
	 * @param aProject
	 *            component of this project
	 * @param aAutoConnectPeriphery
	 *            if component have peripheries, select special periphery option
	 */
	protected void setOptions(IComponentHeader aHeader, IPEProject aProject,
			String aAutoConnectPeriphery) {
		project = aProject;
		autoConnectPeriphery = aAutoConnectPeriphery;
		header = aHeader;
		// The CPU is taken when the options are set and may be null.
		cpu = aProject.getActiveCpu();
	}

	/**
	 * Result of {@link #run(IProgressMonitor)} method running.
	 */
	@Nullable
	public IComponent getResultComponent() {
		return resultComponent;
	}

	/**
	 * Implementation of component adding. UI access is done through
	 * syncExec on the display.
	 * 
	 * @param monitor
	 *            used to cancel and display monitor information.
	 */
	public IStatus run(IProgressMonitor monitor) {
		// Headers with CW_MCU_NAME are passed to MCUAddWizard on the display thread instead of
		// being added here, and resultComponent stays unset. Without a running workbench they fall
		// through to the normal add.
		if (header.getAttribute("CW_MCU_NAME") != null) { //$NON-NLS-1$
			final IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI
					.getWorkbench() : null;
			if (workbench != null) {
				PEApi.getDefault().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						MCUAddWizard.runWizard(workbench
								.getActiveWorkbenchWindow().getActivePage()
								.getActivePart(), new StructuredSelection(
										header), project,
								(String) header.getAttribute("CW_MCU_NAME"), //$NON-NLS-1$
								header.getComponentReference());
					}
				});
				return Status.OK_STATUS;
			}
		}
		monitor.subTask(MessageFormat.format(
				Messages.BeanSelectorView_JobNewComponent,
				header.getTypeForUI()));
		// Three units in total: one after waiting for the project, two after a successful add.
		monitor.beginTask(MessageFormat.format(
				Messages.BeanSelectorView_JobNewComponent,
				header.getTypeForUI()), 3);
		// Waits at most 30000 ms (30 s) for the project to update.
		project.waitForUpdated(false, 30000);
		monitor.worked(1);

		String family = ""; //$NON-NLS-1$
		if (cpu != null) {
			family = cpu.getCpuFamily();
		}
		resultComponent = null;
		// The type name for messages comes from the header as passed, before a MultipleBeanHeader
		// is narrowed below.
		final String objectTypeToCreate = header.getType(family);
		if (header instanceof MultipleBeanHeader) {
			if (cpu != null) {
				header = findExactHeaderForCpu(header, cpu);
			} else {
				// With no CPU, the first contained header is used. An empty multiple header adds
				// nothing and still returns OK.
				if (((MultipleBeanHeader) header).getHeaders().isEmpty()) {
					assert false;
					return Status.OK_STATUS;
				}
				header = ((MultipleBeanHeader) header)
						.getHeaders().iterator().next();
			}
		}
		IComponentReference objectReference = header
				.getComponentReference();
		assert objectReference != null;
		if (header.isTemplate()) {
			resultComponent = project.addTemplateAction(objectReference,
					autoConnectPeriphery);
		} else {
			// Local copy, so the field keeps the value the caller passed.
			String periphery = autoConnectPeriphery;
			// For a CPU bean with no periphery given, the first supported variant is used. If
			// there is none, the value stays empty.
			if (UtilsText.isEmpty(autoConnectPeriphery)
					&& header.isCpuBean()) {
				String[] variants = SupportedDerivatives
						.getSharedSupportedDerivatives().getVariantsForCpu(
								header.getType());
				if (variants.length > 0) {
					periphery = variants[0];
				}
			}
			resultComponent = project.addBeanAction(objectReference,
					periphery);
		}
		// If the CPU database says the component is unsupported, an error dialog is shown and OK
		// is returned. Any other failure yields an ERROR status.
		if (resultComponent == null) {
			if (cpu != null) {
				IComponentReference cpuRef = cpu.getComponentReference();
				assert cpuRef != null;
				CpuDBInformation cdb = CpuDBInformation
						.getCpuDBInformation(cpuRef);
				if (cdb != null
						&& !cdb.isComponentSupported(objectReference)) {
					PEApi.getDefault().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(ShellProvider
									.getAnyShellParent(Display.getCurrent()),
									"Error",
									MessageFormat.format(
											Messages.BeanSelectorView_ErrorAddingComponent_CDB,
											objectTypeToCreate));
						}
					});
					return Status.OK_STATUS;
				}
			}
			return new Status(
					IStatus.ERROR,
					"com.freescale.lorridor.ui.selector",
					MessageFormat.format(
							Messages.BeanSelectorView_ErrorAddingComponent,
							objectTypeToCreate));
		} else {
			monitor.worked(2);
			return Status.OK_STATUS;
		}
	}

	/**
	 * Adding a multiple components to model in background job, for improving
	 * UI's responsiveness.
	 * 
	 * @param project
	 *            Processor Expert project, on which will be components added
	 * @param headers
	 *            Array of headers, which will be processing for adding to
	 *            project.
	 * @param foregroundJob
	 *            if it is true, job will be in progress view, and
	 *            not in background mode.
	 * 
	 * @return created job.
	 */
	@NonNull
	public static Job addMultipleComponentsInJob(@NonNull final IPEProject project,
			final IComponentHeader[] headers, boolean foregroundJob) {
		final CreateComponentOperation operation = new CreateComponentOperation();
		// Headers are processed in order, and the first non-OK status ends the job, skipping the
		// rest.
		Job job = new Job("Creating component(s)") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				SubMonitor subMonitor = SubMonitor.convert(monitor,
						headers.length);
				subMonitor.setTaskName(getName());
				for (IComponentHeader header : headers) {
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					operation.setOptions(header, project, ""); //$NON-NLS-1$
					monitor.worked(1);
					IStatus status = operation.run(subMonitor.newChild(1));
					// Success from run is always the Status.OK_STATUS constant, so this comparison
					// detects every failure.
					if (!Status.OK_STATUS.equals(status)) {
						return status;
					}
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				// Lets callers find, join or cancel all project jobs by this family name.
				return "Processor Expert Project Job".equals(family); //$NON-NLS-1$
			}
		};
		// The project's scheduling rule stops this job from running at the same time as other jobs
		// under that rule.
		job.setRule(project.getJobScheduleRule());
		job.setUser(foregroundJob);
		job.setPriority(Job.SHORT);
		job.schedule();
		return job;
	}

	/**
	 * Finding real component header for cpu. Method returns one of from all MCU
	 * components. If there is exists component compatible with cpu, it returns
	 * only compatible component from all MCU components.
	 * 
	 * If there is no exists compatible component, method simple returns the
	 * first contained header, or the given header if there is none.
	 * 
	 * If header isn't instance of {@link MultipleBeanHeader} , method returns
	 * header.
	 */
	public static IComponentHeader findExactHeaderForCpu(IComponentHeader header,
			CPU cpu) {
		// Matching order: with CPU database information, the first header the database supports.
		// Without it, the first header whose type ends with the CPU family, ignoring case; for
		// example, type "AbcDef" matches family "def".
		if (!(header instanceof MultipleBeanHeader)) {
			return header;
		}

		MultipleBeanHeader mheader = (MultipleBeanHeader) header;
		Collection<IComponentHeader> headers = mheader.getHeaders();

		IComponentReference cpuRef = cpu == null ? null : cpu
				.getComponentReference();
		CpuDBInformation cdb = cpuRef != null ? CpuDBInformation
				.getCpuDBInformation(cpuRef) : null;

		// The database information exists only when a CPU exists, so this branch is taken exactly
		// when cpu is null.
		if (cdb == null && cpu == null) {
			if (headers.isEmpty()) {
				return header;
			}
			return headers.iterator().next();
		}

		boolean isMatched = false;
		for (IComponentHeader h : headers) {
			IComponentReference componentReference = h
					.getComponentReference();
			assert componentReference != null;

			if (cdb == null) {
				if (cpu == null) {
					continue;
				}
				String variantName = h.getType();
				if (variantName.toLowerCase().endsWith(
						cpu.getCpuFamily().toLowerCase())) {
					header = h;
					isMatched = true;
					break;
				}
			} else if (cdb.isComponentSupported(componentReference)) {
				header = h;
				isMatched = true;
				break;
			}
		}

		// With no match, the first contained header is returned. With no contained headers, the
		// multiple header itself is returned.
		if (!isMatched && !headers.isEmpty()) {
			return headers.iterator().next();
		}
		return header;
	}
}
