/*
 * Holds the string constants the galileoSupervisor module shares: brand and vendor names, license
 * feature names, lexicon keys, module ords for logos, icons, style sheets and home pages, and
 * Niagara type specs. The class has no methods and no state, and every field is a public static
 * final String. Values built with + from other constants are still compile-time constants, so Java
 * copies them into each class that reads them, and a changed value only takes effect once those
 * classes are recompiled. Several fields hold identical text, so a comparison against either name
 * gives the same result.
 */
package com.honeywell.galileo.supervisor.util;

/**
 *
 * This class will contain all static constants used by galileoSupervisor
 * module
 */
public class GalileoSupervisorConstants {

    public static final String LICENCE_VENDOR_TRIDIUM = "Tridium";
    public static final String BRAND_TREND = "Trend";
    public static final String BRAND_WEBS = "Webs";
    public static final String LICENCE_VENDOR_HONEYWELL="Honeywell";

    // Feature names used to check the license in Galileo Supervisor
    public static final String HON_BACNET_FEATURE_NAME = "honBacnetUtil";
    /**
     * The two BACnet feature names share no common text, so code that accepts either one must test
     * both names.
     */
    public static final String CLNX_BACNET_UTIL_FEATURE = "clBacnetUtil";

    public static final String BRAND_CENTRALINE = "CentraLine";
    public static final String BRAND_HONEYWELLBMS="HoneywellBMS";
    public static final String BRAND_SBC = "SBC";
    /**
     * Unlike the other brand names, this value ends in a hyphen, so an exact equals against
     * "Alerton" without the hyphen does not match it.
     */
    public static final String BRAND_ALERTON = "Alerton-";
    public static final String BRAND_COMFORTANDENERGY = "ComfortAndEnergy";
    public static final String BRAND_COMFORTPOINT = "ComfortPoint";
    /**
     * These two hold key names, not brand values, so do not compare them with the BRAND_
     * constants.
     */
    public static final String FEATURE_NAME_BRAND = "brand";
    public static final String BRAND_ID = "brandId";
    /**
     * This is a lexicon key, not message text; the message is looked up under this key.
     */
    public static final String FEATURE_NOT_LICENSED_MSG_LEX = "feature.not.licensed.exception.message";
    
    public static final String FAVICON_PROP = "favicon";
    // Brand specific constants for login page customization
    public static final String USE_CUSTOM_LOGIN = "force Custom Login Settings at Restart";
    /**
     * Vendor names differ from the brand names above, for example "HoneywellCentraLine" against
     * BRAND_CENTRALINE "CentraLine", so the two sets cannot stand in for each other.
     */
    public static final String CENTRALINE_VENDOR = "HoneywellCentraLine";
    public static final String SBC_VENDOR = "SaiaBurgessControls";
    /**
     * WEBS_VENDOR and LICENCE_VENDOR_HONEYWELL both hold "Honeywell", so a match against one also
     * matches the other.
     */
    public static final String WEBS_VENDOR="Honeywell";
    public static final String TREND_VENDOR = "Trend_Control_Systems_Ltd";
    /**
     * CSS_PROP, LOGO_PROP and FAVICON_PROP name properties, while the _VALUE constants below are
     * module ords that can be stored under them, typed as BORD_TYPE.
     */
    public static final String CSS_PROP = "loginCss";
    public static final String LOGO_PROP = "logo";

    // Ord type.
    public static final String BORD_TYPE = "baja:Ord";

    // Trend Css and Logo
    public static final String TREND_CSS_VALUE = "module://galileoSupervisor/resources/css/trendLogin.css";
    /**
     * Trend has logos in two folders: this one is under resources/image, while
     * TREND_STANDARD_LOGO_VALUE is under res, so keep the folder when editing a path.
     */
    public static final String TREND_LOGO_VALUE = "module://galileoSupervisor/resources/image/Trend_logo.svg";

