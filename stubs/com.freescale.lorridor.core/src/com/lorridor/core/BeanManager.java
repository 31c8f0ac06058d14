/* Stand-in for the component core: builds category trees and forgets read headers. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.internal.ComponentReference;
import com.lorridor.core.repositories.internal.ComponentRepository;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class BeanManager {

   private static final BeanManager DEFAULT = new BeanManager();

   public static BeanManager getDefault() {
      return DEFAULT;
   }

   /** Reads the headers of the references; unreadable ones are left out. */
   public static Collection<IComponentHeader> getHeadersFromReferences(Collection<IComponentReference> refs) {
      Collection<IComponentHeader> headers = new ArrayList<>();
      for (IComponentReference r : refs) {
         IComponentHeader h = r.getComponentHeader();
         if (h != null) {
            headers.add(h);
         }
      }
      return headers;
   }

   /**
    * @return a root whose tree follows the headers' category paths (a/b/c); processors go under a
    *         category named CPU
    */
   public BeanCategory buildCustomCategoryTree(Collection<IComponentHeader> beans,
         Collection<IComponentHeader> processors) {
      BeanCategory root = new BeanCategory();
      root.setName("root"); //$NON-NLS-1$
      root.setFullName(""); //$NON-NLS-1$
      for (IComponentHeader h : beans) {
         place(root, h);
      }
      if (!processors.isEmpty()) {
         BeanCategory cpu = root.getOrAddChild("CPU"); //$NON-NLS-1$
         for (IComponentHeader h : processors) {
            place(cpu, h);
         }
      }
      return root;
   }

   private static void place(BeanCategory category, IComponentHeader header) {
      for (String part : header.getCategories()) {
         category = category.getOrAddChild(part);
      }
      category.addBean(header);
   }

   /** Every repository's references forget their headers, which are read again when asked. */
   public void clearBeansCache() {
      for (IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()) {
         for (ComponentReference ref : ((ComponentRepository)r).getAllReferences()) {
            ref.forgetHeader();
         }
      }
   }

   public Image getBeanImage(IComponentHeader header) {
      return SharedPEImages.getPEImage(header.isCpuBean() ? "cpu.gif" : "bean.gif"); //$NON-NLS-1$ //$NON-NLS-2$
   }
}
