/* Stand-in for the component core: hears repository changes. */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.repositories.RepositoryChangeEvent;

public interface IRepositoryChangeListener {

   void repositoryChanged(RepositoryChangeEvent event);
}
