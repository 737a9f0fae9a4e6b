/*
 * Holds shared constants for the database manager. They cover station file paths, brand names with
 * their vendors and colours, option keys with their labels, and XML element names for the
 * unwanted-criteria file. It also holds ord, NEQL and BQL prefixes that callers complete by
 * appending a value. The private constructor keeps the class a pure holder.
 */
package com.honeywell.point.data.manager.common;

import javax.baja.tag.Id;

public final class PointDatabaseManagerConstants {
    
    /**
     * Keys for a property's name, display name and value.
     */
    public static final String PROPERTY_NAME = "PropertyName";
    public static final String DISPLAY_NAME = "DisplayName";
    public static final String PROPERTY_VALUE = "PropertyValue";
    /**
     * Equals FILE_SCOPE_STATION_HOME + PDM_DIR + SLASH + PDM_FILE_NAME, which is file:^ + edm + /
     * + edm.xml.
     */
    public static final String PDM_XML_FILE = "file:^edm/edm.xml";
    public static final String PDM_DIR = "edm";
    public static final String PDM_FILE_NAME = "edm.xml";
    public static final String POINTS = "points";
    public static final String SCHEDULE_IMPORTS_EXPORTS = "schedules";
    /**
     * Brand and vendor names. Several brands use "Honeywell" as their vendor value, and ALERTON
     * carries a trailing hyphen that ALERTON_VENDOR lacks.
     */
    public static final String TRIDIUM = "Tridium";
    public static final String WORKBENCH = "workbench";
    public static final String BRAND_FEATURE = "brand";
    public static final String BRANDID = "brandId";
    public static final String TREND = "Trend";
    public static final String TREND_VENDOR = "Trend_Control_Systems_Ltd";
    public static final String TREND_NETWORK = "TrendN4:TrendNetwork";
    public static final String SBC = "SBC";
    public static final String SBC_VENDOR = "SaiaBurgessControls";
    public static final String CENTRALINE = "CentraLine";
    public static final String CENTRALINE_VENDOR = "HoneywellCentraLine";
    public static final String HONEYWELL_BMS = "HoneywellBMS";
    public static final String ALERTON = "Alerton-";
    public static final String ALERTON_VENDOR = "Alerton";
    public static final String WEBS = "Webs";
    public static final String WEBS_VENDOR = "Honeywell";
    public static final String COMFORTANDENERGY = "ComfortAndEnergy";
    public static final String COMFORTPOINT = "ComfortPoint";
    public static final String HBS_VENDOR = "Honeywell";
    /**
     * Colour codes as #RRGGBB hex strings, one per brand.
     */
    public static final String TREND_COLOR_CODE = "#FF7800";
    public static final String SBC_COLOR_CODE = "#0066b3";
    public static final String CENTRALINE_COLOR_CODE = "#006f3d";
    public static final String ALERTON_COLOR_CODE = "#006AC6";
    public static final String WEBS_COLOR_CODE = "#ee3123";
    public static final String PDM_FEATURE = "honPointDatabaseManager";
    public static final String EDM_FEATURE = "honEasyDatabaseManager";
    /**
     * Message texts for a missing licence, a missing service and an unexpected lookup error.
     */
    public static final String PDM_FEATURE_UNLICENSED = "Unlicensed Feature easyDatabaseManager Service ";
    public static final String PDM_SERVICE_NOT_FOUND = "Unable to find Easy Database Manager Service in the station.";
    public static final String PDM_UNEXPECTED_ERROR = "Unexpected error while finding Easy Database Manager from the station.";
    public static final String ROLE_ADMIN = "admin";
    public static final String PDM_UNWANTED_CRITERIA_FILE_NAME = "unwantedSearchCriteria.xml";
    public static final String SLASH = "/";
    public static final String ROOT = "^";
    /**
     * Option keys. Each *_LABEL constant below is the matching label; for example, INCLUDE_PX
     * pairs with INCLUDE_PX_LABEL.
     */
    public static final String HISTORY_IMPORTS = "histories";
    public static final String INCLUDE_LINKMARKING = "includeLinkMark";
    public static final String INCLUDE_PX = "includePxView";
    public static final String INCLUDE_TAG_BASED_PX = "includeTagBasedPxView";
    public static final String DELETE_LINKED_HISTORIES = "deleteLinkedHistories";
    public static final String INCLUDE_ANALYTICS = "includeAnalytics";
    public static final String SCHEDULE_IMPORTS_EXPORTS_LABEL = "schedule_imports_exports";
    public static final String HISTORY_IMPORTS_LABEL = "history_imports";
    public static final String INCLUDE_LINKMARKING_LABEL = "include_linkmarking";
    public static final String INCLUDE_PX_LABEL = "include_px";
    public static final String INCLUDE_TAG_BASED_PX_LABEL = "include_tag_based_px";
    public static final String DELETE_LINKED_HISTORIES_LABEL = "delete_linked_histories";
    public static final String INCLUDE_ANALYTICS_LABEL = "include_analytics";
    /**
     * Element and attribute names in the unwanted search criteria XML file named by
     * PDM_UNWANTED_CRITERIA_FILE_NAME.
     */
    public static final String UNWANTED_XML_LABELS = "labels";
    public static final String UNWANTED_XML_LABEL = "label";
    public static final String UNWANTED_XML_NAME = "name";
    public static final String UNWANTED_XML_SEARCH_OPTIONS = "search_options";
    public static final String UNWANTED_XML_POINT_SEARCH_CRITERIA = "unwanted_point_search_criteria";
    /**
     * Result codes for XML generation: 1 means success and 0 means failure.
     */
    public static final int GENERATE_XML_SUCCESS = 1;
    public static final int GENERATE_XML_FAILURE = 0;
    public static final String CRITERIA = "criteria";
    /**
     * Station-relative paths in the same edm folder as the settings file; they list the items
     * selected for deletion and the items actually deleted.
     */
    public static final String LOG_FILE_POINTS_TOBE_DELETED = "^edm/ItemsSelected.txt";
    public static final String LOG_FILE_POINTS_DELETED = "^edm/ItemsDeleted.txt";

