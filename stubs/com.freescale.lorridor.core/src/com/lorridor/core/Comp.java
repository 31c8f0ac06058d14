/* Stand-in for the component core: a component node of a project's tree, as a drop target. */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

public class Comp {

   private final IPEProject project;

   public Comp(IPEProject project) {
      this.project = project;
   }

   public IPEProject getProject() {
      return project;
   }
}
