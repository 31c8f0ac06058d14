/* Stand-in for the component core: a node of the category tree with its beans and templates. */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import org.eclipse.jface.viewers.IFilter;

public class BeanCategory {

   private String name;
   private String fullName;
   private String hint;
   private BeanCategory parent;
   private IComponentRepository rootRepository;
   private final List<BeanCategory> children = new ArrayList<>();
   private final List<IComponentHeader> beans = new ArrayList<>();
   private final List<IPExProjectTemplate> templates = new ArrayList<>();
   private final List<IComponentReference> references = new ArrayList<>();

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setFullName(String fullName) {
      this.fullName = fullName;
   }

   public String getHint() {
      return hint;
   }

   public BeanCategory getParent() {
      return parent;
   }

   public void setParent(BeanCategory parent) {
      this.parent = parent;
   }

   public void setRootRepository(IComponentRepository rootRepository) {
      this.rootRepository = rootRepository;
   }

   public List<BeanCategory> getChildren() {
      return children;
   }

   public void addChild(BeanCategory child) {
      children.add(child);
   }

   /** Adds the child; a child of the same name takes its content instead, level by level. */
   public void addChildAndAllGrandChild(BeanCategory child) {
      for (BeanCategory c : children) {
         if (c.getName().equals(child.getName())) {
            for (BeanCategory g : child.children) {
               c.addChildAndAllGrandChild(g);
            }
            c.beans.addAll(child.beans);
            c.templates.addAll(child.templates);
            c.references.addAll(child.references);
            return;
         }
      }
      children.add(child);
      child.setParent(this);
   }

   /** Finds or makes the child category of that name. */
   public BeanCategory getOrAddChild(String childName) {
      for (BeanCategory c : children) {
         if (c.getName().equals(childName)) {
            return c;
         }
      }
      BeanCategory c = new BeanCategory();
      c.setName(childName);
      c.setFullName(fullName + "/" + childName); //$NON-NLS-1$
      c.setRootRepository(rootRepository);
      addChildAndAllGrandChild(c);
      return c;
   }

   public void addBean(IComponentHeader header) {
      beans.add(header);
   }

   public void addBeansNoCategoryCheck(Collection<IComponentReference> refs) {
      references.addAll(refs);
   }

   public void addPExProjectTemplate(IPExProjectTemplate template) {
      templates.add(template);
   }

   public void addPExProjectTemplate(Collection<IPExProjectTemplate> temps) {
      templates.addAll(temps);
   }

   public List<IPExProjectTemplate> getTemplates() {
      return templates;
   }

   /**
    * @return the child categories that the filter keeps, then this category's beans, templates
    *         and references passed through the transform
    */
   public List<Object> getAllChildren(IFilter filter, UnaryOperator<List<Object>> transform) {
      List<Object> result = new ArrayList<>();
      for (BeanCategory c : children) {
         if (filter == null || filter.select(c)) {
            result.add(c);
         }
      }
      List<Object> leaves = new ArrayList<>(beans);
      leaves.addAll(templates);
      leaves.addAll(references);
      result.addAll(transform == null ? leaves : transform.apply(leaves));
      return result;
   }

   private static boolean passes(List<IFilter> filters, Object o) {
      if (filters != null) {
         for (IFilter f : filters) {
            if (!f.select(o)) {
               return false;
            }
         }
      }
      return true;
   }

   private <T> void collect(Function<BeanCategory, List<T>> own, List<IFilter> filters, List<T> out) {
      for (T o : own.apply(this)) {
         if (passes(filters, o)) {
            out.add(o);
         }
      }
      for (BeanCategory c : children) {
         c.collect(own, filters, out);
      }
   }

   /** @return the beans of this category and all below that pass every filter (null: all) */
   @SuppressWarnings({ "rawtypes", "unchecked" })
   public List getBeansRecursive(List<IFilter> filters) {
      List result = new ArrayList();
      collect(c -> (List)c.beans, filters, result);
      return result;
   }

   public List<IPExProjectTemplate> getTemplatesRecursive(List<IFilter> filters) {
      List<IPExProjectTemplate> result = new ArrayList<>();
      collect(c -> c.templates, filters, result);
      return result;
   }

   public List<IComponentReference> getReferencesRecursive(List<IFilter> filters) {
      List<IComponentReference> result = new ArrayList<>();
      collect(c -> c.references, filters, result);
      return result;
   }

   public boolean containsBeansRecursive(List<IFilter> filters) {
      return !getBeansRecursive(filters).isEmpty();
   }

   public boolean containsTemplatesRecursive(List<IFilter> filters) {
      return !getTemplatesRecursive(filters).isEmpty();
   }

   public boolean containsReferencesRecursive(List<IFilter> filters) {
      return !getReferencesRecursive(filters).isEmpty();
   }

   @Override
   public String toString() {
      return name;
   }
}