    private PointDatabaseManagerConstants() {
        // constants holder, not instantiable
    }
    /**
     * ZERO is boxed as an Integer, and NEED_TO_DELETE is a string flag rather than a number.
     */
    public static final Integer ZERO = 0;
    public static final String NEED_TO_DELETE = "1";
    public static final Id ANALYTICS_ID = Id.newId("a", "a");
    /**
     * A prefix that ends with "=", so the caller appends the history value to finish the NEQL
     * query.
     */
    public static final String NEQL_FOR_ANALYTICS_ROLLUP_ID = "neql:n:history=";
    // constant for easy template
    public static final String RELATIVE_ORD_VAR_PREFIX = "$(" + "var" + ")";
    public static final String VAR = "var";
    /**
     * File extensions for templates. ET_TEMPLATE_FILE_EXT joins the same two extensions with "|"
     * and without their dots.
     */
    public static final String ETSO_FILE_EXTENSION = ".etso";
    public static final String ETCO_FILE_EXTENSION = ".etco";
    public static final String EASY_TEMPLATE_BINDING = "EasyTemplatingBinding";
    public static final String EASY_TEMPLATE_COMPLEX_BINDING = "EasyTemplateComplexBinding";
    public static final String EASY_TEMPLATE_DATA_SOURCE = "data";
    public static final String POPUP_ORD_STRING = "popupOrd";
    /**
     * Type specs are written as module:Type; the BQL query selects every component of the BACnet
     * history import type.
     */
    public static final String BACNET_HISOTRY_IMPORT_TYPE = "bacnet:BacnetHistoryImport";
    public static final String TREND_HISOTRY_IMPORT_PARENT_COMP_TYPE = "TrendN4:TrendHistoryImport";
    public static final String BQL_FOR_HISOTRY_IMPORT = "bql:select * from bacnet:BacnetHistoryImport";
    public static final String PLOT_SOURCE = "plotSource";
    public static final String HISTORY_ID = "historyId";
    public static final String TREND_ITEM_REFERENCE = "trendItemReference";
    public static final String ET_USED_TEMPLATE_FOLDER = "file:^EasyTemplates";
    public static final String ET_NEQL_PREFIX = "local:|foxs:|station:|neql:";
    public static final String ET_NEQL_PREFIX_EDM = "local:|station:|neql:";
    public static final String ET_TEMPLATE_FILE_EXT = "etso|etco";
    public static final String TRIDIUM_NAME = "tridium";
    public static final String GLOBAL_CAPACITY = "globalCapacity";
    public static final String EXCLUDED_POINTS = "excludedPoints";
    public static final String TREND_STRING = "TREND";
    
    /**
     * Ends with an opening quote, so the caller must append the px file ord and a closing quote to
     * finish the query.
     */
    public static final String PXVIEW_BQL_QUERY = "local:|station:|slot:|bql:select * from baja:PxView where pxFile ='";
    /**
     * File ord prefixes: "~" for the user home and "^" for the station home, the form used by the
     * edm paths above.
     */
    public static final String FILE_SCOPE_USER_HOME = "file:~";
    public static final String FILE_SCOPE_STATION_HOME = "file:^";
}
