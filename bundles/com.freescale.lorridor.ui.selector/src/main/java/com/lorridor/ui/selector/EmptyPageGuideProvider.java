/*
 * Builds the title panel of the selector view: a filter icon, a quick-search field with a clear
 * button, a repository combo and a combo that chooses all components or only those for the
 * processor. Each control turns user input into a ViewerFilter and hands it to the
 * IChangeSelectorInputData passed to createGuidePanel. Typing schedules a delayed QuickSearchJob,
 * while the combos apply RepositoryFilter and ComponentsFilter directly. The fields lastText and
 * lastFilteringOption remember what was last applied so repeated input is skipped. searchLabel is
 * swapped between the plain icon and the in-progress icon by setLoadingImage and setNormalImage.
 */
package com.lorridor.ui.selector;

import com.lorridor.core.PEApi;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.selector.views.BeanSelectorView;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A page guide provider that creates the quick search, repository and
 * components filter panel shown in the selector view title.
 *
 */
public class EmptyPageGuideProvider implements IPageGuideProvider {
	
	/**
	 * Text of the last quick search scheduled; a key release that leaves the text unchanged, such
	 * as an arrow key, starts no new job.
	 */
	@Nullable
	String lastText;
	
	@NonNull
	static final String JOBNAMEPREFIX = "Component Library search: ";
	
	/** Represents the clear button */
	Control clearButtonControl;
	
	/**
	 *  Label of the repository combo option that shows components
	 *  of all repositories.
	 */
	@NonNull
	public static String ALL_REPOSITORIES = Messages.AlphabeticalPageGuideProvider_All_RepositoriesOption;
	
	/**
	 * Read-only combo whose first item is ALL_REPOSITORIES, followed by each repository name;
	 * changeFilter reads its text.
	 */
	Combo selectedRepository;
	/**
	 * Set by changeFilter to the combo text it last applied.
	 */
	@Nullable
	String lastSelectedRepositoryName;
	
	/**
	 * true if the components are filtered for the current processor,
	 * null until the components filter has been applied.
	 */
	Boolean lastFilteringOption = null;
	
	/** Animation image control */
	Label searchLabel;
	