    // Standard Logo
    public static final String TREND_STANDARD_LOGO_VALUE = "module://galileoSupervisor/res/Trend_logo.svg";
    
    //IQ Vision logo
    public static final String TREND_IQVISION_LOGO_VALUE = "module://galileoSupervisor/res/IQVision.svg";

    // SBC css and logo
    public static final String SBC_CSS_VALUE = "module://galileoSupervisor/resources/css/sbcLogin.css";
    /**
     * SBC_LOGO_VALUE and SBC_BRAND_LOGO hold the same ord text.
     */
    public static final String SBC_LOGO_VALUE = "module://galileoSupervisor/resources/image/sbcLogo.svg";
    
    // Alerton logo
    public static final String ALERTON_LOGO_VALUE = "module://galileoSupervisor/resources/image/Alki_N4Logo.png";   
       
    // Comfort & Energy logo    
    public static final String COMFORTANDENERGY_LOGO_VALUE = "module://galileoSupervisor/resources/image/COMFORTANDENERGY_Logo.png";

    // Sbc custom logo
    public static final String SBC_BRAND_LOGO = "module://galileoSupervisor/resources/image/sbcLogo.svg";

    // Frame Details
    public static final String TREND_APP_NAME_LEXICON = "trend.app.name";
    /**
     * Lexicon keys follow the pattern brand.app.name and brand.frame.title, with the Comfort and
     * Energy prefix written as "comfortAndEnergy"; a lookup only finds a key whose spelling and
     * case match exactly.
     */
    public static final String CENTRALINE_APP_NAME_LEXICON = "centraline.app.name";
    public static final String SBC_APP_NAME_LEXICON = "sbc.app.name";
    public static final String ALERTON_APP_NAME_LEXICON = "alerton.app.name";
    public static final String COMFORTANDENERGY_APP_NAME_LEXICON = "comfortAndEnergy.app.name";
    public static final String TREND_FRAME_TITLE_LEXICON = "trend.frame.title";
    public static final String CENTRALINE_FRAME_TITLE_LEXICON = "centraline.frame.title";
    public static final String SBC_FRAME_TITLE_LEXICON = "sbc.frame.title";
    public static final String ALERTON_FRAME_TITLE_LEXICON = "alerton.frame.title";
    public static final String COMFORTANDENERGY_FRAME_TITLE_LEXICON = "comfortAndEnergy.frame.title";

    public static final String RESOURCE_LOCATION_GALILEO = "module://galileoSupervisor/res/";
    public static final String RESOURCE_LOCATION_TRIDIUM = "module://workbench/com/tridium/workbench/media/assets/images/";
    public static final String TREND_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "iq.png";
    public static final String CENTRALINE_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "centraline.png";
    public static final String SBC_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "sbc.png";
    public static final String ALERTON_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "Alki_N4.png";
    public static final String COMFORTANDENERGY_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "COMFORTANDENERGY/COMFORTANDENERGY.png";

    public static final String TREND_HOME_HTML = "/trendHome.html";
    public static final String TREND_HOME_PAGE_PATH = RESOURCE_LOCATION_GALILEO + TREND_HOME_HTML;
    public static final String CENTRALINE_HOME_HTML = "/centralineHome.html";
    public static final String CENTRALINE_HOME_PAGE_PATH = RESOURCE_LOCATION_GALILEO + CENTRALINE_HOME_HTML;
    public static final String SBC_HOME_HTML = "/SBChome.html";
    public static final String SBC_HOME_PAGE_PATH = RESOURCE_LOCATION_GALILEO + SBC_HOME_HTML;
    public static final String ALERTON_HOME_HTML = "/alertonHome.html";
    public static final String ALERTON_HOME_PAGE_PATH = RESOURCE_LOCATION_GALILEO + ALERTON_HOME_HTML;
    /**
     * This value has no leading slash and includes its folder, so RESOURCE_LOCATION_GALILEO plus
     * this value gives exactly the text of COMFORTANDENERGY_HOME_PAGE.
     */
    public static final String COMFORTANDENERGY_HOME_HTML ="COMFORTANDENERGY/ComfortAndEnergyHome.html";
    /**
     * No _PATH constant is built from this value; OPTIMIZER_HOME_PAGE holds the full ord.
     */
    public static final String OPTIMIZER_HOME_HTML = "/optimizerHome.html";

