/*
 * Supplies the icons, cell text, colours and tooltips for the element kinds of the component
 * selector tree: categories, repository categories, component headers and references, project
 * templates and busy placeholders. Each instance is bound to one column through
 * defaultColumnIndex. getText and getImage answer for that bound column, while getColumnText and
 * getColumnImage take the index from the caller. Both routes reach the same static per-column
 * helpers, where column 0 is the name and icon, column 1 the repository name and column 2 the
 * description. Tooltips are the same for every column, but the blue and gray foreground colours
 * apply only to an instance bound to column 0.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.BeanManager;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.TemplateComponentReference;
import com.lorridor.core.repositories.internal.MultipleBeanHeader;
import com.lorridor.ui.selector.Messages;
import com.lorridor.ui.selector.RepositoryCategory;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class BeanSelectorLabelProviderCategories extends ColumnLabelProvider implements ITableLabelProvider {

	/**
	 * Option key under which a component header may carry its UI level; getComponentLevel reads it
	 * from the header itself and, for templates, from the base component.
	 */
	@NonNull
	public static final String UI_BEAN_LEVEL = "UI_BeanLevel";

	/**
	 * Column that getText, getImage and getForeground answer for; the column providers change it
	 * from 0 through setDefaultColumn right after construction.
	 */
	int defaultColumnIndex = 0;
	
	/**
	 * Viewer columns registered through setColumn, keyed by index; a second registration for the
	 * same index replaces the first, and a null column makes the Hashtable throw
	 * NullPointerException.
	 */
	private Hashtable<Integer, ViewerColumn> viewerColumnsTable = new Hashtable<Integer, ViewerColumn>();

	@Override
	public Image getImage(Object element){
		// Only column 0 has icons, so an instance bound to column 1 or 2 shows no image.
		return getDecoratedImage(element, defaultColumnIndex);
	}

	/**
	 * Any index other than 0, and any element type not listed below, yields null.
	 */
	private static Image getImageForElement(Object element, int columnIndex) {
		if(columnIndex == 0){
			if(element instanceof BeanCategory){
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if(element instanceof RepositoryCategory){
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if(element instanceof IComponentHeader){
				// A multi-header borrows the icon of the reference of the first header its
				// collection iterates. If the collection is empty or that reference is null,
				// control falls through to the bean manager below.
				if(element instanceof MultipleBeanHeader){
					MultipleBeanHeader mbh = (MultipleBeanHeader) element;
					Collection<IComponentHeader> headers = mbh.getHeaders();
					if(!headers.isEmpty()){
						IComponentReference ref = headers.iterator().next().getComponentReference();
						if(ref != null){
							return SharedPEImages.getBeanImage(ref);
						}
					}				
				}
				// Plain headers, and multi-headers that could not borrow an icon, get their image
				// from the bean manager.
				BeanManager bm = PEApi.getDefault().getBeanManager();
				return bm.getBeanImage((IComponentHeader) element);
			} else if(element instanceof IPExProjectTemplate){
				String icons = ((IPExProjectTemplate) element).isItPEBFile() ? "board.gif" : "pe.gif";
				return SharedPEImages.getPEImage(icons);
			} else if(element instanceof IComponentReference){
				IComponentReference ref = (IComponentReference) element;
				// Only a reference with a loaded header supplies its own bean icon. Otherwise a
				// placeholder shows whether the component is unsupported or just not loaded yet.
				if(ref.isComponentHeaderLoaded()){
					return SharedPEImages.getBeanImage((IComponentReference) element);
				} else {
					String icons = ref.isUnsupported() ? "unsupported.gif" : "unloaded_component_icon.gif";
					return SharedPEImages.getPEImage(icons);
				}
			} else if(element instanceof BusyString){
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
			}
		}
		
		return null;
	}
	
	private static Image getDecoratedImage(Object element, int columnIndex){
		// Passes the base image through unchanged, null included.
		Image img = getImageForElement(element, columnIndex);
		if(img == null){
			return null;
		}
		
		return img;
	}

	@Override
	public Color getForeground(Object element) {
		// Runs on the UI thread, since Display.getCurrent() returns null on any other thread.
		if(defaultColumnIndex == 0){
			if(element instanceof IComponentHeader){
				IComponentHeader bh = (IComponentHeader) element;
				if(bh.isTemplate()){
					return Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
				}
			}
			if(element instanceof IComponentReference){
				// For a reference, unsupported is tested before template, so an unsupported
				// template reference is gray rather than blue.
				if(((IComponentReference) element).isUnsupported()){
					return Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
				} else if( element instanceof ITemplateReference ) {
					return Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);					
				}
			}
		}
		
		// All other elements, and every element in an instance bound to another column, use the
		// ColumnLabelProvider default.
		return super.getForeground(element);
	}

	@Override
	public String getText(Object element) {
		return getTextForElement(element, defaultColumnIndex);
	}

	/**
	 * Maps an element and column index to cell text. Unknown types, and indexes other than 0, 1
	 * and 2, give null.
	 */
	private static String getTextForElement(Object element, int columnIndex) {
		if(columnIndex == 0){
			if(element instanceof BeanCategory){
				BeanCategory category = (BeanCategory) element;
				return category.getName();
			} else if(element instanceof IComponentHeader){
				// A multi-header is labelled by its UI type even when it reports itself as a
				// template.
				if(element instanceof MultipleBeanHeader){
					return ((IComponentHeader) element).getTypeForUI();
				}
				IComponentHeader bh = (IComponentHeader) element;
				String componentDescr = bh.getTypeForUI();
				// A template shows its own name followed by the type it stands for. For example,
				// name "MyTimer" and requested type "TimerInt" give "MyTimer [TimerInt]".
				if(bh.isTemplate()){
					componentDescr = MessageFormat.format("{0} [{1}]", bh.getName(), bh.getRequestedType());
				}
				return componentDescr;
			} else if(element instanceof IPExProjectTemplate){
				return ((IPExProjectTemplate) element).getName();
			} else if(element instanceof IComponentReference){
				IComponentReference ref = (IComponentReference) element;
				// A template reference uses the same "name [type]" form, but only when its header
				// is available; otherwise it falls back to the plain reference name.
				if(element instanceof TemplateComponentReference){
					IComponentHeader bh = ref.getComponentHeader();
					if(bh != null){
						return MessageFormat.format("{0} [{1}]", bh.getName(), bh.getRequestedType());
					}
				}
				return ref.getName();
			} else if(element instanceof BusyString){
				return element.toString();
			} else if(element instanceof RepositoryCategory){
				RepositoryCategory repositoryCategory = (RepositoryCategory) element;
				return repositoryCategory.getRepository().getName();
			}			
		} else if(columnIndex == 1){
			if(element instanceof IComponentHeader){
				IComponentHeader bh = (IComponentHeader) element;
				// A header with a reference names that reference's repository. A header without
				// one is searched for by UUID across every registered repository, and the first
				// repository that finds it wins. A null UUID or no match gives null.
				IComponentReference ref = bh.getComponentReference();
				if(ref != null){
					return ref.getRepository().getName();
				} else {
					String uuid = bh.getUUID();
					if(uuid == null){
						return null;
					}					
					for(IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()){
						ref = r.findComponentByUUID(uuid);
						if(ref != null){
							return r.getName();
						}
					}
					
					return null;
				}				
			} else if(element instanceof IComponentReference){
				return ((IComponentReference) element).getRepository().getName();
			} else if(element instanceof IPExProjectTemplate){
				return ((IPExProjectTemplate) element).getRepository().getName();
			}					
		} else if(columnIndex == 2){
			if(element instanceof IComponentHeader){
				IComponentHeader bh = (IComponentHeader) element;
				return bh.getDescription();
			} else if(element instanceof IComponentReference){
				IComponentReference ref = (IComponentReference) element;
				// An unloaded reference gives null without calling getComponentHeader.
				if(ref.isComponentHeaderLoaded()){
					IComponentHeader bh = ref.getComponentHeader();
					return bh != null ? bh.getDescription() : null;
				} else {
					return null;
				}					
			} else if(element instanceof IPExProjectTemplate){
				return ((IPExProjectTemplate) element).getDescription();
			}
		}
		return null;
	}
	
	@Override
	public String getToolTipText(Object element) {
		// Built the same way whatever column the pointer is over.
		if(element instanceof BeanCategory){
			BeanCategory category = (BeanCategory) element;
			String descr = category.getHint();
			// An empty hint returns null rather than an empty tooltip.
			return (UtilsText.isEmpty(descr) ? null : descr);
		} else if(element instanceof IComponentHeader){
			IComponentHeader bh = (IComponentHeader) element;
			String descr = UtilsText.safeString(bh.getDescription());
			// A template adds a line naming the component it is a template of. When its
			// PrphSettings4Cpu option is set, it also adds a line naming the CPU its settings are
			// limited to.
			if (bh.isTemplate()) {
				descr += "\n" + MessageFormat.format("Template of component \"{0}\"", bh.getRequestedType());
				if (bh.getOptions().get("PrphSettings4Cpu") != null)
					descr += "\n" + MessageFormat.format("Settings for \"{0}\" CPU only", bh.getOptions().get("PrphSettings4Cpu"));
			} else if (element instanceof MultipleBeanHeader){ 
				// A non-template multi-header replaces the description read above with its own,
				// turning each "; " into a line break, so "A; B" becomes the two lines "A" and
				// "B".
				String allDesc = UtilsText.safeString(((MultipleBeanHeader) element).getDescription());
				descr = allDesc.replaceAll("; ", System.getProperty("line.separator"));
			}
			
			// The level is appended on its own line after the message prefix, and is skipped when
			// it is empty.
			String componentLevel = getComponentLevel(bh);
			if (!UtilsText.isEmpty(componentLevel)) {
				descr += System.getProperty("line.separator") + Messages.BeanSelectorView_ComponentTooltip + componentLevel;
			}
			return descr;
		} else if(element instanceof RepositoryCategory){
			RepositoryCategory repositoryCategory = (RepositoryCategory) element;
			IComponentRepository repository = repositoryCategory.getRepository();
			// Two lines: the repository name, then its local path.
			return MessageFormat.format("Repository: {0}\nPath: {1}", repository.getName(), repository.getLocalPath());
		} else if(element instanceof BusyString){
			return element.toString();
		} else if(element instanceof IPExProjectTemplate){
			IPExProjectTemplate t = (IPExProjectTemplate) element;
			String desc = t.getDescription();
			String path = t.getFileName();
			// The description comes first, then the file name on the next line after its message
			// prefix.
			return desc + System.getProperty("line.separator") + Messages.BeanSelectorLabelProviderCategories_pexTemplateToolTipPrefix + path;
		} else if(element instanceof IComponentReference){
			IComponentHeader bh = ((IComponentReference) element).getComponentHeader();
			// A reference reuses its header's tooltip by recursion, so both look the same; a
			// reference without a header gets no tooltip.
			return bh != null ? getToolTipText(bh) : null;
		}
		return null;
	}
	
	/**
	 * Returns the UI level of the component; a template without its own level
	 * falls back to the level of its base component.
	 */
	@Nullable
	private static String getComponentLevel(@NonNull IComponentHeader bh) {
		String uiLevel = (String) bh.getOptions().get(UI_BEAN_LEVEL);
		// Only a template without its own option is redirected. The base header is read only when
		// the reference is a template reference whose base reference and base header are both
		// non-null.
		if ((uiLevel == null) && bh.isTemplate()) {
			IComponentReference ref = bh.getComponentReference();
			if (ref instanceof ITemplateReference) {
				ITemplateReference templRef = (ITemplateReference) ref;
				IComponentReference baseCompRef = templRef.getBaseComponentReference();
				if (baseCompRef != null) {
					IComponentHeader sourceHeader = baseCompRef.getComponentHeader();
					if (sourceHeader != null)
						uiLevel = (String) sourceHeader.getOptions().get(UI_BEAN_LEVEL);
				}
			}
		}
		
		// With no UI_BeanLevel option on either header, the header's own level is used.
		return (uiLevel == null) ? bh.getLevel() : uiLevel;
	}

	/**
	 * Listeners are not stored, so this provider never tells viewers that labels changed.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {}

	@Override
	public void dispose() {}

	/**
	 * A false result means property-based viewer updates never relabel an element.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) { return false; }

	@Override
	public void removeListener(ILabelProviderListener listener) {}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Takes the column from the caller and ignores defaultColumnIndex.
		return getDecoratedImage(element, columnIndex);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		return getTextForElement(element, columnIndex);
	}

	/**
	 * The column providers call this with 1 or 2 before handing the instance to a viewer column.
	 */
	public void setDefaultColumn(int defaultColumnIndex) {
		this.defaultColumnIndex = defaultColumnIndex;
	}

	/**
	 * Only records the viewer column for the given index.
	 */
	public void setColumn(int columnIndex, ViewerColumn viewerColumn) {
		viewerColumnsTable.put(columnIndex, viewerColumn);	
	}

}
