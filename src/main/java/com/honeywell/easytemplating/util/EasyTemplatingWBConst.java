/*
 * Holds the shared constants of the workbench easy templating code: ORD scheme prefixes, folder,
 * file and extension names, String.format patterns, version-file XML tag names, messages and keys,
 * brand and vendor identifiers, and named numbers. Many values are built by joining other
 * constants, so changing a base constant such as ET_ETSO_HOME or ET_NIAGARA_PATH also changes
 * every constant built from it. The OS home paths and the two checkbox images are computed when
 * the class is first loaded, so loading it needs the Niagara runtime (Sys, BImage) to be
 * available. The private constructor keeps the class from being instantiated.
 */
package com.honeywell.easytemplating.util;

import java.io.File;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;

/**
 * Constants class for Easy Templating workbench
 */
public final class EasyTemplatingWBConst
{
    /* Attributes */
    
    public static final String FILE_USER_HOME          = "file:~";
    /**
     * Has the same text as ET_WB_LOCAL_FOXS. The two are separate constants, so editing one does
     * not change the other.
     */
    public static final String WB_FILE_WB_BASE_SLOT    = "local:|foxs:|";
    public static final String ET_WB_LOCAL_SCHEME          = "local:|";
    public static final String ET_WB_FOXS_SCHEME           = "foxs:|";
    public static final String ET_WB_STATION_SCHEME        = "station:|";
    /**
     * Private, and so reachable only through the composite constants built from it inside this
     * class.
     */
    private static final String ET_WB_FILE_SCHEME            = "file:|";
    public static final String ET_WB_FILE_STATION_HOME     = "file:^";
    public static final String ET_WB_FILE_OS_HOME          = "file:/";
    public static final String ET_WB_LOCAL_FOXS            = "local:|foxs:|";
    /**
     * Private. Its only use here is as the prefix of ET_WB_ETSO_FOLDER_ORD.
     */
    private static final String ET_WB_LOCAL_FOXS_FILE          = "local:|foxs:|file:|";
    public static final String ET_WB_LOCAL_FOXS_STATION    = "local:|foxs:|station:|";
    public static final String ET_WB_BASE_SLOT              = "station:|slot:/";
    public static final String ET_NEQL_PREFIX               = "local:|foxs:|station:|neql:";
    /**
     * Built with File.separator, so the value depends on the host OS: "\shared\" on Windows and
     * "/shared/" elsewhere. These fragments are for OS paths, while the ORD constants always use
     * "/".
     */
    public static final String ET_WB_SHARED                 = File.separator + "shared" + File.separator;
    public static final String ET_WB_TEMPLATE               = File.separator + "templates" + File.separator;
    public static final String ET_ETSO_HOME                 = "etsoFiles";
    public static final String ET_ETCO_HOME                 = "etcoFiles";
    public static final String ET_WB_ETSO_HOME              = File.separator + "etsoFiles" + File.separator;
    public static final String ET_ETSO_PALETTE              = "etso.palette";
    public static final String ET_WB_ETSO_FOLDER            = "~" + ET_ETSO_HOME; // ~etsoFiles
    public static final String ET_WB_ETSO_FOLDER_PATH       = FILE_USER_HOME + ET_ETSO_HOME; // file:~etsoFiles
    /**
     * FILE_USER_HOME + ET_ETCO_HOME gives "file:~etcoFiles", the etco counterpart of
     * ET_WB_ETSO_FOLDER_PATH.
     */
    public static final String ET_WB_ETCO_FOLDER_PATH       = FILE_USER_HOME + ET_ETCO_HOME; 
    
