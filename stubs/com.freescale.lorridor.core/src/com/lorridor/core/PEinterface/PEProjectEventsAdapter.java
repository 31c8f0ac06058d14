/* Stand-in for the component core: hears a project's changes; does nothing unless overridden. */
package com.lorridor.core.PEinterface;

public class PEProjectEventsAdapter {

   public void projectChanged(IPEProject project) {
   }
}
