/* Stand-in for the component core's application: its repositories and its system files. */
package com.lorridor.core.PEinterface;

import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.packages.NullPackageFilter;

import java.io.InputStream;

public interface IPEApplication {

   IComponentRepositoryCenter getComponentRepositoryCenter();

   /** @return the data file at that path, or null when there is none */
   InputStream getSystemFile(NullPackageFilter filter, String path);
}
