/*
 * Holds the module's shared constants: brand and vendor names with their colour codes, licence
 * feature and option names, unit names, default alarm limits per KPI, tag names, a navigation file
 * template, and various key words. Some names share a value: WORKBENCH equals TRIDIUM, WEBS_VENDOR
 * equals HBS_VENDOR, and TAG_ZONE_ID equals EHB_ZONE_ID, so a comparison against either one
 * matches the same text. Zone limits differ in type: the trial limit is the String "5", the
 * commercial small and medium limits are ints, and the enterprise limit is descriptive text.
 */
package com.honeywell.easyhealthybuilding.constants;

import java.io.File;

/**
 * Every field is static final. Apart from ORD, each is a compile-time constant that other classes
 * copy in when they compile, so changing a value means recompiling the code that uses it. ORD is
 * built from File.separator at class load, so it is "/ord/" on Unix-like systems and "\ord\" on
 * Windows.
 */
public class EasyHealthyBuildingConstants {

    /**
     * The private constructor means no instance can be made; the fields are only reached
     * statically.
     */
    private EasyHealthyBuildingConstants() {
    }


    /* BrandColor Code */

    public static final String TREND_COLOR_CODE = "#FF7800";

    /**
     * Colour codes are "#" followed by six hex digits. SBC and WEBS use lowercase letters and the
     * others uppercase, so a plain string comparison between them is case-sensitive.
     */
    public static final String SBC_COLOR_CODE = "#0066b3";

    public static final String CENTRALINE_COLOR_CODE = "#00A94E";

    public static final String ALERTON_COLOR_CODE = "#006AC6";

    public static final String WEBS_COLOR_CODE = "#ee3123";

    /* Module name of Easy Healthy Building */
    public static final String MODULE_NAME = "easyHealthyBuilding";

    /* Name of the Tridium brand */
    public static final String TRIDIUM = "Tridium";

    /* Name of the Workbench */
    public static final String WORKBENCH = "Tridium";

    /* Name of the feature for brand check */
    public static final String BRAND_FEATURE = "brand";

    /* Name of the property to store the brandId */
    public static final String BRANDID = "brandId";

    /* Name of Trend brand */
    public static final String TREND = "Trend";

    /* Name of CentraLine Brand */
    public static final String CENTRALINE = "CentraLine";

    /* Name of SBC Brand */
    public static final String SBC = "SBC";

    /* Name of Webs Brand */
    public static final String WEBS = "Webs";

    /* Name of Alerton Brand */
    public static final String ALERTON = "Alerton-";

    /* Name of ComfortAndEnergy Brand */
    public static final String COMFORT_AND_ENERGY = "ComfortAndEnergy";

    /* Name of ComfortPoint Brand */
    public static final String COMFORTPOINT = "ComfortPoint";

    /* HBS vendor */
    public static final String HBS_VENDOR = "Honeywell";

    /* Trend vendor */
    public static final String TREND_VENDOR = "Trend_Control_Systems_Ltd";

    /* BMS vendor */
    public static final String HONEYWELL_BMS = "HoneywellBMS";

    /* CentraLine vendor */
    public static final String CENTRALINE_VENDOR = "HoneywellCentraLine";

    /* Alerton vendor */
    public static final String ALERTON_VENDOR = "Alerton";

    /* SBC vendor */
    public static final String SBC_VENDOR = "SaiaBurgessControls";

    /* Webs vendor */
    public static final String WEBS_VENDOR = "Honeywell";

    /* The feature to use to check if EHB is licensed */
    public static final String EHB_FEATURE = "HBDashboard";

    /* Message to be shown when the number of licensed zones is exceeded */
    public static final String EHB_EXCEEDS_ZONE_LICENSE = "Configured zones exceeds number of licensed zones";

    /* Name of the zone option type */
    public static final String EHB_ZONE = "zone";

