/* Stand-in for the component core's package filter: the one that filters nothing. */
package com.lorridor.packages;

public class NullPackageFilter {

   public static final NullPackageFilter INSTANCE = new NullPackageFilter();
}