    /**
     * Has the same text as ET_DIR_MARKER. Each is a separate constant.
     */
    public static final String ET_ETSO_DIR_MARKER           = "_dir";
    public static final String ET_DIR_MARKER           		= "_dir";
    /**
     * Takes two %s arguments in order. For example, ("lib", "Pump") gives "lib/Pump".
     */
    public static final String ET_ETSO_STRING_FORMAT        = "%s/%s";
    /**
     * With ("lib", "Pump") this gives "lib/Popup_Pump". The prefix is the same text as
     * ET_ETSO_VIEW_POPUP_PREFIX.
     */
    public static final String ET_ETSO_POPUP_FORMAT    	    = "%s/Popup_%s";
    /**
     * Starts with ET_ETSO_HOME. With ("lib", "Pump") it gives "etsoFiles/lib/View_Pump".
     */
    public static final String ET_ETSO_VIEW_POPUP_FORMAT    = ET_ETSO_HOME + "/%s/View_%s";
    /**
     * With ("lib", "Pump") this gives "lib/Pump_view.px". The suffix is the same text as
     * ET_ETSO_VIEW_POPUP_EXT.
     */
    public static final String ET_ETSO_POPUP_VIEW_FORMAT    = "%s/%s_view.px";
    public static final String ET_ETSO_STRING_FORMAT_STATION_HOME     = ET_WB_FILE_STATION_HOME + "%s/%s"; //file:^%s/%s
    /**
     * Has the same text as ET_WB_ETSO_HOME, and is likewise OS-dependent through File.separator.
     */
    public static final String ET_WB_ETSO                    = File.separator + "etsoFiles" + File.separator;
    public static final String ET_WB_ETCO                    = File.separator + "etcoFiles" + File.separator;
    public static final String ET_WB_ETSO_FOLDER_ORD        = ET_WB_LOCAL_FOXS_FILE + "~etsoFiles"; //"local:|foxs:|file:|~etsoFiles"
    
    public static final String ET_WB_POPUP_ORD_PROPERTY          = "popupOrd";
    public static final String ET_WB_HISTORY_POPUP_ORD_PROPERTY  = "HistoryPopupOrd";
    
    public static final String ET_HISTORY                    	 = "history";    
    /**
     * Evaluates to "history:/".
     */
    public static final String ET_HISTORY_FILE_OS_HOME         = "history" + ":" + "/";
    public static final String ET_WB_VARIABLES_PROPERTY          = "variables";
    
    public static final String ET_ETSO_EXT                  = ".etso";
    public static final String ET_ETCO_EXT                  = ".etco";
    public static final String ET_PX_EXT                    = ".px";
    /**
     * Starts with "|", so it can be appended directly to an existing ORD string as one more
     * segment.
     */
    public static final String ET_ETSO_VIEW_REQ_EXT         = "|view";
    public static final String ET_ETSO_VAR_PRE              = "var=s:";
    /**
     * Also starts with "|", so it can be appended as a view segment after an ORD.
     */
    public static final String ET_PLV_VIEW                  = "|view:galileoPointViewer:PointViewWidget";
    public static final String ET_VIEW_POPUP_POST           = "_popup";
    public static final String ET_AND_SEPARATOR             = " and ";
    public static final String ET_NEQL_NCHILD               = "n:child->";
    public static final String ET_NEQL_NNAME                = "(n:name=\"%s\"";
    /**
     * Equals ET_NEQL_NCHILD followed by ET_NEQL_NNAME. With "AHU1" it gives
     * n:child->(n:name="AHU1". The pattern opens a parenthesis that it does not close.
     */
    public static final String ET_NEQL_FORMAT               = "n:child->(n:name=\"%s\"";
    /**
     * Uses the XML entity &gt; in place of ">", so the text can be embedded in XML content.
     */
    public static final String ET_N_PREFIX                  = "n:child-&gt;";
    /**
     * The %1$s argument appears once, and the quotes around it are the XML entity &#x22;. For
     * example, "Temp" gives n:child-&gt;(n:name=&#x22;Temp&#x22;).
     */
    public static final String ET_NEQL_POINT_PATH_FORMAT           = (ET_N_PREFIX+"(n:name=&#x22;"+"%1$s"+"&#x22;)");
    public static final String ET_SIMPLE_OBJECT_ERROR              = "EasyTemplate.ETSO.Error";
    public static final String ET_COMPLEX_OBJECT_ERROR             = "EasyTemplate.ETCO.Error";
    public static final String ET_SIMPLE_OBJECT_WARNING            = "Simple Object Warning";
    /**
     * Declared as a boxed Double, not a primitive double like the DOUBLE_* constants below.
     */
    public static final Double ET_ETSO_SIDEBAR_PADDING  = 5D;
    public static final int ET_WB_PALETTE_VIEWSIZE_SIZE      = 2;
    public static final String ET_WB_TOOLS_SIDEBAR_ERROR     = "No etso files available";
    public static final String ET_WB_TOOLS_ERROR_SELECTING_PX = "Error when selecting a Px file"; 
    public static final String ET_EASY_TEMPLATING_EXPORT_DIR_ERROR = "Error when selecting target directory";
    public static final String ET_PATH_SLASH                 = File.separator;
    public static final String ET_PC_PATH                     = "C:";
    public static final String ET_EXPORT_FAILED              = "Easy Templating export Failed";
    public static final String ET_NIAGARA_PATH               = "local:|file:" + "~"; // local:|file:~
    public static final String ET_NIAGARA_SYSHOME_PATH       = "local:|file:" + "!"; // local:|file:!
    public static final String ET_LOCAL_PATH                 = "local:|file:" + "/"; // local:|file:/
    