    /* Message for an unlicensed HBDashboard feature */
    public static final String EHB_FEATURE_UNLICENSED = "Unlicensed Feature HBDashboard";

    /* Name of the zone limit option */
    public static final String EHB_ZONE_LIMIT = "zone.limit";

    /* Word None */
    public static final String EHB_NONE = "none";

    /* Healthy building user */
    public static final String EHB_USER = "healthyBuildingUser";

    /* Word All */
    public static final String EHB_ALL_USER = "All";

    /* Word True */
    public static final String EHB_TRUE = "true";

    /* Name of the trial option */
    public static final String EHB_ISTRIAL = "isTrial";

    /* License expiration value */
    public static final String LICENSE_EXPIRATION = "never";

    /* Start Time for the trial license */
    public static final String EHB_TRIAL_LICENSE_INFO_START_TRIAL_TIME = "startTrialTime";

    /* Number of days of the trial license */
    public static final String EHB_TRIAL_LICENSE_INFO_TRIAL_DAYS = "trialDays";

    /* Zone limit for trial license */
    public static final String EHB_TRIAL_LICENSE_ZONE_LIMIT = "5";

    /* Zone limit for commercial small license */
    public static final int ZONE_LIMIT_COMMERCIAL_SMALL = 2;

    /* Zone limit for commercial medium license */
    public static final int ZONE_LIMIT_COMMERCIAL_MEDIUM = 5;

    /* Zone limit for commercial enterprise license */
    public static final String ZONE_LIMIT_COMMERCIAL_ENTERPRISE = "enterprise unlimited";

    /* The feature to use to check if HonAlarmConsole is licensed */
    public static final String HAC_FEATURE = "honAlarmConsole";

    /* Message for an unlicensed honAlarmConsole feature */
    public static final String HAC_FEATURE_UNLICENSED = "Unlicensed Feature honAlarmConsole ";

    /* ord extension */
    public static final String ORD = File.separator + "ord" + File.separator;

    /* Navigation tree ord string format for local modules */
    public static final String LOCAL = "local:|";

    /* Shared icon file folder name */
    public static final String SHARED_FOLDER = "shared";

    /* File prefix string ord format */
    public static final String FILE_FOLDER = "file:/";

    /* Slot name of the building image */
    public static final String BUILDING_IMAGE_SLOT = "buildingImage";

    /* Unit Constants */

    public static final String FAHRENHEIT = "fahrenheit";

    /**
     * Unit constants are full lowercase unit names, not symbols. The four temperature units match
     * the four temperature default ranges below.
     */
    public static final String CELSIUS = "celsius";

    public static final String KELVIN = "kelvin";

    public static final String MILLI_KELVIN = "millikelvin";

    /**
     * Several unit names contain spaces, so they must be matched as whole strings.
     */
    public static final String PERCENT_RELATIVE_HUMIDITY = "percent relative humidity";

    public static final String MILLI_GRAMS_PER_CUBIC_MERTER = "milligrams per cubic meter";

    public static final String MICRO_GRAMS_PER_CUBIC_MERTER = "micrograms per cubic meter";

    public static final String PARTS_PER_MILLION = "parts per million";

    public static final String PERCENT = "percent";

    public static final String CUBIC_METERS_PER_HOUR = "cubic meters per hour";

    public static final String PRIMARY_CONTACT = "primaryContact";

    public static final String SECONDARY_CONTACT = "secondaryContact";

    /* Constants for Random Number */
    public static final int MIN_RANDOM = 1;
    public static final int MAX_RANDOM = 100;

    /* Constant for alarm slot */
    public static final String ALARM_SLOT = "alarm";

    /* Constant for routeAlarm slot */
    public static final String ROUTE_SLOT = "routeAlarm";

    /* OutOfRange algorithm default values for temperature KPI in deg */
    public static final double TEMPERATURE_DEG_MIN = 18.0;
    /**
     * Temperature defaults span 18.0 to 21.0 degrees Celsius; each of the four temperature pairs
     * describes this same band in a different unit.
     */
    public static final double TEMPERATURE_DEG_MAX = 21.0;

