package com.honeywell.easytemplating.util;

import java.io.File;

import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.tag.Id;

/**
 * Constants to be used (shared) in EasyTemplating module.
 */
public final class EasyTemplatingConst
{

    /**
     * Constructors prevent instantiation.
     */
    private EasyTemplatingConst()
    {
    }

    // Constants for general usage.
    /** Usual EMPTY string */
    public static final String EMPTY = "";

    /** Usual seperator */
    public static final String SEPERATOR = "/";

    /** EasyTemplatingLinker extension string constants. */
    public static final String ET_LINKER = "EasyTemplatingLinker";

    /** Parent relation tag string constant. */
    public static final String ET_TAG_PARENT = "n:parent";

    /** out slot extension string constants. */
    public static final String ET_SLOT_OUT = "out";

    /** in2 slot extension string constants. */
    public static final String ET_SLOT_IN2 = "in2";

    /** in16 slot extension string constants. */
    public static final String ET_SLOT_IN16 = "in16";

    /** 1 to be used as index with in2 */
    public static final int ET_CHUNK_ONE = 1;

    /** 2 to be used as index for in2 */
    public static final int ET_CHUNK_TWO = 2;

    /** String constants for no relation found. */
    public static final String ET_ERROR_NORELATION = "No parent relation found at root";

    /** String constants when source component linking fails. */
    public static final String ET_ERROR_LINK_FAILED = "Could not link to source component :";

    /**
     * Index gap in ui table rows. For every chunk two new rows added. 1. row
     * for numbering of the selected property. 2. row to display the source (?)
     * and property to be connected.
     */
    public static final int ET_INDEX_GAP = 2;

    /** Used to check if the formatted ord status is OK */
    public static final String STATUS_OK = "OK";

    /** Base slot path for cross station. */
    public static final String BASE_SLOT = "station:|slot:/";
    
    /** Store base slot path for local station */
    public static final String SLOT = "slot:";

    /** Store base slot path */
    public static final String SLOT_PATH_PREFIX = "slot:/";
    
    /** Default deploy folder path. */
    public static final String BASE_DEPLOY = File.separator + "px" + File.separator + "deploy" + File.separator;

    /** Base space in workbench to access component space. */
    public static final String WB_BASE_STATION = "local:|foxs:|station:|";

    /** Base slot path in workbench to access component space. */
    public static final String WB_BASE_SLOT = "local:|foxs:|station:|slot:/";

    /** Base space in workbench to access slot path in file space. */
    public static final String WB_FILE_BASE_SLOT = "local:|foxs:|";

    /** File string. */
    public static final String ET_FILE = "file";

    /** File ord space string. */
    public static final String ET_FILE_OS = "file:/";

    /** History ord space string. */
    public static final String ET_HISTORY_OS = "history:/";

    /** ord extension required to view the component */
    public static final String ET_VIEW_REQ_EXT = "|view";

    /** Custom PopupBinding */
    public static final String ET_POPUP_BINDING = "PopupBinding";

    /** Custom BoundLabelBinding */
    public static final String ET_BOUNDLABEL_BINDING = "BoundLabelBinding";

    /** Custom Binding */
    public static final String ET_ANY_BINDING = "Binding";

    /** Prefix added to poup binding's file ord setting field */
    public static final String ET_POPUP_BINDING_PREFIX = "file:^px/deploy/";

    /** Prefix added to poup binding's file ord setting field */
    public static final String ET_POPUP_BINDING_PREFIX_TEST = "local:|foxs:|file:^px/deploy/";

    /** Ord extension added to ord slots * */
    public static final String ET_ORD = "ord";

    /**
     * Used to identify the slot containing the value of the property to be
     * updated in the ViewWidget by the EasyVariablesWidget
     */
    public static final String ET_VARIABLES = "variables";

    /**
     * Extension of file saved.
     */
    public static final String ET_SIMPLE_OBJ_FILE_EXT = "etso";

    /**
     * Extension for the file which is to be saved.
     */
    public static final String ET_SIMPLE_OBJ_FILE_EXTE_DOT = "." + ET_SIMPLE_OBJ_FILE_EXT;

    /**
     * Extension of complex object file saved.
     */
    public static final String ET_COMPLEX_OBJ_FILE_EXT = "etco";