    // Home Page image
    public static final String TREND_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "TrendLogo.png";
    public static final String CENTRALINE_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "clLogo.jpg";
    public static final String SBC_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "Logo_supervisor.svg";
    public static final String ALERTON_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "Alki_N4Logo.png";
    public static final String COMFORTANDENERGY_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "COMFORTANDENERGY/COMFORTANDENERGY_Logo.png";
    /**
     * Optimizer has separate home images for supervisor and workbench, while each other brand has
     * one.
     */
    public static final String OPTIMIZER_SUPERVISOR_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "optimizerSupervisorLogo.jpg";
    public static final String OPTIMIZER_WB_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "optimizerWbLogo.jpg";
    
    // Home Page
    public static final String TREND_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "trendHome.html";
    public static final String CENTRALINE_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "centralineHome.html";
    public static final String SBC_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "SBChome.html";
    public static final String ALERTON_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "alertonHome.html";
    public static final String COMFORTANDENERGY_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "COMFORTANDENERGY/ComfortAndEnergyHome.html";
    public static final String OPTIMIZER_HOME_PAGE = RESOURCE_LOCATION_GALILEO + "optimizerHome.html";
    
    // Niagara logo path
    public static final String NIAGARA_LOGO_LOCATION_TRIDIUM = "module://workbench/com/tridium/workbench/media/assets/images/powered_by_niagara_framework.png";
    /**
     * The same image name appears in two modules. The Tridium copy extends
     * RESOURCE_LOCATION_TRIDIUM but is written out in full rather than built from it.
     */
    public static final String NIAGARA_LOGO_LOCATION_GALILEO = "module://galileoSupervisor/res/powered_by_niagara_framework.png";

    // Trend Migration Tool Constants
    public static final String TREND_MIGRATION_TOOL_SLOT = "Migration Tool";
    /**
     * The slot name contains a space and is not a lexicon key, while the three trend.migration
     * keys are lexicon keys. The icon ord points into the trendMigration module, not this one.
     */
    public static final String TREND_MIGRATION_TOOL = "trend.migration.tool";
    public static final String TREND_MIGRATION_TOOL_ICON = "module://trendMigration/ui/images/Migration.png";
    public static final String TREND_MIGRATION_TOOL_CONNECT = "trend.migration.tool.connect";
    public static final String TREND_MIGRATION_TOOL_SUPERVISOR_CONNECT = "trend.migration.tool.supervisor.connect";
    
    // Saia Offline Engineering Constants
    public static final String SAIA_OFFLINE_ENGINEERING_SLOT = "Saia PG5 Data Import Wizard";
    /**
     * The layout matches the Trend migration constants. The slot name is display text, and the
     * icon ord points into the sbcOfflineEngineering module.
     */
    public static final String SAIA_OFFLINE_ENGINEERING_TOOL = "saia.offline.engineering.tool";
    public static final String SAIA_TOOL_ICON = "module://sbcOfflineEngineering/ui/images/offline_engineering.png";
    public static final String SAIA_OFFLINE_ENGINEERING_TOOL_CONNECT = "saia.offline.engineering.tool.connect";
    public static final String SAIA_OFFLINE_ENGINEERING_TOOL_SUPERVISOR_CONNECT = "saia.offline.engineering.tool.supervisor.connect";
    
    // Free text search mode
    public static final String FIND_MODE = "findMode";

