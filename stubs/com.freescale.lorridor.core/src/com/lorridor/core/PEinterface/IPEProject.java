/* Stand-in for the component core: a project holding a project file (*.pe). */
package com.lorridor.core.PEinterface;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.core.repositories.IComponentReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IPEProject {

   /** @return the added component, or null when the project's CPU does not support it */
   IComponent addBeanAction(IComponentReference reference, String autoConnectPeriphery);

   IComponent addTemplateAction(IComponentReference reference, String autoConnectPeriphery);

   /** Names the operation that follows, for undo. */
   void doPEoperation(String name);

   CPU getActiveCpu();

   IProject getEclipseProject();

   IFile getProjectFile();

   ISchedulingRule getJobScheduleRule();

   /** @return the mode the project file gives; in mode 2 no component may be added */
   int getPEmode();

   boolean isCodeGenerationFrozen();

   boolean isSdkProject();

   void removeListener(PEProjectEventsAdapter listener);

   void waitForUpdated(boolean force, int timeoutMillis);
}