    public static final String ET_ETSO_BACKUP               = "etsobackup";
    public static final String ET_ETSO_BACKUP_EXT           = ".etsobackup";
    public static final String ET_ETCO_BACKUP               = "etcobackup";
    public static final String ET_ETCO_BACKUP_EXT           = ".etcobackup";
    public static final String ET_ZIP_EXT                   = ".zip";
    public static final int    FIELD_LENGTH                 = 60;
    public static final int INPUT_FIELD_LENGTH_20 = 20;
    /**
     * Evaluates to "local:|file:~etsoFiles/", with a trailing slash so that a library name can be
     * appended directly.
     */
    public static final String ET_LIB_BASE_ETSO_DIR         = ET_NIAGARA_PATH + ET_ETSO_HOME + "/";
    public static final String ET_DEFAULT                   = "Default";
    /**
     * Evaluates to "Default_lib". Its suffix is the same text as LIBRARY_EXTENSION.
     */
    public static final String ET_DEFAULT_LIB               = ET_DEFAULT + "_lib";
    /**
     * Evaluates to "local:|file:~etsoFiles/Default_lib", which is ET_LIB_BASE_ETSO_DIR followed by
     * ET_DEFAULT_LIB.
     */
    public static final String ET_LIB_DEFAULT_LIBRARY       = ET_NIAGARA_PATH + ET_ETSO_HOME  + "/"+ET_DEFAULT_LIB;
    /**
     * A marker value for "no library chosen". A real library whose name matched this text could
     * not be told apart from it.
     */
    public static final String ET_LIB_SELECTION_EMPTY       = "NONE_SELECTED";
    
    public static final String ET_FEATURE	 				= "honEasyTemplate";
    public static final String SBC	 						= "SBC";
    public static final String SBC_VENDOR 					= "SaiaBurgessControls";
    /**
     * Evaluates to "Unlicensed Feature honEasyTemplate" and follows ET_FEATURE if that is renamed.
     */
    public static final String ET_FEATURE_UNLICENSED 		= "Unlicensed Feature " + ET_FEATURE;
    
    /**
     * Plain brand and vendor identifier strings. WEBS_VENDOR and HBS_VENDOR hold the same text, so
     * their values cannot tell them apart.
     */
    public static final String TRIDIUM	 					= "Tridium";
    public static final String BRAND_FEATURE 				= "brand";
    public static final String BRANDID 						= "brandId";
    public static final String TREND	 					= "Trend";
    public static final String CENTRALINE	 				= "CentraLine";
    public static final String HONEYWELL_BMS	 			= "HoneywellBMS";
    public static final String WEBS		 					= "Webs";
    /**
     * Ends in a hyphen, so its text differs from the vendor constant declared a few lines below
     * it.
     */
    public static final String ALERTON			 			= "Alerton-";
    public static final String TREND_VENDOR 				= "Trend_Control_Systems_Ltd";
    public static final String CENTRALINE_VENDOR			= "HoneywellCentraLine";
    public static final String ALERTON_VENDOR 				= "Alerton";
    public static final String WEBS_VENDOR 					= "Honeywell";
    public static final String COMFORTANDENERGY 			= "ComfortAndEnergy";
    public static final String COMFORTPOINT 				= "ComfortPoint";
    public static final String HBS_VENDOR 					= "Honeywell";
    public static final String WORKBENCH           			= "workbench";
    public static final String UNSUPPORTED_OS       		= "Your Operating System is not supported";  
    public static final String MODIFIED_FILE    			= "modified";  
    public static final String NEW_FILE    					= "new";  
    