    //Unified Supervisor
    public static final String BRAND_UNIFIED_SUPERVISOR = "UnifiedSupervisor";
    /**
     * The Unified Supervisor set mirrors the per-brand constants. Its logo is under
     * resources/image, while its frame icon, home image and page are under res/UNIFIEDSUPERVISOR.
     */
    public static final String UNIFIED_SUPERVISOR_APP_NAME_LEXICON = "unifiedSupervisor.app.name";
    public static final String UNIFIED_SUPERVISOR_FRAME_TITLE_LEXICON = "unifiedSupervisor.frame.title";
    public static final String UNIFIED_SUPERVISOR_FRAME_ICON = RESOURCE_LOCATION_GALILEO + "UNIFIEDSUPERVISOR/UNIFIEDSUPERVISOR.png";
    public static final String UNIFIED_SUPERVISOR_LOGO_VALUE = "module://galileoSupervisor/resources/image/UNIFIEDSUPERVISOR_Logo.png";
    public static final String UNIFIED_SUPERVISOR_HOME_PAGE = RESOURCE_LOCATION_GALILEO+ "UNIFIEDSUPERVISOR/UnifiedSupervisorHome.html";
    public static final String UNIFIED_SUPERVISOR_HOME_IMAGE = RESOURCE_LOCATION_GALILEO + "UNIFIEDSUPERVISOR/UNIFIEDSUPERVISOR_Logo.png";
    /**
     * As with COMFORTANDENERGY_HOME_HTML, there is no leading slash, so RESOURCE_LOCATION_GALILEO
     * plus this value equals UNIFIED_SUPERVISOR_HOME_PAGE.
     */
    public static final String UNIFIED_SUPERVISOR_HOME_HTML ="UNIFIEDSUPERVISOR/UnifiedSupervisorHome.html";
    
    // Workbench icons per theme
    public static final String WORKBENCH_ICON_CE = "module://themeCE/imageOverrides/icons/x32/workbench.png";
    /**
     * Each ord points into a separate theme module under imageOverrides/icons/x32, except the Webs
     * icon, which uses that module's img folder.
     */
    public static final String WORKBENCH_ICON_UNIFIED = "module://themeUnifiedSupervisor/imageOverrides/icons/x32/workbench.png";
    public static final String WORKBENCH_ICON_CENTRALINE = "module://themeCentraLine/imageOverrides/icons/x32/workbench.png";
    public static final String WORKBENCH_ICON_SBC = "module://themeSBC/imageOverrides/icons/x32/workbench.png";
    public static final String WORKBENCH_ICON_TREND = "module://themeIQVision/imageOverrides/icons/x32/workbench.png";
    public static final String WORKBENCH_ICON_ALERTON = "module://themeAlerton/imageOverrides/icons/x32/workbench.png";
    public static final String WORKBENCH_ICON_WEBS = "module://themeHoneywell/img/honeywellWorkbenchIcon.png";
    
    // Types Name
    public static final String POINT_LIST_VIEW_SERVICE = "galileoPointViewer:PointListViewService";
    /**
     * Type specs use the module:TypeName form, so the module prefix must match the module that
     * defines the type.
     */
    public static final String POINT_VIEWER_WIDGET = "galileoPointViewer:PointViewWidget";

    // BACnet specific Types name
    public static final String HON_BACNET_POINT_MANAGER = "honBACnetUtilities:HonBacnetPointManager";
    public static final String HON_BACNET_VIEWER_WIDGET = "honBACnetUtilities:HonBacnetDeviceManager";

    // Spyder Tool
    public static final String SPYDER_CONFIG_SERVICE = "honeywellSpyderTool:SpyderConfigurationService";
    
    /**
     * This is a type spec for the BACnet network type in the bacnet module.
     */
    public static final String BACNET_NETWORK = "bacnet:BacnetNetwork";
    
    // Easy Binding Tool
    public static final String EASY_BINDING = "easyBinding:EasyBinding";
    
    //EasyDB Types name
    public static final String EDM_TYPE_NAME = "easyDatabaseManager:EasyDatabaseManagerWidget";
}