    /**
     * Extension for the complex object file which is to be saved.
     */
    public static final String ET_COMPLEX_OBJ_FILE_EXTE_DOT = "." + ET_COMPLEX_OBJ_FILE_EXT;

    /**
     * Dot separator for file extensions.
     */
    private static final String DOT = ".";

    /**
     * Extension for the file which is to be saved.
     */
    public static final String ET_PX_FILE_EXT = "px";

    /**
     * Extension for the file which is to be saved.
     */
    public static final String ET_SVG_FILE_EXT = "svg";

    /**
     * Extension for the file which is to be saved.
     */
    public static final String ET_PX_FILE_DOT_EXT = DOT + ET_PX_FILE_EXT;

    /**
     * Extension for the palette file which is to be used.
     */
    public static final String ET_PALETTE_FILE_EXT = "palette";

    /**
     * Extension for the xml version file which is to be appended.
     */
    public static final String ET_VERSION_XML_FILE_EXT = "xml";

    /**
     * String constant to cehck the bound component type
     */
    public static final String ET_ETSO_BINDING_STRING = "$(";

    /**
     * String constant to empty the variable in binding from control point.
     */
    public static final String ET_WB_EMPTY_VARIABLES = "";

    /**
     * String constant to cehck the ord slot use in binding
     */
    public static final String ET_BINDING_ORD_PREFIX = "$(var)";

    /**
     * String constant to check in px file that it is popupView
     */
    public static final String ET_POPUP_VIEW_IN_POPUP_PX_FILE = "popupView";

    /**
     * String constant to find the ord in px file.
     */
    public static final String ET_ORD_PATH = "ord=\"$(var)";

    /**
     * String constant to find the HWHyperlink in px file.
     */
    public static final String ET_HYPERLINK = "hyperlink";

    /** Template folder. */
    public static final String ET_TEMPLATE_FOLDER = "~shared";

    /** Template folder with data ord space. */
    public static final String ET_TEMPLATE_FOLDER_ORD = "local:|file:~shared";

    /** checking with vendor name */
    public static final String ET_TEMPLATE_VENDOR = "ExampleVendor";

    /** In memory ntpl creation failed error message. */
    public static final String ET_ERROR_INMEM_NTPL = "Could not create in-memory template file";

    /** Message when ord string resolution fails. */
    public static final String ET_ERROR_ORD_RESOLUTION = "Error resolving ord string: %s";

    /** Message when template creation is sucessful. */
    public static final String ET_OK_NTPL_CREATION = "Template successfully created";

    /** Title for the easy template plugin */
    public static final String ET_ERROR_NTPL_CREATION = "Easy Templating Error";

    /** Message when template creation is sucessful. */
    public static final String ET_OK_NTPL_CREATION_W_PARAM = "Template successfully created: %s";

    /** All file I/O operations need to handle I/O exceptions. */
    public static final String ET_ERROR_NTPL_IO = "I/O error when creating template file";

    /** Leaving choice to readers, else constants MSGs. Title */
    public static final String ET_TITLE = "Easy Templating";

    /** Leaving choice to readers, else constants MSGs. Main view "MainView" */
    public static final String ET_MAIN_VIEW = "MainView";

    /** Leaving choice to readers, else constants MSGs. Main view "PopupView" */
    public static final String ET_POPUP_VIEW = "PopupView";

    /** Failed to create memory based PX files. */
    public static final String ET_ERROR_CREATING_MEMORY_BASED_PX_FILES = "Failed to create memory based PX files";

    /** Default memory based Read only slot for EasyTemplates */
    public static final String ET_RT_ETSO_HOME = "etsoFiles";

    /** Toast type error. */
    public static final int ET_TOAST_ERROR = 0;

    /** Toast type success. */
    public static final int ET_TOAST_SUCCESS = 1;

    /** Toast type warning. */
    public static final int ET_TOAST_WARNING = 2;

    // UC Template specific constants.

    /** Template file name tag */
    private static final Id TEMPLATE_FILE_TAG_ID = Id.newId("ntpl:fileName");

    /** Template root tag */
    private static final Id TEMPLATE_ROOT_TAG_ID = Id.newId("ntpl:template");

