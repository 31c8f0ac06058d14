/* Stand-in for the component core's CPU database: a component suits a CPU of a family it lists. */
package com.lorridor.core.db;

import com.lorridor.core.BeanHeader;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class CpuDBInformation {

   private static final Map<IComponentReference, CpuDBInformation> INFOS = new HashMap<>();
   private final IComponentReference cpu;
   private volatile boolean updatedForAll;

   private CpuDBInformation(IComponentReference cpu) {
      this.cpu = cpu;
   }

   public static synchronized CpuDBInformation getCpuDBInformation(IComponentReference cpuReference) {
      return INFOS.computeIfAbsent(cpuReference, CpuDBInformation::new);
   }

   /** Reads the component's header; a component listing no family suits every CPU. */
   public boolean isComponentSupported(IComponentReference component) {
      IComponentHeader cpuHeader = cpu.getComponentHeader();
      IComponentHeader header = component.getComponentHeader();
      if (!(cpuHeader instanceof BeanHeader) || !(header instanceof BeanHeader)) {
         return header != null;
      }
      List<String> families = ((BeanHeader)header).getFamilies();
      return families.isEmpty() || families.containsAll(((BeanHeader)cpuHeader).getFamilies());
   }

   public boolean isUpdatedForAllComponents() {
      return updatedForAll;
   }

   /** Reads the header of every component of every repository. */
   public void updateForAllComponents(IProgressMonitor monitor) {
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         for (IComponentReference ref : r.getNonProcessorComponents()) {
            if (monitor.isCanceled()) {
               return;
            }
            ref.getComponentHeader();
         }
      }
      updatedForAll = true;
   }
}
