/*
 * Builds the category trees shown in the component selector page, one RepositoryCategory per
 * enabled repository, holding non-processor components plus a tree of project templates derived
 * from their file paths. Each repository's root category is filled on its first getRootCategory
 * call. It is built right away, or, when some component headers are still unloaded, by a
 * background job that loads them, builds the tree and refreshes the selector view on the UI
 * thread. The containsCPUsOnly flag lets the processor-only page share the builder: it switches to
 * processor components and flattens the CPU category.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.BeanManager;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.selector.IPageDataProvider;
import com.lorridor.ui.selector.ISelectorPageProvider;
import com.lorridor.ui.selector.Messages;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.ui.selector.views.BeanSelectorView;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;

public class BeanSelectorDataProviderCategories implements IPageDataProvider {

  /**
   * Top-level category name, compared ignoring case: dropped from the full tree, and dissolved
   * into the repository root in processor-only mode.
   */
  @NonNull private static final String CPU_CATEGORY_NAME = "CPU";
  
  /**
   * In processor-only mode a child of the CPU category with this name is itself dropped and its
   * own children move up to the repository root.
   */
  private static final String CPU_FREESCALE_CATEGORY_NAME = "Freescale";

  public Object getInput() {
    // Full (non-processor) tree with lazy header loading; the result is a collection of
    // RepositoryCategory objects.
    return constructCategoryTree(false, true);
  }

  /**
   * Selection never changes the page input; the old input is returned as is.
   */
  public Object performAction(Object selection, Object oldInput) {
    return oldInput;
  }
  
  public boolean isInputAsTree() {
    return true;
  }
  
  public boolean isFilteringSupported() {
    return true;
  }
  
  /**
   * Turns template file paths into a category tree under one root, or returns null for an empty
   * list. Only the first template decides the root name, so every template in the list lands under
   * that one name. Each template whose path has a directory and a file gets its own new chain of
   * categories from the top directory down to its containing directory, which holds the template;
   * a bare file name is attached to the root itself.
   */
  @Nullable
  public static BeanCategory getPExProjectTemplatesRoot(@NonNull List<IPExProjectTemplate> pexTemps) {
    boolean isTemp = false;
    if (!pexTemps.isEmpty()) {
      if (!pexTemps.get(0).isLocatedInBoardConfigurationsDirectory()) {
        isTemp = true;
      }
      BeanCategory root = new BeanCategory();
      String name = isTemp ? "Templates" : "BoardConfigurations";
      root.setName(name);
      root.setFullName(File.separator+name);      
      for (IPExProjectTemplate t : pexTemps) {
        // Drops the first name.length()+1 characters, the root name and one separator, so the file
        // name must start with them; e.g. "Templates/a/b/c/x.pe" becomes "a/b/c/x.pe", split into
        // [a, b, c, x.pe].
        String path = t.getFileName().substring((File.separatorChar+name+File.pathSeparator).length()-1);
        String pattern = Pattern.quote(System.getProperty("file.separator"));
        String[] parts = path.split(pattern);
        List<BeanCategory> cats = new ArrayList<BeanCategory>();
        if (parts.length >= 2) {
          // The containing directory parts[len-2] ("c" above) holds the template; its full name is
          // the file name up to its last separator, with a leading separator.
          BeanCategory last = new BeanCategory();
          last.setName(parts[parts.length-2]);
          String lastFullPath = File.separator+t.getFileName().substring(0, t.getFileName().lastIndexOf(File.separator));
          last.setFullName(lastFullPath);
          last.addPExProjectTemplate(t);
          cats.add(last);
          // With exactly two parts the containing directory is also the top directory and goes
          // straight under the root.
          if (parts.length == 2) {
            root.addChildAndAllGrandChild(last);
            continue;
          } else {
            BeanCategory b = null;
            // Wraps upward from parts[len-3] to parts[1], each new category holding the previous
            // one; for [a, b, c, x.pe] only "b" is made, with full name "/Templates/a/b".
            for (int i = parts.length-3; i>0; i--) {
              b = new BeanCategory();
              b.setName(parts[i]);
              b.setFullName(File.separator+name+constructFullName(parts, i));
              b.addChildAndAllGrandChild(cats.get(cats.size()-1));
              cats.add(b);
            }
            BeanCategory last_but_one = new BeanCategory();
            last_but_one.setName(parts[0]);
            String last_but_oneFullName = File.separator+name+File.separator+parts[0];
            last_but_one.setFullName(last_but_oneFullName);
            // b stays null with three parts, e.g. [a, c, x.pe], so the top directory takes the
            // containing directory directly.
            if (b != null) {
              last_but_one.addChildAndAllGrandChild(b);
            }
            else {
              last_but_one.addChildAndAllGrandChild(last);
            }
            root.addChildAndAllGrandChild(last_but_one);
          }
        } else {
          root.addPExProjectTemplate(t);
        }
      }//for
      return root;
    }
    return null;
  }  
  
  /**
   * Joins parts[0..position] with the file separator after a leading one; e.g. [a, b, c] at
   * position 1 gives "/a/b", at 0 gives "/a". position must index into parts.
   */
  @NonNull public static String constructFullName(@NonNull String[] parts, int position) {
    String msg = File.separator;
    for (int i=0; i<position; i++) {
      msg += parts[i] + File.separator;
    }
    msg += parts[position];
    return msg;
  } 
  
  /**
   * True as soon as one reference lacks a loaded header; an empty collection gives false, so the
   * tree is then built synchronously.
   */
  static boolean existUnloadedHeaders(@NonNull Collection<IComponentReference> componentAndTempleteReferences) {
    for (IComponentReference ref : componentAndTempleteReferences) {
      if (!ref.isComponentHeaderLoaded())
        return true;
    }
    return false;
  }
  
  /**
   * Constructs tree of categories and returns root nodes of them. Categories are
   * combined to the tree from all enabled component repositories loaded to the
   * current instance of Processor Expert.
   * <p>
   * At the first root category has a name same as repository name. At the
   * second level structure of built category tree is the same for each
   * repository. At first level are Processor and all of Non-Processor modules.
   * At lower levels are categories and subcategories loaded from category file
   * in module headers.
   * 
   * @return Root categories of tree of categories, one for each enabled
   *         repository.
   */

  @SuppressWarnings("unchecked")
  public static Object constructCategoryTree(final boolean containsCPUsOnly, final boolean isLazyLoading) {
    
    IPEApplication peApp = PEApi.getPEApplicationNonNull();
    IComponentRepositoryCenter center = peApp.getComponentRepositoryCenter();

    Collection<RepositoryCategory> reposCollection = new ArrayList<RepositoryCategory>(center.getRepositories().size());

    for (IComponentRepository repository : center.getRepositories()) {
      
      assert repository != null;
      // Disabled repositories get no RepositoryCategory at all.
      if(!repository.getDescriptor().isEnabled())
        continue;
       
      // Root handed to the viewer at once; buildTree later attaches the real top-level categories
      // to this same object, so it fills in after a background load.
      final BeanCategory newRoot = new BeanCategory();
      final RepositoryCategory repositoryCategory; 
      newRoot.setFullName("root");
      newRoot.setName("root");          
      newRoot.setRootRepository(repository);
      
      repositoryCategory = new RepositoryCategory(repository, newRoot) {
        
        // Set before building, so later calls, including those while the job runs, return the root
        // without starting another load.
        boolean inited = false;
        @Override
        public BeanCategory getRootCategory() {
          
          final BeanCategory root = super.getRootCategory();
          final RepositoryCategory primCat = this;
          
          if(!inited) {
            inited = true;
            final Collection<IComponentReference> componentAndTempleteReferences = new ArrayList<IComponentReference>();
            // These references feed both the unloaded-header check and buildTree.
            if (!containsCPUsOnly) {
              componentAndTempleteReferences.addAll(repository.getNonProcessorComponents());
              componentAndTempleteReferences.addAll(repository.getNonProcessorTemplates());
            } 
            else {
              componentAndTempleteReferences.addAll(repository.getProcessorComponents());
              componentAndTempleteReferences.addAll(repository.getProcessorTemplates());
            }
            
            // Background loading only when a header is missing and lazy loading is on; otherwise
            // the tree is complete before the root is returned.
            if(existUnloadedHeaders(componentAndTempleteReferences) && isLazyLoading) { //UI job 
              
              primCat.setUpdating(true);
              final Job getData = new Job(MessageFormat.format(Messages.BeanSelectorDataProviderCategories_UpdatingComponentInRepositoryHeader, primCat.getRepository().getName())) {

                @Override
                protected IStatus run(IProgressMonitor monitor) {
                  
                  // The job needs the selector view's tree; if it is absent or disposed the job
                  // cancels without building.
                  final TreeViewer v = BeanSelectorView.getInstance().viewer;
                  if((v == null) || v.getTree().isDisposed())
                    return Status.CANCEL_STATUS;
                  
                  // Widget changes run on the tree's display thread; the loading image is set only
                  // when a page provider is selected.
                  UIJobHelper.runUIJobSystem(new Runnable(){
                    public void run() {
                      ISelectorPageProvider provider = BeanSelectorView.getInstance().getSelectedProvider();
                      if(provider == null)
                        return;
                      provider.getGuideProvider().setLoadingImage();
                    }
                  },v.getTree().getDisplay());
                  
                  
                  monitor.beginTask(MessageFormat.format(Messages.BeanSelectorDataProviderCategories_UpdatingComponentInRepositoryHeader, primCat.getRepository().getName()), componentAndTempleteReferences.size());
                  // One work unit per reference, loaded or not, so progress reaches the collection
                  // size.
                  for (IComponentReference r: componentAndTempleteReferences) {
                    if (!r.isComponentHeaderLoaded()) {
                      r.getComponentHeader();
                      monitor.subTask(MessageFormat.format(Messages.BeanSelectorView_LoadingComponentsSubTask, r.getName()));
                    }
                    monitor.worked(1);
                  }
                  
                  // Runs after every header is loaded, since buildTree reads the headers through
                  // BeanManager.
                  buildTree(componentAndTempleteReferences, containsCPUsOnly);
                  if(primCat != null)
                    primCat.setUpdating(false);
                  // Refreshing on the UI thread lets the viewer show the children just added to
                  // newRoot; then the normal image returns.
                  if((v != null) && !v.getTree().isDisposed()) {
                    UIJobHelper.runUIJobSystem(new Runnable(){
                      public void run() {
                        if((v != null) && !v.getTree().isDisposed()) {
                          BeanSelectorView.getInstance().viewer.refresh();
                          ISelectorPageProvider provider = BeanSelectorView.getInstance().getSelectedProvider();
                          if(provider != null)
                            provider.getGuideProvider().setNormalImage();
                        }
                      }
                    },v.getTree().getDisplay());   
                  }
                  
                  return Status.OK_STATUS;
                }    
              };
              
              // SHORT priority lets this load run ahead of longer background jobs.
              getData.setPriority(Job.SHORT);
              getData.schedule();
            } 
            else { //headers are loaded or lazy loading is off
              buildTree(componentAndTempleteReferences, containsCPUsOnly);
            }
          }    
          return root;
        }    
        
        // Fills newRoot: a category tree from the references' headers, in full mode plus the
        // project template tree, then the top-level categories filtered or flattened by mode.
        void buildTree(@NonNull Collection<IComponentReference> componentAndTempleteReferences, boolean isCPUsOnlyIncluded) {
                    
          final BeanCategory rootCategory;
          if (!isCPUsOnlyIncluded) {
          // buildCustomCategoryTree takes non-processor headers first and processor headers
          // second; the unused side gets an empty list.
          rootCategory = BeanManager.getDefault().buildCustomCategoryTree(BeanManager.getHeadersFromReferences(componentAndTempleteReferences), BeanManager.getHeadersFromReferences(new ArrayList<IComponentReference>()));
          }
          else {
            rootCategory = BeanManager.getDefault().buildCustomCategoryTree(BeanManager.getHeadersFromReferences(new ArrayList<IComponentReference>()), BeanManager.getHeadersFromReferences(componentAndTempleteReferences));
          }          
          
          final List<BeanCategory> rootCateg = rootCategory.getChildren();
          if (!isCPUsOnlyIncluded) {
            // The template root joins the same child list walked below, so it is attached to
            // newRoot like any other top-level category.
            Collection<IPExProjectTemplate> temps = repository.getPExTemplates();
            if(!temps.isEmpty()) {
              BeanCategory template = BeanSelectorDataProviderCategories.getPExProjectTemplatesRoot(new ArrayList<IPExProjectTemplate>(temps));
              if (template != null)
                rootCateg.add(template);           
            }
          }
             
          // finish new tree
          if(rootCateg != null) {
            // Both addChild and setParent are called, so the link runs both ways.
            for(BeanCategory category : rootCateg) {              
              if (!isCPUsOnlyIncluded) {
                if (CPU_CATEGORY_NAME.equalsIgnoreCase(category.getName()))
                  continue;
                newRoot.addChild(category);
                category.setParent(newRoot);
              }
              else {
                // The CPU category is removed and its children move up; e.g. CPU > {X > {k1, k2},
                // Other}, with X matching the second name constant, yields k1, k2 and Other
                // directly under newRoot.
                if (category.getName().equalsIgnoreCase(CPU_CATEGORY_NAME)) {
                  for (BeanCategory c : category.getChildren()) {
                    if (c.getName().equalsIgnoreCase(CPU_FREESCALE_CATEGORY_NAME)) {
                      for (BeanCategory b : c.getChildren()) {
                        newRoot.addChild(b);
                        b.setParent(newRoot);                        
                      }
                    }
                    else {
                      newRoot.addChild(c);
                      c.setParent(newRoot);
                    }                    
                  }
                }
                else {
                  newRoot.addChild(category);
                  category.setParent(newRoot);
                }
              }
            }
          }
        }    
      };

      // Collected before any tree is built; building waits for each repository's first
      // getRootCategory call.
      reposCollection.add(repositoryCategory);

    }
    // for repositories
    return reposCollection;
  }

  // construct tree
}
