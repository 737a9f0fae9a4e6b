/*
 * Holds the shared string, char and int values that the point list code uses as JSON keys, request
 * parameter names, message keys, vendor and feature names, action names and pattern fragments, so
 * that every writer and reader of the same data spells each name the same way. Nothing here has
 * state or behaviour, and the class cannot be instantiated. Every member is a compile-time
 * constant, so Java copies its value into each class that uses it, and a changed value reaches
 * those classes only when they are recompiled. Several values are built from, repeat or pair with
 * others, and editing one of such a group without its partners splits them apart.
 */
package com.honeywell.galileo.point.common;

/*
 *  This class contain Constants.
 */
public final class PointListViewConstants {

	/**
	 * Private so the class is used only through its static members and never created.
	 */
	private PointListViewConstants() {}

	/**
	 * The point type names come in pairs, a plain name and its writable counterpart, such as
	 * NUMERIC_POINT with NUMERIC_WRITABLE.
	 */
	public static final String NUMERIC_POINT = "NumericPoint";//$NON-NLS-1$
	public static final String NUMERIC_WRITABLE = "NumericWritable"; //$NON-NLS-1$
	public static final String BOOLEAN_POINT = "BooleanPoint";//$NON-NLS-1$
	public static final String BOOLEAN_WRITABLE = "BooleanWritable";//$NON-NLS-1$
	public static final String STRING_POINT = "StringPoint";//$NON-NLS-1$
	public static final String STRING_WRITABLE = "StringWritable";//$NON-NLS-1$
	public static final String ENUM_POINT = "EnumPoint";//$NON-NLS-1$
	public static final String ENUM_WRITABLE = "EnumWritable";//$NON-NLS-1$
	/**
	 * DATA_FORMAT and DESCRIPTION hold the same text as KEY_DATA_FORMAT and KEY_DESCRIPTION below,
	 * so a JSON entry written under one name is read under the other. ReadAdditionalPointDetails
	 * also uses DATA_FORMAT both as the proxy slot name it reads and as the JSON key it writes.
	 */
	public static final String DATA_FORMAT = "dataFormat";//$NON-NLS-1$
	public static final String DESCRIPTION = "description";//$NON-NLS-1$
	public static final String KEY_ROW_GROUP = "rowGroup";

	//Key Attributes
	public static final String KEY_DATA_FORMAT = "dataFormat";//$NON-NLS-1$
	public static final String KEY_DESCRIPTION = "description";//$NON-NLS-1$
	/**
	 * UNITS and KEY_UNITS also share one value, as do KEY_NAME and NAME, and KEY_PATH and PATH
	 * further down.
	 */
	public static final String UNITS = "units";//$NON-NLS-1$
	/**
	 * KEY_POINT_ID is "pointId" while POINT_ID below is "pointID". String keys compare
	 * case-sensitively, so the two never name the same entry.
	 */
	public static final String KEY_POINT_ID = "pointId";//$NON-NLS-1$
	public static final String KEY_NAME = "name";//$NON-NLS-1$
	public static final String KEY_VALUE = "value";//$NON-NLS-1$
	public static final String KEY_STATUS = "status";//$NON-NLS-1$
	public static final String KEY_HAS_ALARM = "hasAlarm";//$NON-NLS-1$
	public static final String KEY_HAS_HISTORY = "hasHistory";//$NON-NLS-1$
	public static final String KEY_HISTORY_PATH = "historyPath";//$NON-NLS-1$
	public static final String KEY_UNITS = "units";//$NON-NLS-1$
	public static final String KEY_POINT_TYPE = "pointType";//$NON-NLS-1$
	public static final String KEY_WRITABLE_POINT = "writablePoint";//$NON-NLS-1$
	/**
	 * ReadAdditionalPointDetails writes the number chosen from a point's data format under this
	 * key.
	 */
	public static final String KEY_TYPE_ID = "typeId";//$NON-NLS-1$
	public static final String KEY_PATH = "path";//$NON-NLS-1$
	public static final String KEY_SLOT_PATH = "slotPath";//$NON-NLS-1$
	public static final String KEY_IS_OVERRIDDEN = "isOverridden";//$NON-NLS-1$
	public static final String KEY_LINKED_LOG_LOCATION= "linkedLogLocation";//$NON-NLS-1$
	
	
	/**
	 * ReadPointAlarmStatus returns these four color words: red or yellow for an offnormal alarm
	 * state with or without an unacknowledged alarm, and green or white for a normal state on the
	 * same test. It returns an empty string, not one of these, for disabled, stale or faulty
	 * points.
	 */
	public static final String ALARM_COLOR = "alarmColor";
	public static final String ALARM_COLOR_RED = "Red";
	public static final String ALARM_COLOR_GREEN = "Green";
	public static final String ALARM_COLOR_WHITE = "White";
	public static final String ALARM_COLOR_YELLOW = "Yellow";
	public static final String IS_ALARM = "isAlarm";
	public static final String RANGE = "range";
	public static final String ORD = "ord";
	public static final String IS_NODE = "isNode";//$NON-NLS-1$
	public static final String ORDINAL_ID = "ordinalId";//$NON-NLS-1$
	public static final String DISPLAY_NAME = "displayName";//$NON-NLS-1$
	public static final String HANDLE_ORD = "handleOrd";//$NON-NLS-1$
	public static final String ENUM_RANGE = "enumRange";
	public static final String IS_SINGLE_POINT = "isSinglePoint";

