/* Stand-in for the component core: every sub-folder of the repositories folder is a repository. */
package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration.RepositoryChangeType;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.RepositoryChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentRepositoryCenter implements IComponentRepositoryCenter {

   private final List<IComponentRepository> repositories = new ArrayList<>();
   private final List<IRepositoryChangeListener> listeners = new CopyOnWriteArrayList<>();

   public ComponentRepositoryCenter(File folder) {
      File[] dirs = folder.listFiles(File::isDirectory);
      if (dirs != null) {
         Arrays.sort(dirs);
         for (File d : dirs) {
            repositories.add(new ComponentRepository(d));
         }
      }
   }

   @Override
   public Collection<IComponentRepository> getRepositories() {
      return repositories;
   }

   @Override
   public IComponentRepository findRepositoryByUrl(String url) {
      for (IComponentRepository r : repositories) {
         if (r.getURL().equals(url)) {
            return r;
         }
      }
      return null;
   }

   @Override
   public void addRepositoryChangeListener(IRepositoryChangeListener listener) {
      listeners.add(listener);
   }

   @Override
   public void removeRepositoryChangeListener(IRepositoryChangeListener listener) {
      listeners.remove(listener);
   }

   @Override
   public void fireComponentChangeEvent(IComponentRepository repository, RepositoryChangeType type, String name) {
      ((ComponentRepository)repository).reload();
      RepositoryChangeEvent event = new RepositoryChangeEvent(repository, type, name);
      for (IRepositoryChangeListener l : listeners) {
         l.repositoryChanged(event);
      }
   }
}
