/*
 * Decides which nodes of the processor tree can be expanded. A repository category can expand when
 * its matching registered repository has processor components or processor templates. A bean
 * category can expand when filtering leaves at least one child, and all other elements are leaves.
 */
package com.lorridor.ui.selector.page;

import com.lorridor.core.BeanCategory;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.ui.selector.ComponentsTransform;
import com.lorridor.ui.selector.RepositoryCategory;

import java.util.List;

public class BeanSelectorProviderCPUs extends BeanSelectorProviderCategories {

	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof RepositoryCategory){
			for(IComponentRepository r : PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories()){
				if(r.equals(((RepositoryCategory) element).getRepository())){
					// A leaf only when both lists are empty; one processor template alone is
					// enough to expand.
					return !(r.getProcessorComponents().isEmpty() && r.getProcessorTemplates().isEmpty());
				}
			}
			return false;
		} 
			
		if(element instanceof BeanCategory){
			BeanCategory cat = (BeanCategory) element;
			// A null or empty filtered list means no children.
			List<Object> list = cat.getAllChildren(new CategoryFilter(),ComponentsTransform.newTransformInstance());
			if(list != null && list.size() >0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
}