    /* OutOfRange algorithm default values for temperature KPI in KEL */
    public static final double TEMPERATURE_KEL_MIN = 291.15;
    /**
     * Kelvin is Celsius plus 273.15: 18 + 273.15 = 291.15 and 21 + 273.15 = 294.15.
     */
    public static final double TEMPERATURE_KEL_MAX = 294.15;

    /* OutOfRange algorithm default values for temperature KPI in Milli-KEL */
    public static final double TEMPERATURE_MILKEL_MIN = 291150.0;
    /**
     * Milli-kelvin is kelvin times 1000: 291.15 × 1000 = 291150 and 294.15 × 1000 = 294150.
     */
    public static final double TEMPERATURE_MILKEL_MAX = 294150.0;

    /* OutOfRange algorithm default values for temperature KPI in Fahrenheit */
    public static final double TEMPERATURE_FAHRENHEIT_MIN = 64.4;
    /**
     * Fahrenheit is Celsius × 1.8 + 32: 18 × 1.8 + 32 = 64.4 and 21 × 1.8 + 32 = 69.8.
     */
    public static final double TEMPERATURE_FAHRENHEIT_MAX = 69.8;

    /* OutOfRange algorithm default values for humidity KPI */
    public static final double HUMIDITY_MIN = 40.00;
    public static final double HUMIDITY_MAX = 60.00;

    /* OffNormal algorithm default values for CO2 KPI */
    public static final double CO2_MIN = 0.0;
    /**
     * The CO2, PM2.5, TVOC and occupancy pairs all start at 0.0, so in practice only their upper
     * value sets a limit.
     */
    public static final double CO2_MAX = 600.0;

    /* OffNormal algorithm default values for PM2.5 KPI */
    public static final double PM25_MIN = 0.0;
    public static final double PM25_MAX = 23.0;

    /* OffNormal algorithm default values for TVOC KPI */
    public static final double TVOC_MIN = 0.0;
    public static final double TVOC_MAX = 0.09;

    /* OffNormal algorithm default values for Occupancy KPI */
    public static final double OCCUPANCY_MIN = 0.0;
    public static final double OCCUPANCY_MAX = 50.00;

    /* OutOfRange algorithm default values for EAV KPI */
    public static final double EAV_MIN = 3.00;
    /**
     * EAV corresponds to the KPI named "air changes per hour" in EHB_KPI_EAV, with a band of 3 to
     * 6.
     */
    public static final double EAV_MAX = 6.00;

    /* Tag constants */
    public static final String TAG_ZONE_ID = "ehb:zoneId";
    /**
     * All tag names share the "ehb:" prefix; the value of TAG_ZONE_ID appears again as EHB_ZONE_ID
     * further down.
     */
    public static final String TAG_TEMPERATURE = "ehb:temperature";
    public static final String TAG_HUMIDITY = "ehb:humidity";
    public static final String TAG_CO2 = "ehb:co2";
    public static final String TAG_PM25 = "ehb:pm25";
    public static final String TAG_TVOC = "ehb:tvoc";
    public static final String TAG_OCCUPANCY = "ehb:occupancy";

    public static final String TAG_EHB_HISTORY = "ehb:history";
    /**
     * The tag uses the camel-case "airChangesPerHour", while the matching KPI name EHB_KPI_EAV
     * uses the spaced form "air changes per hour".
     */
    public static final String TAG_EHB_EAV = "ehb:airChangesPerHour";

    public static final int NUMBER_100 = 100;

    public static final int NUMBER_999 = 999;

    /**
     * The three placeholder tokens appear literally inside NAV_FILE. Replacing each one with real
     * text gives a navigation file with a single node.
     */
    public static final String DISPLAY_NAME = "**DISPLAY_NAME**";

    public static final String TARGET_ORD = "**TARGET_ORD**";

