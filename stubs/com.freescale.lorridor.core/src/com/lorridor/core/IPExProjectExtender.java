/* Stand-in for the component core: tells whether a processor suits a project. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;

public interface IPExProjectExtender {

   boolean isProcessorApplicableForTheProject(IComponentReference processor, String mcuName);
}
