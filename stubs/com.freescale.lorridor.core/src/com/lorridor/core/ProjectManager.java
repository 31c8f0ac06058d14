/*
 * Stand-in for the component core: finds the projects of the core in the workspace, follows
 * their project files and remembers the project last activated.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.repositories.IComponentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProjectManager {

   private static ProjectManager instance;
   private final Map<IProject, ProjectPE> projects = new HashMap<>();
   private final List<IProjectManagerListener> listeners = new CopyOnWriteArrayList<>();
   private ProjectPE activeProject;

   public static synchronized ProjectManager getDefault() {
      if (instance == null) {
         instance = new ProjectManager();
         ResourcesPlugin.getWorkspace().addResourceChangeListener(instance::resourceChanged,
               IResourceChangeEvent.POST_CHANGE);
      }
      return instance;
   }

   /** Follows each project whose project file, or which itself, was added, changed or removed. */
   private void resourceChanged(IResourceChangeEvent event) {
      Set<IProject> touched = new LinkedHashSet<>();
      try {
         event.getDelta().accept(delta -> {
            IResource r = delta.getResource();
            if (r instanceof IProject || (r instanceof IFile && "pe".equals(r.getFileExtension()))) { //$NON-NLS-1$
               touched.add(r.getProject());
            }
            return !(r instanceof IFile);
         });
      }
      catch (CoreException e) {
         return;
      }
      for (IProject p : touched) {
         ProjectPE known;
         synchronized (this) {
            known = projects.get(p);
         }
         ProjectPE found = (ProjectPE)findProjectByEclipseProject(p);
         if (known == null && found != null) {
            fire(l -> l.projectAdded(found));
         }
         else if (known != null && found == null) {
            fire(l -> l.projectRemoved(known));
         }
         else if (found != null && found.isChangedOnDisk()) {
            found.invalidateAll();
            found.fireChanged();
         }
      }
   }

   private void fire(java.util.function.Consumer<IProjectManagerListener> call) {
      for (IProjectManagerListener l : listeners) {
         call.accept(l);
      }
   }

   public void addListener(IProjectManagerListener listener) {
      listeners.add(listener);
   }

   public void removeListener(IProjectManagerListener listener) {
      listeners.remove(listener);
   }

   /** @return the project of the core that this workspace project is, or null */
   public synchronized IPEProject findProjectByEclipseProject(IProject project) {
      IFile file = null;
      try {
         if (project != null && project.isOpen()) {
            for (IResource r : project.members()) {
               if (r instanceof IFile && "pe".equals(r.getFileExtension()) && file == null) { //$NON-NLS-1$
                  file = (IFile)r;
               }
            }
         }
      }
      catch (CoreException e) {
         file = null;
      }
      if (file == null) {
         projects.remove(project);
         if (activeProject != null && activeProject.getEclipseProject().equals(project)) {
            activeProject = null;
         }
         return null;
      }
      ProjectPE pe = projects.get(project);
      if (pe == null || !pe.getProjectFile().equals(file)) {
         pe = new ProjectPE(project, file);
         projects.put(project, pe);
      }
      return pe;
   }

   public IPEProject findProjectByFile(IFile file) {
      return file != null && "pe".equals(file.getFileExtension()) ? findProjectByEclipseProject(file.getProject()) : null; //$NON-NLS-1$
   }

   /** @return the projects whose project file holds a component of the referenced type */
   public Collection<IPEProject> findProjectsUsingComponent(IComponentReference reference) {
      IComponentHeader header = reference.getComponentHeader();
      String type = header != null ? header.getType() : reference.getName();
      List<IPEProject> result = new ArrayList<>();
      for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
         ProjectPE pe = (ProjectPE)findProjectByEclipseProject(p);
         if (pe != null) {
            for (Bean b : pe.getBeans()) {
               if (b.getType().equals(type) && !result.contains(pe)) {
                  result.add(pe);
               }
            }
         }
      }
      return result;
   }

   /** Makes the project the active one and tells the listeners. */
   public void setActiveProject(ProjectPE project) {
      synchronized (this) {
         activeProject = project;
      }
      fire(l -> l.projectActivated(project));
   }

   public synchronized ProjectPE getActiveProject() {
      return activeProject;
   }
}