    public static final String TARGET_ICON = "**TARGET_ICON**";

    /**
     * The template holds an XML declaration and a nav root element with version 1.0 around one
     * node element. Its attribute values are in single quotes, and its lines are joined with "\n".
     */
    public static final String NAV_FILE =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<nav version='1.0'>\n"
                    + "<node name='**DISPLAY_NAME**' ord='**TARGET_ORD**' icon='**TARGET_ICON**'/>\n"
                    + "</nav>";

    /**
     * This is the file name under which a navigation file is stored; its extension is ".nav".
     */
    public static final String EHB_NAV_FILE_NAME = "easyHealthyBuildingUserNavigation.nav";

    /** File ord prefix */
    public static final String FILE_NODE = "file:^";

    /**
     * LOW, HIGH and URGENT are all lowercase words.
     */
    public static final String LOW = "low";

    public static final String HIGH = "high";

    public static final String URGENT = "urgent";

    public static final String LAST_RECORD = "lastRecord";

    /**
     * There are five rating keys using the odd numbers 1, 3, 5, 7 and 9, the same count as the
     * five quality words further down.
     */
    public static final String EHB_KPI_RATING_1 = "rating_1";

    public static final String EHB_KPI_RATING_3 = "rating_3";

    public static final String EHB_KPI_RATING_5 = "rating_5";

    public static final String EHB_KPI_RATING_7 = "rating_7";

    public static final String EHB_KPI_RATING_9 = "rating_9";

    /* Type spec of the HonAlarm console */
    public static final String HON_ALARM_CONSOLE_TYPE = "honAlarmConsole:HonAlarmConsole";

    /* Parameter name for display names */
    public static final String EHB_COMP_DISPLAYNAME = "displayNames";

    /* Parameter name for zoneId */
    public static final String EHB_ZONE_ID = "ehb:zoneId";

    /* Station Prefix string */
    public static final String ORD_STATION_PREFIX = "station:|";

    /**
     * These are lowercase key names for a user's permissions and version.
     */
    public static final String EHB_USER_PERMISSION = "permissions";

    public static final String EHB_USER_VERSION = "version";

    /**
     * The pattern matches an opening brace at the start or a closing brace at the end. For
     * example, replaceAll with an empty string turns "{user}" into "user", and "{a{b}c}" into
     * "a{b}c", because braces inside the text are left alone.
     */
    public static final String EHB_USER_NAME_REGEX = "(^\\{)|(}$)";

    /**
     * These are the key words for the lower and upper bounds of a KPI wellness range.
     */
    public static final String EHB_KPI_WELLNESS_MIN = "min";

    public static final String EHB_KPI_WELLNESS_MAX = "max";

    /**
     * The five quality words are excellent, good, fair, poor and inadequate, all in lowercase.
     */
    public static final String EHB_KPI_EXCELLENT_QUALITY = "excellent";

    public static final String EHB_KPI_GOOD_QUALITY = "good";

    public static final String EHB_KPI_FAIR_QUALITY = "fair";

    public static final String EHB_KPI_POOR_QUALITY = "poor";

    public static final String EHB_KPI_INADEQUATE_QUALITY = "inadequate";

    /** Zone KPI supported */

    public static final String EHB_KPI_TEMPERATURE = "temperature";

    /**
     * KPI names are lowercase. Only EHB_KPI_EAV contains spaces, and its value does not match its
     * constant name.
     */
    public static final String EHB_KPI_HUMIDITY = "humidity";

    public static final String EHB_KPI_CO2 = "co2";

    public static final String EHB_KPI_PM25 = "pm25";

    public static final String EHB_KPI_TVOC = "tvoc";

    /**
     * This is the only KPI name that is several words with spaces, so it cannot stand in directly
     * for the camel-case tag suffix.
     */
    public static final String EHB_KPI_EAV = "air changes per hour";

    public static final String EHB_KPI_OCCUPANCY = "occupancy";
}
