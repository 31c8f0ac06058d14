/*
 * Stand-in for the component core: a repository is a folder holding repository.properties, its
 * components in Beans/ (*.bean, processors *.cpu, templates *.tpl and *.cputpl), project templates
 * under Templates/ and board configurations under BoardConfigurations/.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.core.ComponentVariants;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.TemplateComponentReference;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ComponentRepository implements IComponentRepository {

   public static final String BEANS                = "Beans"; //$NON-NLS-1$
   public static final String TEMPLATES            = "Templates"; //$NON-NLS-1$
   public static final String BOARD_CONFIGURATIONS = "BoardConfigurations"; //$NON-NLS-1$

   private final File root;
   private final Properties settings = new Properties();
   private Map<File, ComponentReference> references = new HashMap<>();
   private List<PExProjectTemplate> templates = new ArrayList<>();

   public ComponentRepository(File root) {
      this.root = root;
      try (Reader r = new FileReader(new File(root, "repository.properties"))) { //$NON-NLS-1$
         settings.load(r);
      }
      catch (IOException e) {
         // a folder without settings is an enabled, writable repository named after the folder
      }
      reload();
   }

   /** Lists the folder again; references of files still there keep their read headers. */
   public synchronized void reload() {
      Map<File, ComponentReference> refs = new HashMap<>();
      File[] files = new File(root, BEANS).listFiles();
      if (files != null) {
         Arrays.sort(files);
         for (File f : files) {
            ComponentReference ref = references.get(f);
            if (ref == null) {
               ref = newReference(f);
            }
            if (ref != null) {
               refs.put(f, ref);
            }
         }
      }
      references = refs;
      List<PExProjectTemplate> temps = new ArrayList<>();
      listTemplates(new File(root, TEMPLATES), TEMPLATES, temps);
      listTemplates(new File(root, BOARD_CONFIGURATIONS), BOARD_CONFIGURATIONS, temps);
      templates = temps;
   }

   private ComponentReference newReference(File f) {
      String n = f.getName();
      int dot = n.lastIndexOf('.');
      if (dot <= 0) {
         return null;
      }
      String name = n.substring(0, dot);
      switch (n.substring(dot + 1)) {
      case "bean": //$NON-NLS-1$
         return new ComponentReference(this, f, name, false, false);
      case "cpu": //$NON-NLS-1$
         return new ComponentReference(this, f, name, true, false);
      case "tpl": //$NON-NLS-1$
         return new TemplateComponentReference(this, f, name, false);
      case "cputpl": //$NON-NLS-1$
         return new TemplateComponentReference(this, f, name, true);
      default:
         return null;
      }
   }

   private void listTemplates(File dir, String path, List<PExProjectTemplate> out) {
      File[] files = dir.listFiles();
      if (files == null) {
         return;
      }
      Arrays.sort(files);
      for (File f : files) {
         String fileName = path + File.separator + f.getName();
         if (f.isDirectory()) {
            listTemplates(f, fileName, out);
         }
         else {
            out.add(new PExProjectTemplate(this, f, fileName));
         }
      }
   }

   private synchronized List<IComponentReference> list(boolean processor, boolean template) {
      List<IComponentReference> result = new ArrayList<>();
      for (ComponentReference r : references.values()) {
         if (r.isProcessor() == processor && r.isTemplate() == template) {
            result.add(r);
         }
      }
      result.sort((a, b) -> a.getName().compareTo(b.getName()));
      return result;
   }

   private static IComponentReference byName(List<IComponentReference> refs, String name) {
      for (IComponentReference r : refs) {
         if (r.getName().equals(name)) {
            return r;
         }
      }
      return null;
   }

   /** Every reference read so far or not, to forget their headers. */
   public synchronized Collection<ComponentReference> getAllReferences() {
      return new ArrayList<>(references.values());
   }

   @Override
   public String getName() {
      return settings.getProperty("name", root.getName()); //$NON-NLS-1$
   }

   @Override
   public String getURL() {
      return root.toURI().toString();
   }

   @Override
   public String getLocalPath() {
      return root.getAbsolutePath();
   }

   @Override
   public RepositoryDescriptor getDescriptor() {
      return new RepositoryDescriptor(settings);
   }

   @Override
   public List<IComponentReference> getNonProcessorComponents() {
      return list(false, false);
   }

   @Override
   public List<IComponentReference> getNonProcessorTemplates() {
      return list(false, true);
   }

   @Override
   public List<IComponentReference> getProcessorComponents() {
      return list(true, false);
   }

   @Override
   public List<IComponentReference> getProcessorTemplates() {
      return list(true, true);
   }

   @Override
   public Collection<IComponentReference> getMultipleBeanReferences() {
      Map<String, List<IComponentReference>> variants = new LinkedHashMap<>();
      for (IComponentReference r : getNonProcessorComponents()) {
         if (r.isVariantOfAnotherComponent()) {
            variants.computeIfAbsent(ComponentVariants.removeVariantFromComponentTypeName(r.getName()),
                  k -> new ArrayList<>()).add(r);
         }
      }
      List<IComponentReference> result = new ArrayList<>();
      for (Map.Entry<String, List<IComponentReference>> e : variants.entrySet()) {
         result.add(new MultipleNonProcessorComponentReference(this, e.getKey(), e.getValue()));
      }
      return result;
   }

   @Override
   public IComponentReference getNonProcessorComponentByName(String name) {
      return byName(getNonProcessorComponents(), name);
   }

   @Override
   public IComponentReference getNonProcessorTemplateByName(String name) {
      return byName(getNonProcessorTemplates(), name);
   }

   @Override
   public IComponentReference getProcessorComponentByName(String name) {
      return byName(getProcessorComponents(), name);
   }

   @Override
   public IComponentReference getProcessorTemplateByName(String name) {
      return byName(getProcessorTemplates(), name);
   }

   /** Reads every header of the repository to compare the UUIDs. */
   @Override
   public IComponentReference findComponentByUUID(String uuid) {
      for (ComponentReference r : getAllReferences()) {
         if (r.getComponentHeader() != null && uuid.equals(r.getComponentHeader().getUUID())) {
            return r;
         }
      }
      return null;
   }

   private synchronized Collection<IPExProjectTemplate> templates(boolean boardConfigurations) {
      List<IPExProjectTemplate> result = new ArrayList<>();
      for (PExProjectTemplate t : templates) {
         if (t.isLocatedInBoardConfigurationsDirectory() == boardConfigurations) {
            result.add(t);
         }
      }
      return result;
   }

   @Override
   public Collection<IPExProjectTemplate> getPExTemplates() {
      return templates(false);
   }

   @Override
   public Collection<IPExProjectTemplate> getPExBoardConfigurations() {
      return templates(true);
   }

   /** Copies the components' files into Beans/; a multiple reference copies all its variants. */
   @Override
   public void copyComponentsToRepository(Collection<IComponentReference> refs) {
      List<IComponentReference> files = new ArrayList<>();
      for (IComponentReference r : refs) {
         if (r instanceof MultipleNonProcessorComponentReference) {
            for (IComponentReference v : r.getRepository().getNonProcessorComponents()) {
               if (r.getName().equals(ComponentVariants.removeVariantFromComponentTypeName(v.getName()))) {
                  files.add(v);
               }
            }
         }
         else {
            files.add(r);
         }
      }
      File beans = new File(root, BEANS);
      beans.mkdirs();
      for (IComponentReference r : files) {
         File source = ((ComponentReference)r).getFile();
         try {
            Files.copy(source.toPath(), new File(beans, source.getName()).toPath(),
                  StandardCopyOption.REPLACE_EXISTING);
         }
         catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + source + " to " + getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      PEApi.getPEApplicationNonNull().getComponentRepositoryCenter()
            .fireComponentChangeEvent(this, RepositoryChangeType.MULTIPLE_COMPONENTS_ADDED, ""); //$NON-NLS-1$
   }

   void removeFiles(String name, File file) {
      if (!file.delete()) {
         throw new IllegalStateException("Cannot delete " + file); //$NON-NLS-1$
      }
      PEApi.getPEApplicationNonNull().getComponentRepositoryCenter()
            .fireComponentChangeEvent(this, RepositoryChangeType.COMPONENT_REMOVED, name);
   }

   @Override
   public String toString() {
      return getName();
   }
}