	/**
	 * The short brand names and the *_VENDOR strings are separate sets with different text, for
	 * example CENTRALINE against CENTRALINE_VENDOR. WEBS_VENDOR and HBS_VENDOR hold the same
	 * value, so a test against either matches the same vendor string. ALERTON keeps a trailing
	 * hyphen that ALERTON_VENDOR lacks, so an equality test with one never succeeds on the other's
	 * text.
	 */
	public static final String POINT_ID = "pointID"; //$NON-NLS-1$
	public static final String TREND = "Trend"; // $NON-NLS-1$
	public static final String CENTRALINE = "CentraLine"; // $NON-NLS-1$
	public static final String HONEYWELL_BMS = "HoneywellBMS"; //$NON-NLS-1$
	public static final String SBC = "SBC"; // $NON-NLS-1$
	public static final String WEBS = "Webs"; // $NON-NLS-1$
	public static final String ALERTON = "Alerton-"; // $NON-NLS-1$
	public static final String TREND_VENDOR = "Trend_Control_Systems_Ltd";//$NON-NLS-1$
	public static final String CENTRALINE_VENDOR = "HoneywellCentraLine";//$NON-NLS-1$
	public static final String ALERTON_VENDOR = "Alerton";//$NON-NLS-1$
	public static final String SBC_VENDOR = "SaiaBurgessControls";//$NON-NLS-1$
	public static final String WEBS_VENDOR = "Honeywell";//$NON-NLS-1$

	public static final String PLV_FEATURE = "honPointListView";//$NON-NLS-1$
	public static final String TREND_PLV_FEATURE = "trendIq";//$NON-NLS-1$
	/**
	 * This text begins with the value of PLV_FEATURE followed by a space, so renaming the feature
	 * means editing both.
	 */
	public static final String PLV_FEATURE_UNLICENSED = "Unlicensed Feature honPointListView ";//$NON-NLS-1$ 
	public static final String TRIDIUM = "Tridium"; //$NON-NLS-1$
	public static final String WORKBENCH = "workbench"; //$NON-NLS-1$
	public static final String BRAND_FEATURE="brand";//$NON-NLS-1$
	public static final String BRANDID="brandId"; //$NON-NLS-1$
	public static final String COMFORTANDENERGY="ComfortAndEnergy";//$NON-NLS-1$
	public static final String COMFORTPOINT="ComfortPoint";//$NON-NLS-1$
	public static final String HBS_VENDOR="Honeywell";//$NON-NLS-1$

	// Controller
	public static final int NEW = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	public static final int EDIT_VIEW_NAME = 4;
	public static final int RESULT_BASED_VIEW = 1;
	public static final int QUERY_BASED_VIEW = 2;
	public static final int GRAPHICS_VIEW = 3;

