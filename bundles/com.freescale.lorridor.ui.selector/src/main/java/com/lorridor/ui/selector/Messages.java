/*
 * Holds the localized UI strings of the selector plug-in as public static fields, grouped by the
 * prefix before the underscore. The static initializer hands the class to NLS.initializeMessages,
 * which fills each field from the key of the same name in the messages bundle. The JVM runs that
 * initializer before any static field is first read, so callers always see loaded values and need
 * no setup call.
 */
package com.lorridor.ui.selector;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

/**
 *		Messages class with internationalized strings.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it through the class loader of Messages, as
	 * messages.properties in this package plus any locale-suffixed variants.
	 */
	@NonNull
	private static final String BUNDLE_NAME = "com.lorridor.ui.selector.messages";

	/**
	 * Every field stays non-final and without an initializer, because NLS assigns the values by
	 * reflection during class initialization; a final field could not be set that way.
	 */
	public static String BeanSelectorDataProviderCategories_UpdatingComponentInRepositoryHeader;
	public static String BeanSelectorLabelProviderCategories_pexTemplateToolTipPrefix;

	/**
	 * Field names are the bundle keys: renaming a field without renaming its key, or the reverse,
	 * leaves the field without its translated text.
	 */
	public static String BeanSelectorPageColumnProviderBoardConfiguration_BoardConfigurationCol;

	public static String BeanSelectorPageColumnProviderWithRepository_ComponentCol;
	public static String BeanSelectorPageColumnProviderWithRepository_DescriptionCol;
	public static String BeanSelectorPageColumnProviderWithRepository_RepositoryCol;

	public static String BeanSelectorView_ADD_TO_PROJECT;
	public static String BeanSelectorView_ADD_TO_PROJECT_HINT;
	public static String BeanSelectorView_ADD_TO_PROJECT_WIZARD;

	public static String BeanSelectorView_AddMultipleBeanJob;
	public static String BeanSelectorView_NO_BEAN_SELECTED;
	public static String BeanSelectorView_BUILDING_TREE_WAIT;

	public static String BeanSelectorView_ERROR_GET_FROM_MANAGER;

	public static String BeanSelectorView_OPEN_BEAN_FOLDER;
	public static String BeanSelectorView_OPEN_BEAN_FOLDER_HINT;


	public static String BeanSelectorView_NO_CATEGORY_SELECTED;

	public static String BeanSelectorView_NoProcessorFoundHeader;
	public static String BeanSelectorView_NoProcessorFoundMsg;

	public static String BeanSelectorView_CannotAddComponent;
	public static String BeanSelectorView_CannotAddComponentFrozenProject;
	public static String BeanSelectorView_CollapseAll;
	public static String BeanSelectorView_DialogTitleBeanSelector;
	public static String BeanSelectorView_Error;

	/**
	 * The _CDB field is a separate key with its own entry in the bundle, so both texts can be
	 * translated independently.
	 */
	public static String BeanSelectorView_ErrorAddingComponent;
	public static String BeanSelectorView_ErrorAddingComponent_CDB;

	public static String BeanSelectorView_ErrorDeletingComponentTitle;
	public static String BeanSelectorView_ExpandAll;
	public static String BeanSelectorView_FilterComponents;
	public static String BeanSelectorView_FilterComponentsToolTip;
	public static String BeanSelectorView_HelpOnComponent;
	public static String BeanSelectorView_LabelDescription;
	public static String BeanSelectorView_LoadingComponentHeaderJob;
	public static String BeanSelectorView_LoadingComponentsSubTask;

	public static String BeanSelectorView_ThreadName;
	public static String BeanSelectorView_DeleteComponentDialogErrorMsg;

	public static String BeanSelectorView_DeleteComponentDialogErrorProjectMsg;

	public static String BeanSelectorView_DeleteComponentDialogMsg;
	public static String BeanSelectorView_DeleteComponentDialogTitle;
	public static String BeanSelectorView_DeleteConfirmationDialogHeader;
	public static String BeanSelectorView_DeleteSelectedTemplate;

	public static String BeanSelectorView_DeleteTemplateDialogErrorFileNotFoundErrorMsg;
	public static String BeanSelectorView_DeleteTemplateDialogErrorMsg;
	public static String BeanSelectorView_DeleteTemplateDialogErrorTitle;
	public static String BeanSelectorView_DeleteTemplateDialogMsg;
	public static String BeanSelectorView_DeleteTemplateDialogTitle;
	public static String BeanSelectorView_JobNewComponent;
	public static String BeanSelectorView_MissingWizardPlugin;
	public static String BeanSelectorView_MultipleHeaderMsg;
	public static String BeanSelectorView_ConfigureRepositories;


	public static String BeanSelectorView_ImportComponents_JobLabel;

	public static String BeanSelectorView_TaskNameChecking;

	public static String BeanSelectorView_ComponentTooltip;

	public static String BeanSelectorView_RefreshCommand;

	public static String BeanSelectorView_RefreshComponentsJob;
	public static String BeanSelectorView_LoadingCPUFilteringInfoJob;

	public static String BeanSelectorView_StatusFilteringOff;
	public static String BeanSelectorView_StatusFilteringOn;
	public static String BeanSelectorView_StatusNoPrjFocusedAllComponentsDisplayed;
	public static String BeanSelectorView_StatusNoPrjFocusedFilteringDisabled;

	public static String BeanSelectorView_Undo_AddComponent;

	public static String BeanSelectorView_UpdateSupportedComponents;

	public static String BeanSelectorView_UpdatingAllComponentJobName;

	/**
	 * Keys for other classes follow the same Class_key pattern, and the prefix is part of the key,
	 * so moving a string to another group means renaming both the field and the bundle entry.
	 */
	public static String CompilerPage_CompilerTitle;

	public static String CompilerPage_PageDescription;
	public static String CompilerPage_PageTitle;

	public static String AlphabeticalPageGuideProvider_All_RepositoriesOption;

	public static String EmptyPageGuideProvider_AllComponents;
	public static String EmptyPageGuideProvider_ClearBtn;
	public static String EmptyPageGuideProvider_ComponentsFilter;
	public static String EmptyPageGuideProvider_ComponentsForProcessor;
	public static String EmptyPageGuideProvider_NoComponentsFilterTooltip;
	public static String EmptyPageGuideProvider_QuickSearch;
	public static String EmptyPageGuideProvider_QuickSearchLabel;
	public static String EmptyPageGuideProvider_RepositoryFilter;

	/**
	 * Adding a string takes two steps that must agree: a new public static String field here and a
	 * key with exactly the same name in the messages bundle.
	 */
	public static String VariantsPage_PageTitle;
	public static String VariantsPage_PageDescription;

	public static String VariantsPage_LabelPinVariants;
	public static String VariantsPage_LabelConfigurations;

	public static String MCUAddWizard_DialogErrorTitle;
	public static String MCUAddWizard_MessageCannotReadScript;
	public static String MCUAddWizard_MessageScriptAlreadyExists;
	public static String MCUAddWizard_TaskAddingMcu;
	public static String MCUAddWizard_TaskAddingMCUs;
	public static String MCUAddWizard_TaskCreatingScript;
	public static String MCUAddWizard_TaskWaitForProjectReady;
	/**
	 * NLS matches field names to keys case-sensitively, so the properties file must use this exact
	 * spelling, including its capitalization.
	 */
	public static String MCUAddWizard_WIzardTitle;






	 static {
		// initialize resource bundle
		  NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	 }
}