    // XML version management    
    public static final String XML_VERSION_FILE                 = "version.xml";
    /**
     * Element and attribute names for the version.xml file named above. Renaming one would stop
     * existing version files from matching.
     */
    public static final String XML_LIBRARY_TAG                  = "library";
    public static final String XML_DIRECTORY_TAG                = "directory";
    public static final String XML_ETSO_TAG                     = "etso";
    public static final String XML_FILE_TAG                     = "file";
    public static final String XML_NAME_ATTRIBUTE               = "name";
    public static final String XML_PATH_ATTRIBUTE               = "path";
    public static final String XML_VERSION_ATTRIBUTE            = "version";
    /**
     * Versions are kept as strings. An empty library starts at "0.0", while other entries start at
     * "1.0".
     */
    public static final String DEFAULT_VERSION_NUMBER           = "1.0";
    public static final String EMPTY_LIB_DEFAULT_VERSION_NUMBER = "0.0";
    public static final String LIBRARY_EXTENSION                = "_lib";
    public static final String VERSION_FILE_NOT_FOUND_ERROR     = "versionFileNotFound";

    public static final String ET_PROPERTIES_FILE                      = "easytemplating.properties";
    public static final String ET_CONFIG_PROPERTIES_FILE               = "easytemplating.wb.properties";
    public static final String ET_ETSO_PALETTE_LOCK_FILE               = "etso.palette.lock";
    
    /**
     * A DecimalFormat pattern with at most one fractional digit, and no trailing zero. For
     * example, 2.0 formats as "2" and 1.5 as "1.5".
     */
    public static final String XML_VERSION_DECIMAL_NUMBER_FORMAT = "#.#";
    
    /**
     * Folder names for Simple and Complex Easy Templates
     */
    public static final String ET_FILES_DIR = "EasyTemplates";
    public static final String SO_FILES_DIR = "SimpleObjects";
    public static final String CO_FILES_DIR = "ComplexObjects";
    public static final String SO_OBJECT_TYPE = "Simple Object";
    public static final String CO_OBJECT_TYPE = "Complex Object";
    /**
     * Resolved once, at class load, to an absolute OS path ending in "EasyTemplates" under the
     * Niagara user home. Later changes to that home are not reflected here.
     */
    public static final String ET_OS_ETSO_HOME    = Sys.getNiagaraUserHome().getAbsolutePath() + File.separator + ET_FILES_DIR;
    /**
     * Nested under ET_OS_ETSO_HOME, for example "<userHome>/EasyTemplates/SimpleObjects", with the
     * separator depending on the OS.
     */
    public static final String ET_SO_FILES_HOME = ET_OS_ETSO_HOME + File.separator + SO_FILES_DIR;
    public static final String ET_CO_FILES_HOME = ET_OS_ETSO_HOME + File.separator + CO_FILES_DIR;

    /**
     * Appends ET_DEFAULT_LIB, giving ".../SimpleObjects/Default_lib". The complex-object
     * counterpart below follows the same pattern.
     */
    public static final String ET_SO_DEFAULT_LIB_HOME = ET_SO_FILES_HOME + File.separator + ET_DEFAULT_LIB;
    public static final String ET_CO_DEFAULT_LIB_HOME = ET_CO_FILES_HOME + File.separator + ET_DEFAULT_LIB;    
    