	// Request Attributes
	public static final String TYPE_KEY = "type";
	public static final String OPERATION = "operation";
	public static final String NODE_HANDLE = "nodeHandle";
	public static final String VIEW_ID = "viewId";
	public static final String HANDLES = "handles";
	public static final String FILTER_QUERY_ELEMENT = "FilterQuery";
	public static final String ALARM_ELEMENT = "Alarm";
	public static final String OVERRIDE_ELEMENT = "Override";
	public static final String HISTORY_ELEMENT = "History";
	public static final String CRITERIA_ATTR = "criteria";
	public static final String SELECTED_ATTR = "selected";
	public static final String POINT = "Point";
	public static final String HANDLE = "handle";
	public static final String VIEWS = "Views";
	public static final String NODE = "node";
	public static final String VIEW = "View";
	public static final String ID = "id";
	public static final String VIEW_NAME = "viewName";
	public static final String FILTER_CRITERIA = "filterCriteria";
	public static final String ALARM = "alarm";
	public static final String OVERRIDE = "override";
	public static final String HISTORY = "history";
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String INVALID_INPUT = "Invalid Input";
	public static final String VALID_INPUT = "Valid Input";
	public static final String SUCCESS = "Success";
	public static final String FAILED = "Failed";
	public static final String SEMI_COLON = ";";
	public static final String FILE_NAME = "Views.xml";
	public static final String FILTERS = "Filters";
	public static final String FILE = "file:^";
	public static final String FILE_ATTR = "file";
	public static final String RESOURCES = "resources";
	/**
	 * Each INVALID_* prefix opens a square bracket that END_BRACKET closes. For example, joining
	 * INVALID_OPERATION, a received value "7" and END_BRACKET gives "Invalid operation received
	 * [7]".
	 */
	public static final String INVALID_OPERATION = "Invalid operation received [";
	public static final String INVALID_TYPE = "Invalid type received [";
	public static final String INVALID_NODE_HANDLE = "Invalid nodeHandle received [";
	public static final String INVALID_VIEW_NAME = "Invalid viewName received [";
	public static final String INVALID_VIEW_ID = "Invalid viewId received [";
	public static final String INVALID_HANDLES = "Invalid handles received [";
	public static final String END_BRACKET = "]";
	public static final String INVALID_FILTER_CRITERIA = "Invalid filter criteria received [";
	public static final String INVALID_ALARM_SELECTION = "Invalid alarm selection received [";
	public static final String INVALID_OVERRIDE_SELECTION = "Invalid override selection received [";
	public static final String INVALID_HISTORY_SELECTION = "Invalid history selection received [";
	public static final String EMPTY_STRING = "";
	
	// Common strings
	public static final String POINTS_ARRAY = "points";
	public static final String VIEWS_ARRAY = "views";
	public static final String GRAPHICS_ARRAY ="graphics";
	public static final String SCHEDULES_ARRAY ="schedules";
	/**
	 * Evaluates to "file:^resources/Views/Views.xml". It is built only from constants, so it is
	 * itself a compile-time constant and moves whenever FILE or FILE_NAME changes.
	 */
	public static final String VIEWS_FILE_LOCATION = FILE + "resources/Views/" + FILE_NAME;
	/**
	 * This is a regular-expression character class that matches any single one of < > ' " / &.
	 * VALID_STRING_INPUT shows the same set to the user, so the two must change together.
	 */
	public static final String PATTERN = "[<>'\"/&]";
	public static final String VALID_STRING_INPUT= "Please enter valid input. Avoid these characters [<>'\"/&]";
	
	
	//Message Keys
	public static final String INVALID_OPERATION_KEY= "invalid.operation";
	public static final String INVALID_TYPE_KEY= "invalid.type";
	public static final String INVALID_VIEW_ID_KEY="invalid.viewId";
	public static final String INVALID_ALARM_KEY="invalid.alarm.selection";
	public static final String INVALID_OVERRIDE_KEY="invalid.override.selection";
	public static final String INVALID_HISTORY_KEY="invalid.history.selection";
	public static final String MAX_LENGTH_KEY="view.name.exceeds.limit";
	public static final String ILLEGAL_CHAR_KEY="illegal.characters";
	public static final String INVALID_INPUT_KEY="invalid.input";
	public static final String DUPLICATE_VIEW_NAME="Duplicate view name";
	public static final String POINT_DISABLED_KEY="point.disabled.state";
	public static final String POINT_DOWN_KEY="point.down.state";
	public static final String POINT_STALE_KEY="point.stale.state";
	//GUI translations
	public static final String POINT_UPDATE_FAILED="point.update.failed";
	public static final String POINT_UPDATE_SUCCESS="point.update.success";
	public static final String POINT_NOT_FOUND="point.not.found";

	/**
	 * Each shortcut letter pairs with the label key of the same role: 'S' with SENSOR_LABEL, 'K'
	 * with KNOB_LABEL, 'W' with SWITCH_LABEL, 'D' with DRIVER_LABEL and 'I' with
	 * DIGITAL_INPUT_LABEL. The letters are not always initials, as 'W' for switch and 'I' for
	 * digital input show.
	 */
	public static final char SENSOR_SHORTCUT = 'S';
	public static final char KNOB_SHORTCUT = 'K';
	public static final char SWITCH_SHORTCUT = 'W';
	public static final char DRIVER_SHORTCUT = 'D';
	public static final char DIGITAL_INPUT_SHORTCUT = 'I';
	public static final String SENSOR_LABEL = "sensor.label";
	public static final String KNOB_LABEL = "knob.label";
	public static final String SWITCH_LABEL = "switch.label";
	public static final String DRIVER_LABEL = "driver.label";
	public static final String DIGITAL_INPUT_LABEL = "digital.input.label";
	
	
	public static final String TREND_ITEM_REFERENCE = "trendItemReference";
	public static final String MEDIA_TYPE = "mediaType";
	public static final String GENERIC_GROUPING = "BasicNiagaraType";
	/**
	 * Held as a String, so an int type id must be turned into text before it can equal this value.
	 */
	public static final String SCHEDULE_TYPE_ID = "13";
	public static final String TIME_SCHEDULES = "Time Schedules";
	/**
	 * Written as a module prefix ending in a colon, like the "module:TypeName" specs such as
	 * CL_CBUS_PROXY_TYPE and WIRE_SHEET_VIEW below.
	 */
	public static final String KIT_CONTROL = "kitControl:";
	public static final String ACTION_SET = "set";

