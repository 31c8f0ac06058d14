/*
 * Stand-in for the component core: a project of the core is an open workspace project with a
 * project file (*.pe), a properties text: mode=<n>, frozen=<true|false>, sdk=<true|false> and one
 * line component.<n>=<name>|<type>|<kind> a component, kind being processor, component, template,
 * sharing or shared:<sharing component's name>. The first processor is the active CPU.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.core.db.CpuDBInformation;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.db.mcus.McuCpuVariant;
import com.lorridor.core.db.mcus.McuDerivative;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class ProjectPE implements IPEProject {

   private static final String CHANGE_SCRIPT = ".change_pe_project"; //$NON-NLS-1$
   private final IProject project;
   private final IFile file;
   private final List<PEProjectEventsAdapter> listeners = new CopyOnWriteArrayList<>();
   private final List<Bean> beans = new ArrayList<>();
   private Properties settings = new Properties();
   private CPU cpu;
   private long savedStamp;
   private boolean saving;

   ProjectPE(IProject project, IFile file) {
      this.project = project;
      this.file = file;
      invalidateAll();
   }

   /** Reads the project file again. */
   public synchronized void invalidateAll() {
      settings = new Properties();
      try (InputStream in = file.getContents(true)) {
         settings.load(in);
      }
      catch (CoreException | IOException e) {
         // an unreadable project file is an empty project
      }
      savedStamp = file.getModificationStamp();
      beans.clear();
      for (String value : new TreeMap<>(numbered()).values()) {
         String[] f = value.split("\\|"); //$NON-NLS-1$
         beans.add(new Bean(f[0], f[1], f.length > 2 ? f[2] : "component")); //$NON-NLS-1$
      }
   }

   private TreeMap<Integer, String> numbered() {
      TreeMap<Integer, String> result = new TreeMap<>();
      for (String key : settings.stringPropertyNames()) {
         if (key.startsWith("component.")) { //$NON-NLS-1$
            result.put(Integer.valueOf(key.substring(10)), settings.getProperty(key));
         }
      }
      return result;
   }

   /** @return true when the file changed since this project last read or wrote it */
   synchronized boolean isChangedOnDisk() {
      return !saving && file.getModificationStamp() != savedStamp;
   }

   private void save() {
      StringBuilder text = new StringBuilder();
      for (String key : new String[] { "mode", "frozen", "sdk" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         if (settings.getProperty(key) != null) {
            text.append(key).append('=').append(settings.getProperty(key)).append('\n');
         }
      }
      for (int i = 0; i < beans.size(); i++) {
         text.append("component.").append(i + 1).append('=').append(beans.get(i)).append('\n'); //$NON-NLS-1$
      }
      saving = true;
      try {
         file.setContents(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), true, false,
               null);
      }
      catch (CoreException e) {
         throw new IllegalStateException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
      }
      finally {
         savedStamp = file.getModificationStamp();
         saving = false;
      }
   }

   void fireChanged() {
      for (PEProjectEventsAdapter l : listeners) {
         l.projectChanged(this);
      }
   }

   /** Adds a component named after its type and the first free number, writes the file. */
   public Bean addBean(String type, String kind) {
      Bean bean;
      synchronized (this) {
         int n = 1;
         while (findBean(type + n) != null) {
            n++;
         }
         bean = new Bean(type + n, type, kind);
         beans.add(bean);
         save();
      }
      fireChanged();
      return bean;
   }

   private Bean findBean(String name) {
      for (Bean b : beans) {
         if (b.getName().equals(name)) {
            return b;
         }
      }
      return null;
   }

   public synchronized List<Bean> getBeans() {
      return new ArrayList<>(beans);
   }

   @Override
   public IComponent addBeanAction(IComponentReference reference, String autoConnectPeriphery) {
      IComponentHeader header = reference.getComponentHeader();
      if (header == null) {
         return null;
      }
      CPU active = getActiveCpu();
      if (!reference.isProcessor() && active != null && active.getComponentReference() != null
            && !CpuDBInformation.getCpuDBInformation(active.getComponentReference()).isComponentSupported(reference)) {
         return null;
      }
      return addBean(header.getType(), reference.isProcessor() ? "processor" : "component"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   @Override
   public IComponent addTemplateAction(IComponentReference reference, String autoConnectPeriphery) {
      IComponentHeader header = reference.getComponentHeader();
      return header == null ? null : addBean(header.getRequestedType(), "template"); //$NON-NLS-1$
   }

   public void createComponentFromWizard(IComponentHeader header, IProgressMonitor monitor) {
      addBeanAction(header.getComponentReference(), ""); //$NON-NLS-1$
   }

   @Override
   public void doPEoperation(String name) {
      // the stand-in keeps no undo history
   }

   /** The same CPU object stays while the first processor of the project does not change. */
   @Override
   public synchronized CPU getActiveCpu() {
      for (Bean b : beans) {
         if ("processor".equals(b.getKind())) { //$NON-NLS-1$
            if (cpu == null || !cpu.getType().equals(b.getType())) {
               cpu = new CPU(b.getType(), findProcessor(b.getType(), null));
            }
            return cpu;
         }
      }
      cpu = null;
      return null;
   }

   private static IComponentReference findProcessor(String name, String repositoryName) {
      IComponentReference found = null;
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         IComponentReference ref = r.getProcessorComponentByName(name);
         if (ref != null && (found == null || r.getName().equals(repositoryName))) {
            found = ref;
         }
      }
      return found;
   }

   @Override
   public IProject getEclipseProject() {
      return project;
   }

   @Override
   public IFile getProjectFile() {
      return file;
   }

   @Override
   public ISchedulingRule getJobScheduleRule() {
      return project;
   }

   @Override
   public synchronized int getPEmode() {
      return Integer.parseInt(settings.getProperty("mode", "0").trim()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   @Override
   public synchronized boolean isCodeGenerationFrozen() {
      return Boolean.parseBoolean(settings.getProperty("frozen")); //$NON-NLS-1$
   }

   @Override
   public synchronized boolean isSdkProject() {
      return Boolean.parseBoolean(settings.getProperty("sdk")); //$NON-NLS-1$
   }

   public boolean isBusy() {
      return false;
   }

   public boolean isProjectReady() {
      return true;
   }

   public void addListener(PEProjectEventsAdapter listener) {
      listeners.add(listener);
   }

   @Override
   public void removeListener(PEProjectEventsAdapter listener) {
      listeners.remove(listener);
   }

   /** The project file is the model, so the project is always up to date. */
   @Override
   public void waitForUpdated(boolean force, int timeoutMillis) {
   }

   /** One extender: a processor suits the project when its MCU is of the active CPU's family. */
   public Collection<IPExProjectExtender> getProjectExtenders() {
      IPExProjectExtender familyExtender = (processor, mcuName) -> {
         CPU active = getActiveCpu();
         String family = SupportedDerivatives.getSharedSupportedDerivatives().getMcuFamily(mcuName);
         return active == null || active.getCpuFamily().equals(family);
      };
      return Arrays.asList(familyExtender);
   }

   /**
    * Applies the change script (.change_pe_project) that the MCU wizard wrote: the processor
    * component of each chosen variant of the script's MCU joins the project. The script is then
    * deleted.
    */
   public void synchronizePEProject(IProgressMonitor monitor) {
      IFile script = project.getFile(CHANGE_SCRIPT);
      if (!script.exists()) {
         return;
      }
      Properties change = new Properties();
      try (InputStream in = script.getContents(true)) {
         change.load(in);
         McuDerivative mcu = SupportedDerivatives.getSharedSupportedDerivatives()
               .getMcuDerivative(change.getProperty("derivative", "")); //$NON-NLS-1$ //$NON-NLS-2$
         List<String> chosen = Arrays.asList(change.getProperty("variants", "").split(";")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         if (mcu != null) {
            for (McuCpuVariant v : mcu.variants) {
               IComponentReference ref = findProcessor(v.getComponent(), change.getProperty("repository")); //$NON-NLS-1$
               if (chosen.contains(v.getVariant()) && ref != null) {
                  addBeanAction(ref, v.getVariant());
               }
            }
         }
         script.delete(true, monitor);
      }
      catch (CoreException | IOException e) {
         throw new IllegalStateException("Cannot apply " + script.getFullPath(), e); //$NON-NLS-1$
      }
   }
}
