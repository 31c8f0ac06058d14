/* Stand-in for the component core: the headers of one component type's per-family variants. */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.IComponentHeader;
import com.lorridor.core.repositories.IComponentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultipleBeanHeader implements IComponentHeader {

   private final List<IComponentHeader> headers = new ArrayList<>();
   private String typeUI;

   public void addHeader(IComponentHeader header) {
      headers.add(header);
   }

   public List<IComponentHeader> getHeaders() {
      return headers;
   }

   public int size() {
      return headers.size();
   }

   public void setTypeUI(String typeUI) {
      this.typeUI = typeUI;
   }

   private IComponentHeader first() {
      return headers.get(0);
   }

   @Override
   public String getName() {
      return typeUI;
   }

   @Override
   public String getType() {
      return typeUI;
   }

   /** @return the type of the variant whose type ends with the family, else the base type */
   @Override
   public String getType(String cpuFamily) {
      for (IComponentHeader h : headers) {
         if (!cpuFamily.isEmpty() && h.getType().toLowerCase().endsWith(cpuFamily.toLowerCase())) {
            return h.getType();
         }
      }
      return typeUI;
   }

   @Override
   public String getTypeForUI() {
      return typeUI;
   }

   /** @return the variants' descriptions, separated by "; " */
   @Override
   public String getDescription() {
      List<String> descriptions = new ArrayList<>();
      for (IComponentHeader h : headers) {
         descriptions.add(h.getType() + ": " + h.getDescription()); //$NON-NLS-1$
      }
      return String.join("; ", descriptions); //$NON-NLS-1$
   }

   @Override
   public String getCategory() {
      return first().getCategory();
   }

   @Override
   public Collection<String> getCategories() {
      return first().getCategories();
   }

   @Override
   public Collection<String> getTags() {
      Set<String> tags = new LinkedHashSet<>();
      for (IComponentHeader h : headers) {
         tags.addAll(h.getTags());
      }
      return tags;
   }

   @Override
   public String getLevel() {
      return first().getLevel();
   }

   @Override
   public String getIcon() {
      return first().getIcon();
   }

   @Override
   public String getUUID() {
      return null;
   }

   @Override
   public String getRequestedType() {
      return typeUI;
   }

   @Override
   public String getBaseComponentRepository() {
      return first().getBaseComponentRepository();
   }

   @Override
   public String getOriginRepository() {
      return first().getOriginRepository();
   }

   @Override
   public List<String> getSharedDataList() {
      return first().getSharedDataList();
   }

   @Override
   public HashMap<String, String> getOptions() {
      return first().getOptions();
   }

   @Override
   public Object getAttribute(String name) {
      return null;
   }

   /** A multiple header stands for several files, so it has no reference of its own. */
   @Override
   public IComponentReference getComponentReference() {
      return null;
   }

   @Override
   public boolean isCpuBean() {
      return false;
   }

   @Override
   public boolean isTemplate() {
      return false;
   }

   @Override
   public boolean isForSharingOnly() {
      return false;
   }

   @Override
   public String toString() {
      return typeUI;
   }
}