    /** Template vendor tag */
    private static final Id TEMPLATE_VENDOR_TAG_ID = Id.newId("ntpl:vendor");

    /** Template version tag */
    private static final Id TEMPLATE_VERSION_TAG_ID = Id.newId("ntpl:version");

    /** Template title tag */
    private static final Id TEMPLATE_TITLE_TAG_ID = Id.newId("ntpl:title");

    /** Template description tag */
    private static final Id TEMPLATE_DESCRIPTION_TAG_ID = Id.newId("ntpl:desc");

    /** Unique id's. */
    private static final Id TEMPLATE_UID_TAG_ID = Id.newId("ntpl:id");

    /** Template relation between tags */
    public static final Id TEMPLATE_RELATION = Id.newId(ET_TAG_PARENT);

    /** Template root tag name */
    public static final String ET_ROOT_TAG_NAME = SlotPath.escape(TEMPLATE_ROOT_TAG_ID.getQName());

    /** Template ntpl filename tag name */
    public static final String ET_NTPL_FILE_TAG_NAME = SlotPath.escape(TEMPLATE_FILE_TAG_ID.getQName());

    /** Template vendor name */
    public static final String ET_VENDOR_TAG_NAME = SlotPath.escape(TEMPLATE_VENDOR_TAG_ID.getQName());

    /** Title tag name */
    public static final String ET_TITLE_TAG_NAME = SlotPath.escape(TEMPLATE_TITLE_TAG_ID.getQName());

    /** UC_Template Version tag name */
    public static final String ET_VERSION_TAG_NAME = SlotPath.escape(TEMPLATE_VERSION_TAG_ID.getQName());

    /** Information tag name */
    public static final String ET_INFO_TAG_NAME = SlotPath.escape(TEMPLATE_DESCRIPTION_TAG_ID.getQName());

    /** Template unique id tag name */
    public static final String ET_UID_TAG_NAME = SlotPath.escape(TEMPLATE_UID_TAG_ID.getQName());

    /**
     * Template slot meta info. For allowing SLOT to be modified from within
     * template, and ORD to be hidden in property sheet while being read-only
     * within template
     */
    public static final int ET_READONLY_HIDDEN_META = 16389;

    /** Double quotes to be used in NEQL and also in the comp folder typing */
    public static final String ET_NEQL_CHARS_QUOTE = "\"";

    /** Used in NEQL when search is to be done with component name */
    public static final String ET_NEQL_CHECK_NAME = "(n:name=";

    /** Used in NEQL when search is to be done with component name of point */
    public static final String ET_NEQL_CHECK_NAME_OF_POINT = "(n:point and n:name=";

    /** Used in NEQL when search is to be done with component type as well */
    public static final String ET_NEQL_CHECK_TYPE = " and n:type=";

    /** Used in NEQL when search is to be done with component type as well */
    public static final String ET_NEQL_CHECK_OR = ") or ";

    /**
     * Used in NEQL when search is to be done with component type folder or
     * point
     */
    private static final String ET_NEQL_CHECK_FOLDER = "\"baja:Folder\"";

    /** Used in NEQL when filter is to be done to remove empty folder */
    public static final String ET_NEQL_CHECK_EMPTY_FOLDERS = "((n:type=" + ET_NEQL_CHECK_FOLDER + ") and !(n:child->(n:point or n:type=" + ET_NEQL_CHECK_FOLDER + ")))";

    /** NEQL AND string constant */
    public static final String ET_NEQL_AND = " and ";

    /** Space formating for adding name and type */
    public static final String ET_NEQL_SPACE_FORMAT = "%s%s%s";

    // Easy Template Success Toast message values.

    /** A slot name for the title of the toast notification. */
    public static final String ET_TOAST_TITLE_KEY = "title";

    /** A slot name for the message line 1 of the toast notification. */
    public static final String ET_TOAST_MESSAGE1_KEY = "message1";

    /** A slot name for the message line 2 of the toast notification. */
    public static final String ET_TOAST_MESSAGE2_KEY = "message2";

    /** A slot name for the icon of the toast notification. */
    public static final String ET_TOAST_ICON_KEY = "icon";

    /** A slot name for the time out ms of the toast notification. */
    public static final String ET_TOAST_TIMEOUT_MS_KEY = "timeoutMs";

