/* Stand-in for the component core: what a component file says about the component. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public interface IComponentHeader {

   String getName();

   String getType();

   /** @return the type of the component for the given CPU family */
   String getType(String cpuFamily);

   String getTypeForUI();

   String getDescription();

   String getCategory();

   Collection<String> getCategories();

   Collection<String> getTags();

   String getLevel();

   String getIcon();

   String getUUID();

   String getRequestedType();

   String getBaseComponentRepository();

   String getOriginRepository();

   List<String> getSharedDataList();

   HashMap<String, String> getOptions();

   Object getAttribute(String name);

   IComponentReference getComponentReference();

   boolean isCpuBean();

   boolean isTemplate();

   boolean isForSharingOnly();
}