	public static final String ACTION_EMERGENCY_OVERRIDE = "emergencyOverride";
	/**
	 * ACTION_OVERRIDE has the same text as the request attribute OVERRIDE, so the two are
	 * interchangeable in comparisons.
	 */
	public static final String ACTION_OVERRIDE = "override";
	public static final String ACTION_EMERGENCY_ACTIVE = "emergencyActive";
	public static final String ACTION_EMERGENCY_IN_ACTIVE = "emergencyInactive";
	public static final String ACTION_ACTIVE = "active";
	public static final String ACTION_IN_ACTIVE = "inactive";
	
	public static final String READ= "read";
	public static final String SAVE_VIEW="saveView";
	public static final String	ENUM_LIST="enumList";

	public static final String  THEME="theme";
	public static final String POINTS_FROM_VIEW= "pointFromView";//$NON-NLS-1$
	public static final String READ_COLUMNS = "readColumns";//$NON-NLS-1$
	public static final String POINT_LIST_SERVLET = "PointListServlet";//$NON-NLS-1$
	public static final String LEXICON_READ = "lexiconRead";//$NON-NLS-1$
	public static final String DEFAULT_VIEW = "defaultView";//$NON-NLS-1$
	public static final String FACETS = "facets";//$NON-NLS-1$
	public static final String ACTIVE_LEVEL = "activeLevel";//$NON-NLS-1$
	public static final String IS_NIAGARA_ALARM= "isNiagaraAlarm";//$NON-NLS-1$
	/**
	 * These are lower-case text forms for comparing flags kept as strings, and an exact equals()
	 * against them fails on "TRUE" or "True".
	 */
	public static final String TRUE = "true";//$NON-NLS-1$
	public static final String FALSE = "false";//$NON-NLS-1$
	public static final String ENABLE_LIVE_MODE= "changeMode.live";
	public static final String ENABLE_ENGINEERING_MODE= "changeMode.engineering";
	public static final String BAD_REQUEST_RESPONSE = "Bad Request, hence rejecting.";
	public static final String BAD_REQUEST_INVALID_INPUT = "Bad Request, hence rejecting. Invalid Input.";
	public static final String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";
	public static final int DEFAULT_ACTIVE_PRIORITY_LEVEL = -1;

	/**
	 * OPEN_VARIABLE and CLOSED_VARIABLE are regex-escaped forms of "$(" and ")" for regex methods
	 * such as String.replaceAll. The _NO_REG pair are the same characters as plain text for
	 * literal methods such as contains or replace. Mixing them up makes "$" act as an end anchor
	 * and "(" open a group, or leaves the backslashes in a literal search.
	 */
	public static final String OPEN_VARIABLE="\\$\\(";
	public static final String CLOSED_VARIABLE="\\)";
	public static final String OPEN_VARIABLE_NO_REG="$(";
	public static final String CLOSED_VARIABLE_NO_REG=")";

	public static final String ETCO_FILE_EXTENSION = ".etco";
	public static final String ET_POPUP_ORD_PROPERTY = "popupOrd";

	public static final String FILE_HOST_DETAILS = "local:|foxs:|"; //$NON-NLS-1$
	/**
	 * These are Niagara type specs in "module:TypeName" form. CL_CBUS_POINT_DESCRIPTOR is a plain
	 * name without a module prefix.
	 */
	public static final String CL_CBUS_PROXY_TYPE = "clCBus:CBusProxyExt";
	public static final String CL_CBUS_PROXY_CONFIG_TYPE = "clCBus:CBusPointConfig";
	public static final String CL_CBUS_POINT_DESCRIPTOR = "Descriptor";

	public static final int INT_SIX = 6;
	public static final int INT_TWO = 2;
	public static final int INT_ONE = 1;
	
	public static final String WIRE_SHEET_VIEW ="wiresheet:WireSheet";
	public static final String WEB_WIRE_SHEET_VIEW ="wiresheet:WebWiresheet";

}