	/** Animation image*/
	static Image activeImage;
	static {
		//Let's get the filter image and draw over it, the animation symbol
		ImageDescriptor imageA = new DecorationOverlayIcon(SharedPEImages.getPEImage("filter.gif"),
									new ImageDescriptor []{BeanSelectorActivator.getImageDescriptor("com.freescale.lorridor.derivative", "icons/task_in_progress.gif")});
		// Created once per class load and shared by every instance; setLoadingImage and
		// isImageInLoadingState work with this same object.
		activeImage = imageA.createImage();
	}
	/** {@inheritDoc} */
	@Override
	public Composite createGuidePanel(Composite parent, Object inputData, final IChangeSelectorInputData beanSelector) {
        
		// The four columns hold, from left to right, the filter icon, the search box, the
		// repository combo and the components combo.
		Composite panel = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout(4,false);
        panel.setLayout(layout);

        searchLabel = new Label(panel, SWT.NONE);
        searchLabel.setImage(SharedPEImages.getPEImage("filter.gif"));
        // A bordered composite with the list background and no margins makes the text field and
        // the clear button look like one 200-pixel-wide field.
        Composite searchComp = new Composite(panel,SWT.BORDER);
        searchComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridLayout searchLayout = new GridLayout(2, false);
        searchLayout.marginHeight = 0;
        searchLayout.marginWidth = 0;
        searchComp.setLayout(searchLayout);
        GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        data.heightHint = SWT.DEFAULT;
        data.widthHint = 200;
        searchComp.setLayoutData(data);

        final Text searchText = new Text(searchComp,SWT.NONE);
        GridData textData = new GridData(GridData.FILL, GridData.FILL, true, true);
        searchText.setLayoutData(textData);
        // The view's last search text is restored and also stored as lastText, so a key release
        // that leaves it unchanged does not search again.
        if(!UtilsText.isEmpty(BeanSelectorView.lastText)){
        	lastText = BeanSelectorView.lastText;
        	searchText.setText(lastText);
        }
        
        searchText.setToolTipText(Messages.EmptyPageGuideProvider_QuickSearch);

        final ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
        final Image inactiveImage = images.getImageDescriptor(ISharedImages.IMG_ETOOL_CLEAR_DISABLED).createImage();
        // This local shadows the static animation image inside createGuidePanel; here it is the
        // clear button's hover image.
        final Image activeImage = images.getImageDescriptor(ISharedImages.IMG_ETOOL_CLEAR).createImage();
        // pressedImage is the same object as activeImage, so a pressed button looks like a hovered
        // one.
        final Image pressedImage = activeImage;
        
        final Label clearButton = new Label(searchComp, SWT.NONE);
        clearButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        clearButton.setImage(inactiveImage);
        clearButton.setBackground(searchComp.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // Press and release go to ClearButtonMouseListener; the track listener below only swaps
        // the image on enter and exit.
        clearButton.addMouseListener(new ClearButtonMouseListener(this, clearButton, pressedImage, activeImage, inactiveImage, searchText));
		SWTFactoryProxy.INSTANCE.addMouseTrackListener(clearButton, new MouseTrackListener() {
            
            public void mouseHover(MouseEvent e) {
            }
            
            public void mouseExit(MouseEvent e) {
                clearButton.setImage(inactiveImage);
            }
            
            public void mouseEnter(MouseEvent e) {
                clearButton.setImage(activeImage);
            }
        });
        // The images created above are disposed together with the button that shows them.
        clearButton.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                inactiveImage.dispose();
                activeImage.dispose();
                pressedImage.dispose();
            }
        });
        // remember clear button so that we can (in)activate it later
        clearButtonControl = clearButton;
        // The clear button is visible only while the field holds text; each QuickSearchJob updates
        // it again after it runs.
        updateClearButton(!UtilsText.isEmpty(searchText.getText()));
        searchText.addKeyListener(new KeyListener(){
            
            public void keyPressed(KeyEvent e) { }
            
            public void keyReleased(KeyEvent e) {
                // The down arrow moves focus into the view's tree and selects its first item, if
                // there is one. The handler then carries on, but the unchanged text makes it
                // return below.
                if(e.keyCode == SWT.ARROW_DOWN){
                	TreeViewer viewer = BeanSelectorView.getInstance().viewer;
                	if(viewer != null){
		                viewer.getTree().setFocus();
		                if(viewer.getTree().getItemCount() > 0){
		                	viewer.getTree().select(viewer.getTree().getItem(0));
		                }
                	}
                }
                
                final String text = searchText.getText();
    	        
                if(text.equals(lastText)){
    	            return;
    	        }
                
                // With no selector there is nothing to filter, and lastText stays as it was.
                if (beanSelector == null) {
                    return;
                }
                
                // Each job waits 500 ms before it runs, so fast typing queues several jobs. The
                // loop below cancels every QuickSearchJob whose text differs from the newest one.
                // For example, typing "ab" quickly schedules "a" and then "ab", and the second
                // release cancels "a".
                final Job job = new QuickSearchJob(text,beanSelector,searchText);
                
                job.setUser(false);
                job.setPriority(Job.SHORT);
                job.schedule(500);
                
                // cancel earlier scheduled searches for a different text
                Job[] jobs = Job.getJobManager().find(null);
                
                for(Job j : jobs){
                	if(!(j instanceof QuickSearchJob)){
                		continue;
                	}
                	QuickSearchJob qsj = (QuickSearchJob)j;
                	
                    if(!qsj.getText().equals(text)) j.cancel();
                }
                // Recorded only after scheduling, so this text is not searched again on the next
                // key release.
                lastText = text;
            }
            
        });
	        
        // Repository filter combo
        selectedRepository = new Combo(panel, SWT.READ_ONLY);
        selectedRepository.setToolTipText(Messages.EmptyPageGuideProvider_RepositoryFilter);
        selectedRepository.setItems(getRepositoriesNamesOptions());
        selectedRepository.setLayoutData(new GridData());

        // A remembered repository is selected if its name is still among the items; otherwise
        // nothing is selected. With no remembered repository, the first item, ALL_REPOSITORIES, is
        // chosen.
        IComponentRepository rep = BeanSelectorView.lastSelectedRepository;
        if(rep != null){	        	
        	int order = UtilsText.indexOfString(selectedRepository.getItems(), rep.getName());
        	if(order != -1){
        		selectedRepository.select(order);
        	}
        }
        else{
        	selectedRepository.select(0);
        }
        // Applied once at creation so the viewer matches the preselected repository before the
        // user makes any choice.
        changeFilter(beanSelector);
        selectedRepository.addSelectionListener(new SelectionListener() {        	
            
            public void widgetSelected(SelectionEvent e) {
            	changeFilter(beanSelector);
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
        BeanSelectorView.getInstance().getSelectedProvider();
        final Combo filter = new Combo(panel, SWT.READ_ONLY);
        filter.setToolTipText(Messages.EmptyPageGuideProvider_ComponentsFilter);
        filter.setLayoutData(new GridData());
        final String[] items = new String[]{
        		Messages.EmptyPageGuideProvider_AllComponents, 
        		Messages.EmptyPageGuideProvider_ComponentsForProcessor};
        
        filter.setItems(items);
        // The second item, components for the processor, is preselected when the view's family
        // filtering is on.
        filter.select(BeanSelectorView.isFamilyFilteringOn?1:0);
        filter.addSelectionListener(new SelectionListener() {        	
			
			public void widgetSelected(SelectionEvent e) {
	            
	            final String text = filter.getText();
	            final boolean isFiltered = !text.equals(Messages.EmptyPageGuideProvider_AllComponents);
				// lastFilteringOption is null before the first selection, so the first event
				// always applies the filter; later events apply it only when the choice flips.
				if (lastFilteringOption == null || lastFilteringOption != isFiltered) {
                    beanSelector.changeSelectorFilter(new ComponentsFilter(), isFiltered);
                    lastFilteringOption = isFiltered;
                }
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
        // A synthetic Selection event runs the listener once now, so the preselected choice
        // reaches the viewer at creation.
        filter.notifyListeners(SWT.Selection, new Event());
        
		return panel;
	}
	
	/**
	 * Changes the filter according the filter selected on the repositories combo
	 * @param beanSelector
	 */
	void changeFilter(IChangeSelectorInputData beanSelector){
		// The combo text is mapped back to a repository by name. A name that matches no repository
		// applies no filter at all, while ALL_REPOSITORIES applies a RepositoryFilter with no
		// repository.
		String repositoryName = selectedRepository.getText();
		
		if(!repositoryName.equals(ALL_REPOSITORIES)){
			IComponentRepository repository = getSelectedRepositories(repositoryName);
			if(repository != null){
				beanSelector.changeSelectorFilter(new RepositoryFilter(repository), false);
			}
		}
		else{
			beanSelector.changeSelectorFilter(new RepositoryFilter(), false);
		}
		lastSelectedRepositoryName = repositoryName;
	}
	
	/**
	 * Get repositories names as String array
	 * @return
	 */
	@NonNull
	private static String[] getRepositoriesNamesOptions(){
		// Index 0 holds ALL_REPOSITORIES and repository i goes to index i+1 in the collection's
		// iteration order; three repositories give a four-entry array.
		final Collection<IComponentRepository> repositories = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories();
		String[] names = new String[repositories.size()+ 1];
		names[0] = ALL_REPOSITORIES;
		IComponentRepository[] reps = repositories.toArray(new IComponentRepository[repositories.size()]);
		
		for(int i = 0; i < reps.length; i++){
			names[i+1]=reps[i].getName();
		}
		
		return names;		
	}
	
	/**
	 * Returns null both for ALL_REPOSITORIES and for a name that no repository has; if names
	 * repeat, the first one in iteration order wins.
	 */
	@Nullable
	public static IComponentRepository getSelectedRepositories(@NonNull String repositoryName) {
		final Collection<IComponentRepository> repositories = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().getRepositories();
		
		if(ALL_REPOSITORIES.equals(repositoryName)){
			return null;
		}
		
		for(IComponentRepository rep: repositories){
			if(rep.getName().equals(repositoryName)){
				return rep;
			}
		}
		
		return null;
	}
	
	void  updateClearButton(boolean activation){
		// Does nothing before createGuidePanel has set the button or after the button is disposed,
		// for example when a QuickSearchJob finishes after the panel is gone.
		if (clearButtonControl == null || clearButtonControl.isDisposed())
			return;
		clearButtonControl.setVisible(activation);
	}
	
	/**
	 * Runs in the background only to pass work to the UI thread of displaySource's display, where
	 * it builds a QuickSearchFilter for its text and hands it to the selector.
	 */
	private class QuickSearchJob extends Job{
        @NonNull
        String text;
        @NonNull
        IChangeSelectorInputData beanSelector;
        @NonNull
        Control displaySource;
        
        public QuickSearchJob(@NonNull String text, @NonNull IChangeSelectorInputData beanSelector, @NonNull Control displaySource) {
            super(JOBNAMEPREFIX + text);
            this.text = text;
            this.beanSelector = beanSelector;
            this.displaySource = displaySource;
        }
        
        @Override
        protected IStatus run(IProgressMonitor monitor) {
            
            // A job that fires after the search field is disposed ends as cancelled without
            // touching the UI.
            if(displaySource == null || displaySource.isDisposed()){
                return Status.CANCEL_STATUS;
            }
            
            UIJobHelper.runUIJobSystem(new Runnable() {
                
                public void run() {
                    QuickSearchFilter filter = new QuickSearchFilter();
                    filter.setSearchText(text);
                    // An empty search hides the clear button and still applies a filter with empty
                    // text.
                    updateClearButton(!text.isEmpty());
                    beanSelector.changeSelectorFilter(filter, false);
                }
            },displaySource.getDisplay());
            
            return Status.OK_STATUS;
        }
        
        @NonNull
        public String getText() {
            return text;
        }
        
    }

	/** {@inheritDoc} */
	@Override
	public Composite updateGuidePanel(Composite parent, Composite pluginChild, Object inputData, IChangeSelectorInputData beanSelector) {	
		// This provider does not rebuild its panel and returns null.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void setLoadingImage() {
		if(searchLabel != null && !searchLabel.isDisposed()){
			searchLabel.setImage(activeImage);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setNormalImage() {
		if(searchLabel != null && !searchLabel.isDisposed()){
			searchLabel.setImage(SharedPEImages.getPEImage("filter.gif"));
		}		
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isImageInLoadingState() {
		if(searchLabel != null && !searchLabel.isDisposed()){
			// Compares against the static animation image, which only setLoadingImage puts on the
			// label.
			return activeImage.equals(searchLabel.getImage());
		}
		return false;	
	}
    
}
