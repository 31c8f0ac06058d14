/* Stand-in for the component core: a project template or board configuration file. */
package com.lorridor.core.repositories;

public interface IPExProjectTemplate {

   String getName();

   String getDescription();

   /** @return the path inside the repository, starting with Templates or BoardConfigurations */
   String getFileName();

   String getAbsolutePath();

   IComponentRepository getRepository();

   boolean isItPEBFile();

   boolean isLocatedInBoardConfigurationsDirectory();
}