    /** A slot name for the type of the toast notification. */
    public static final String ET_TOAST_TYPE_KEY = "type";

    /** Image resource used in the success toaster. */
    public static final String ET_TOAST_ICON_ORD_OK = "module://icons/x16/check.png";

    /** Image resource used in the warning toaster. */
    public static final String ET_TOAST_ICON_ORD_WARNING = "module://icons/x16/warning.png";

    /** Image resource used in the error toaster. */
    public static final String ET_TOAST_ICON_ORD_ERROR = "module://icons/x16/error.png";

    /** Image resource used in the info toaster. */
    public static final String ET_TOAST_ICON_ORD_INFO = "module://icons/x16/info.png";

    /** An integer to set the toast timeout on the dialog. */
    public static final int ET_TOAST_SHORT_TIMEOUT = 3500;

    /** Another integer to set the toast timeout on the dialog. */
    public static final int ET_TOAST_LONG_TIMEOUT = 5500;

    /** Font size to use in a toast title. */
    public static final double ET_TOAST_TITLE_FONT_SIZE = 15.0;

    /** Font size to use in a toast message. */
    public static final double ET_TOAST_MESSAGE_FONT_SIZE = 14.0;

    /** Title background color for success */
    public static final BColor ET_TOAST_TITLE_SUCCESS_BG_COLOR = BColor.make(45, 75, 45);

    /** Title background color for warning */
    public static final BColor ET_TOAST_TITLE_WARNING_BG_COLOR = BColor.make(195, 176, 145);

    /** Title background color for errors */
    public static final BColor ET_TOAST_TITLE_ERROR_BG_COLOR = BColor.make(255, 0, 0);

    /** Title foreground color all */
    public static final BColor ET_TOAST_TITLE_FG_COLOR = BColor.ivory;

    /** Title/label Insets for all toasts. */
    public static final BInsets ET_TOAST_TITLE_INSETS = BInsets.make(3.0, 18.0, 3.0, 18.0);

    /** Message widget Insets for all toasts. */
    public static final BInsets ET_TOAST_MESSAGE_WIDGET_INSETS = BInsets.make(10.0, 0.0, 5.0, 0.0);

    /** File etso file creation success message. */
    public static final String ET_OK_ETSO_CREATION = "Simple Object successfully created";

    /** File I/O error when simple object file is created. */
    public static final String ET_ERROR_ETSO_CREATION = "Error when creating .etso file";

    /** ETSO File creation status. */
    public static final String ET_ETSO_SUCCESS = "File created";

    /** ETSO copuntion status. */
    public static final String ET_ETSO_ERROR = "Error create file";

    /** ETSO failed message. */
    public static final String ET_ERROR_NON_PX_FILE_SELECTED = "Selected file is not a PX page";

    /** Px file space type. */
    public static final String ET_ETSO_PX_TYPE = "file:PxFile";

    /** Easy Templating directory. */
    public static final String ET_ETSO_DIRECTORY = "^px/etso/";

    /** Easy Templating base directory. */
    public static final String ET_ETSO_BASE_DIRECTORY = "^px/etso";

    /** Easy Templating directory. */
    public static final String ET_ETSO_DIRECTORY_ORD = "local:|file:^px/etso";

    /** Deploy directory. */
    public static final String ET_DEPLOY_DIRECTORY_ORD = "local:|file:^px/deploy";

    /** deploy directory file:/. */
    public static final String ET_FILE_DEPLOY_DIRECTORY_ORD = "file:^px/deploy/";

    /** deploy directory file:/. */
    public static final String ET_DEPLOY_DIRECTORY_MAKE_ORD = "local:|file:^px/deploy";

    /** Easy Templating directory. */
    public static final String ET_EASY_TEMPLATES_ORD = "file:^EasyTemplates";

    /** Easy Templating Bulk Deploy directory. */
    public static final String ET_BULK_DEPLOY_ORD = "^EasyTemplatesBulkDeploy";

    /** Workbench component space ord */
    public static final String ET_WB_COMPONENT_SPACE = "local:|foxs:|";

    /** Workbench local space ord */
    public static final String ET_WB_LOCAL_SPACE = "local:|";