    public static final String ET_SO_LIB_LOCAL_DIR       = ET_NIAGARA_PATH + ET_FILES_DIR + "/" + SO_FILES_DIR; //Ex. local:|file:~EasyTemplates/SimpleObjects
	public static final String ET_CO_LIB_LOCAL_DIR       = ET_NIAGARA_PATH + ET_FILES_DIR + "/" + CO_FILES_DIR; //Ex. local:|file:~EasyTemplates/ComplexObjects
    
    public static final String ET_ETCO_PALETTE          = "etco.palette";  
    
    public static final String ET_ETCO_FILE_EXT         = "etco";  
    public static final String ET_ETSO_FILE_EXT         = "etso";  
    /**
     * These parts rebuild the names produced by ET_ETSO_POPUP_FORMAT and
     * ET_ETSO_POPUP_VIEW_FORMAT, such as "Popup_" + name or name + "_view.px".
     */
    public static final String ET_ETSO_VIEW_POPUP_EXT   = "_view.px";  
    public static final String ET_ETSO_VIEW_POPUP_PREFIX= "Popup_";  
    public static final String ET_ETCO_VIEW_POPUP       = "_view";  
    
    public static final String ET_PLATFORMSERVICES_ORD      = "|" + ET_WB_FOXS_SCHEME + ET_WB_BASE_SLOT + "Services/PlatformServices/SystemService" ; //|foxs:|station:|slot:/Services/PlatformServices/SystemService
    public static final String OSNAME                   = "osName";
    public static final String LOCALHOST                       = "localhost";
    /**
     * A module ORD that resolves inside the installed module, not on the local file system.
     */
    public static final String ET_HELPDOCUMENT_ORD             = "local:|module://docEasyTemplating/doc/About_Easy_Templating.html";
    public static final String ET_OBJECT_ERROR_PREFIX          = "Unable to set file writable: ";
    /**
     * Named numeric literals. INT_MAX holds the same value as Integer.MAX_VALUE.
     */
    public static final double DOUBLE_ZERO = 0D;
    public static final double DOUBLE_ONE = 1D;
    public static final double DOUBLE_TWO = 2D;
    public static final double DOUBLE_THREE = 3D;
    public static final double DOUBLE_FOUR = 4D;
    public static final double DOUBLE_FIVE = 5D;
    public static final double DOUBLE_SIX = 6D;
    public static final double DOUBLE_SEVEN = 7D;
    public static final double DOUBLE_EIGHT = 8D;
    public static final double DOUBLE_NINE = 9D;
    public static final double DOUBLE_TEN = 10D;
    public static final int INT_ZERO = 0;
    public static final int INT_ONE = 1;
    public static final int INT_TWO = 2;
    public static final int INT_THREE = 3;
    public static final int INT_FOUR = 4;
    public static final int INT_FIVE = 5;
    public static final int INT_SIX = 6;
    public static final int INT_SEVEN = 7;
    public static final int INT_EIGHT = 8;
    public static final int INT_NINE = 9;
    public static final int INT_TEN = 10;    
    public static final int INT_MAX = 2147483647;
    public static final int INT_NEG_ONE = -1;
    public static final int INT_FIFTY = 50;
    public static final String LICENSE="license";
    public static final String LICENSED="licensed";
    public static final String ET_OBJECT_READONLY_ERR_PREFIX = "Unable to set file readonly: ";
    /**
     * The literal text "$(var)", kept as a placeholder string rather than as a real file path.
     */
    public static final String TARGET_FILE_PATH = "$(var)";
    
    /**
     * BImage.make runs at class initialisation, so both checkbox images are created as soon as any
     * constant in this class is first used.
     */
    public static final BImage CHECKBOX_SELECTED=BImage.make("module://easyTemplating/icons/checkbox.png");
    public static final BImage CHECKBOX_UNSELECTED=BImage.make("module://easyTemplating/icons/insetPane.png");
    public static final String UNSELECTED = "unselected";
    public static final String SELECTED = "selected";
    public static final String ET_WARNING_BTN_SHOW         = "EasyTemplate.WarningDialog.Button.ShowWarning";

    /**
     * Private, so the class holds only static constants and is never instantiated.
     */
    private EasyTemplatingWBConst()
    {
    }
}
