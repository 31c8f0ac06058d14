/*
 * Stand-in for the component core: a component type with SharedDriverSupport may be added as a
 * sharing component, or as a component shared with an existing sharing component.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SharedComponents {

   private static final String SHARING = "sharing"; //$NON-NLS-1$
   private final ProjectPE project;

   public SharedComponents(IPEProject project) {
      this.project = (ProjectPE)project;
   }

   /** @return the project's sharing components of that type */
   public Collection<Bean> getSharingComponents(String type) {
      List<Bean> result = new ArrayList<>();
      for (Bean b : project.getBeans()) {
         if (b.getType().equals(type) && SHARING.equals(b.getKind())) {
            result.add(b);
         }
      }
      return result;
   }

   public void createNewSharingComponent(String type) {
      project.addBean(type, SHARING);
   }

   public void addNewSharedComponent(String type, Bean sharingComponent) {
      project.addBean(type, "shared:" + sharingComponent.getName()); //$NON-NLS-1$
   }
}
