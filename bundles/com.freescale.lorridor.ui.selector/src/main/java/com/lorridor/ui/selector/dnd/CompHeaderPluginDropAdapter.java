/*
 * Handles a plugin drop of serialized component headers onto a workbench target. The target is
 * turned into a project by adapting it, then through the platform adapter manager, then by lookups
 * for an Eclipse project, a file or a component. The drop is refused when no project is found, in
 * PE mode 2, or when code generation is frozen. Otherwise the bytes are decoded with
 * ComponentHeaderTransfer and the headers are passed to CreateComponentOperation to be added to
 * the project.
 */
package com.lorridor.ui.selector.dnd;

import com.lorridor.core.Comp;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectManager;
import com.lorridor.ui.selector.views.CreateComponentOperation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.part.IDropActionDelegate;

public class CompHeaderPluginDropAdapter implements IDropActionDelegate {

	public boolean run(Object source, Object target) {
     
		IPEProject prj = null;	
		
		if (target == null) return false;

		if(target instanceof IAdaptable)
			prj = ((IAdaptable)target).getAdapter(IPEProject.class);	
			
		if( prj==null)
			prj = Platform.getAdapterManager().getAdapter(target, IPEProject.class);	
				
		if( prj==null)
		{
		  
			if(target instanceof IProject)
		    	prj = ProjectManager.getDefault().findProjectByEclipseProject((IProject)target);
			else
				if(target instanceof IFile)
		    		prj = ProjectManager.getDefault().findProjectByFile((IFile)target);
		    
			if (target instanceof Comp)
				prj=((Comp)target).getProject();
		}
		        
			
			if(prj!=null){
				
			if(prj.getPEmode()==2)
				// disable DND in PE mode 2
				return false;
				
			if(prj.isCodeGenerationFrozen())
				// disable DND if project is frozen
				return false;
			
			ComponentHeaderTransfer transfer = ComponentHeaderTransfer.getInstance();
	        // The source must be the byte array produced by toByteArray; a decoding failure yields
	        // null and the drop is refused.
	        IComponentHeader[] headers = transfer.fromByteArray((byte[])source);
	        
	        if(headers==null)
	        	return false;
	        
	        CreateComponentOperation.addMultipleComponentsInJob(prj, headers, true);
	        
	        return true;
	        
			}
        return false;
		
	}

	}
