/* Stand-in for the component core: hears projects come, go and become active. */
package com.lorridor.core;

public interface IProjectManagerListener {

   void projectAdded(ProjectPE project);

   void projectRemoved(ProjectPE project);

   void projectActivated(ProjectPE project);
}