    /** Easy Templating creating etso directory. */
    public static final String ET_ETSO_CREATING_DIRECTORY = "Creating etso directory";

    /** Easy Templating creating etso directory can't create. */
    public static final String ET_ETSO_CANT_CREATE_DIRECTORY = "Can't create etso directory";

    /** Easy Templating resolving control point reference. */
    public static final String ET_ETSO_RESOLVE_CONTROLPOINT_FAILED = "Resolve BControlPoint failed";

    /** Easy template .etso file creation error message. */
    public static final String ET_ETSO_FILE_CREATION_FAILED = "Simple object .etso file creation failed";

    /**
     * Easy template .etso file creation over wrote message.
     */
    public static final String ET_ETSO_FILE_EXISTS_OVERWRITE = "File already exists, overwriting: ";

    /**
     * Easy template .etso file creation set readonly message.
     */
    public static final String ET_OBJECT_READONLY_ERR_PREFIX = "Unable to set file readonly: ";

    /** Easy template readonly file creation. */
    public static final String ET_OBJECT_ERROR_PREFIX = "Unable to set file writable: ";

    /** Easy template px file ord error message. */
    public static final String ET_PX_ORD_ERR = "Cannot resolve px ord: ";

    /** Easy template ord error message. */
    public static final String ET_ORD_ERR = "Ord cannot be resolved: ";

    /** Easy template binding component type. */
    public static final String ET_EASY_TEMPLATING_BINDING_TYPE = "easyTemplating:EasyTemplatingBinding";

    /** Easy template Easy popup binding component type. */
    public static final String ET_EASY_POPUP_BINDING_TYPE = "easyTemplating:EasyPopupBinding";

    /** Easy template Popup binding component type. */
    public static final String ET_KITPX_POPUP_BINDING_NAME = "PopupBinding";

    /** Easy template binding widget component type. */
    public static final String ET_EASY_BINDING_WIDGET_TYPE = "easyBinding:EasyBindingWidget";

    /** Easy template binding value binding component type. */
    public static final String ET_EASY_VALUE_BINDING_TYPE = "easyBinding:EasyValueBinding";

    /** Easy template alarm binding component type. */
    public static final String ET_EASY_ALARM_BINDING_TYPE = "easyBinding:EasyAlarmBinding";

    /** Easy template override binding component type. */
    public static final String ET_EASY_OVERRIDE_BINDING_TYPE = "easyBinding:EasyOverrideBinding";

    /** History Popup binding component type. */
    public static final String ET_EASY_HISTORY_POPUP_BINDING = "EasyHistoryPopupBinding";

    /** HON BACnet Virtual Property binding component type. */
    public static final String ET_HON_BACNET_VIRTUAL_PROPERTY_BINDING = "honBACnetUtilities:HonBacnetVirtualPropertyBinding";

    /** HON BACnet History binding component type. */
    public static final String ET_HON_BACNET_HISTORY_BINDING = "honBACnetUtilities:HonBacnetHistoryBinding";

    /** Easy binding component type. */
    public static final String EB_EASYBINDINGWIDGET = "EasyBindingWidget";

    /**
     * Bound label name string.
     */
    public static final String BOUNDLABEL = "BoundLabel";

    /**
     * Numeric constant two.
     */
    public static final int NUM_TWO = 2;

    /** Easy template value binding component type. */
    public static final String VALUEBINDING = "ValueBinding";

    /** Easy template error display message. */
    public static final String ET_TOAST_ERR_TITLE = "EasyTemplate.Toast.Error.Title";

    /** Easy template name display message. */
    public static final String ET_TEMPLATE_NAME_TEMPLATE_PX = "EasyTemplate.TemplateName.TemplatePx";

    /** Easy template fill field display message. */
    public static final String ET_FILL_FIELDS = "EasyTemplate.Fill.Fields";

    /** Easy template creation error display message. */
    public static final String ET_TEMPLATE_CREATION_ERR = "EasyTemplate.Template.Creation.Error";

    /** Easy template root error display message. */
    public static final String ET_TEMPLATE_ROOT_ERR = "EasyTemplate.Root.Error";

    /** Easy template in memory template file display message. */
    public static final String ET_CREATE_IN_MEMORY_TEMPLATE_FILE = "EasyTemplate.Create.InMemory.Template.File";
}
