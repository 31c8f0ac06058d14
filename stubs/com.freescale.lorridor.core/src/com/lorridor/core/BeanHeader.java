/*
 * Stand-in for the component core: a component header read from a component file (a properties
 * file: name, type, uiType, category (a/b/c), description, tags, level, uuid, icon, requestedType,
 * families (the CPU families it supports, or the processor's own family), option.KEY=VALUE).
 */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BeanHeader implements IComponentHeader {

   public String baseComponentRepository;
   public String category;
   public IComponentReference componentReference;
   public boolean cpubean;
   public String description;
   public boolean forSharingOnly;
   public String icon;
   public String level;
   public String name;
   public String originRepository;
   public String requestedType;
   public List<String> sharedDataList;
   public boolean template;
   public String type;
   public String uiType;
   private String uuid;
   private List<String> tags = new ArrayList<>();
   private List<String> families = new ArrayList<>();
   private final HashMap<String, String> options = new HashMap<>();
   private final Map<String, Object> attributes = new HashMap<>();

   public BeanHeader() {
   }

   public BeanHeader(IComponentReference componentReference) {
      this.componentReference = componentReference;
   }

   /** Reads a component file; a file without a type is no component. */
   public static BeanHeader read(File file, IComponentReference reference) throws IOException {
      Properties p = new Properties();
      try (Reader r = new FileReader(file)) {
         p.load(r);
      }
      BeanHeader h = new BeanHeader(reference);
      h.type = p.getProperty("type"); //$NON-NLS-1$
      if (h.type == null) {
         throw new IllegalArgumentException(file + " has no type"); //$NON-NLS-1$
      }
      h.name = p.getProperty("name", reference.getName()); //$NON-NLS-1$
      h.uiType = p.getProperty("uiType", h.type); //$NON-NLS-1$
      h.category = p.getProperty("category", ""); //$NON-NLS-1$ //$NON-NLS-2$
      h.description = p.getProperty("description", ""); //$NON-NLS-1$ //$NON-NLS-2$
      h.level = p.getProperty("level"); //$NON-NLS-1$
      h.icon = p.getProperty("icon"); //$NON-NLS-1$
      h.uuid = p.getProperty("uuid"); //$NON-NLS-1$
      h.requestedType = p.getProperty("requestedType", h.type); //$NON-NLS-1$
      h.forSharingOnly = Boolean.parseBoolean(p.getProperty("forSharingOnly")); //$NON-NLS-1$
      h.cpubean = reference.isProcessor();
      h.template = reference.isTemplate();
      h.originRepository = reference.getRepository().getName();
      h.tags = split(p.getProperty("tags")); //$NON-NLS-1$
      h.families = split(p.getProperty("families")); //$NON-NLS-1$
      for (String key : p.stringPropertyNames()) {
         if (key.startsWith("option.")) { //$NON-NLS-1$
            h.options.put(key.substring(7), p.getProperty(key));
         }
      }
      return h;
   }

   private static List<String> split(String list) {
      List<String> result = new ArrayList<>();
      if (list != null) {
         for (String s : list.split(",")) { //$NON-NLS-1$
            if (!s.trim().isEmpty()) {
               result.add(s.trim());
            }
         }
      }
      return result;
   }

   /** @return the CPU families the component supports (all when empty), or a processor's family */
   public List<String> getFamilies() {
      return families;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getType() {
      return type;
   }

   @Override
   public String getType(String cpuFamily) {
      return type;
   }

   @Override
   public String getTypeForUI() {
      return uiType != null ? uiType : type;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public String getCategory() {
      return category;
   }

   @Override
   public Collection<String> getCategories() {
      return category == null || category.isEmpty() ? new ArrayList<String>() : Arrays.asList(category.split("/")); //$NON-NLS-1$
   }

   @Override
   public Collection<String> getTags() {
      return tags;
   }

   @Override
   public String getLevel() {
      return level;
   }

   @Override
   public String getIcon() {
      return icon;
   }

   @Override
   public String getUUID() {
      return uuid;
   }

   public void setUUID(String uuid) {
      this.uuid = uuid;
   }

   @Override
   public String getRequestedType() {
      return requestedType;
   }

   @Override
   public String getBaseComponentRepository() {
      return baseComponentRepository;
   }

   @Override
   public String getOriginRepository() {
      return originRepository;
   }

   @Override
   public List<String> getSharedDataList() {
      return sharedDataList;
   }

   @Override
   public HashMap<String, String> getOptions() {
      return options;
   }

   @Override
   public Object getAttribute(String attributeName) {
      return attributes.get(attributeName);
   }

   public void setAttribute(String attributeName, Object value) {
      attributes.put(attributeName, value);
   }

   @Override
   public IComponentReference getComponentReference() {
      return componentReference;
   }

   @Override
   public boolean isCpuBean() {
      return cpubean;
   }

   @Override
   public boolean isTemplate() {
      return template;
   }

   @Override
   public boolean isForSharingOnly() {
      return forSharingOnly;
   }

   @Override
   public String toString() {
      return getTypeForUI();
   }
}
