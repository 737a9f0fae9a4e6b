/*
 * Static entry points that turn the station's zones, KPIs, linked points, schedules, alarms and
 * service settings into JSON for callers, and apply JSON requests back onto them. Most handlers
 * read keys such as zoneId, pointOrd and kpiType from a request object, delegate to the zone,
 * point, schedule, alarm or history utilities, and answer with a success flag plus a message on
 * failure. KPI types are plain integers 1 to 7, mapped by setCustomRangeKPI to temperature,
 * humidity, CO2, PM2.5, TVOC, occupancy and air changes per hour. buildingNotifications shares
 * static counters and one static result object, so it must clear, count and then write them in
 * that order. updateZone and addZone run a fixed sequence: rename or create the zone, apply custom
 * ranges, relink points per modified KPI, then execute the zone.
 */
package com.honeywell.easyhealthybuilding.api;

import com.honeywell.easyhealthybuilding.constants.EasyHealthyBuildingConstants;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingAllZonesSummary;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BSpeedDropdownEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.model.summary.base.BAbstractKpiSummary;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingCommonUtil;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHistoryUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingLicenseUtil;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingScheduleUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BControlSchedule;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

/**
 * The Class EasyHealthyBuildingApi, Exposing Details of Each zone and all Zone.
 */

public class EasyHealthyBuildingApi {
	
	/**
	 * Key names used both when reading request objects and when writing responses, so changing one
	 * changes what callers must send or read; success and message together form the failure shape
	 * that addFailResponse writes.
	 */
	private static final String SUCCESS = "success";
	private static final String MESSAGE = "message";
	private static final String ZONE_ID = "zoneId";
	private static final String ZONE_NAME = "zoneName";
	private static final String POINT_ORD = "pointOrd";
	private static final String SCHEDULE_ORD = "scheduleOrd";
	private static final String KPI_TYPE = "kpiType";
	private static final String HAS_CORRECT_UNIT = "hasCorrectUnit";
	private static final String VALUE_TEXT = "value";
	private static final String CURRENT_UNIT = "currentUnit";
	private static final String EXPECTED_UNIT = "expectedUnit";
	private static final String INPUT_POINT_KPI_NAME = "inputPointKpiName";
	/**
	 * Taken once from the helper when the class loads and used by the methods that log directly
	 * rather than through the helper.
	 */
	private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();


	/**
	 * The class holds only static members, so no instance is ever made.
	 */
	private EasyHealthyBuildingApi() {

	}

	/**
	 * Serializes every zone with toJsonObject(true), in the order getAllZones returns them;
	 * getDetailsOfEachZone differs only by passing false.
	 */
	public static JSONArray getKpiDetailsOfEachZone() {
		JSONArray array = new JSONArray();

		List<BEasyHealthyBuildingZone> zonesList = EasyHealthyBuildingUtils.getAllZones();
		for (BEasyHealthyBuildingZone zone : zonesList) {
			array.put(zone.toJsonObject(true));

		}
		return array;
	}

	public static JSONArray getKpiDetailsOfAllZones() {

		// The null argument is handed through unchanged, and the array holds one serialized object
		// per returned summary, in the order returned.
		List<BAbstractKpiSummary> summaries = EasyHealthyBuildingUtils.getKpiSummaryComponents(null);
		JSONArray array = new JSONArray();
		for (BAbstractKpiSummary summary : summaries) {			
			array.put(summary.toJsonObject());
		}
		return array;
	}

	public static JSONArray getDetailsOfEachZone() {
		JSONArray array = new JSONArray();

		List<BEasyHealthyBuildingZone> zonesList = EasyHealthyBuildingUtils.getAllZones();
		for (BEasyHealthyBuildingZone zone : zonesList) {
			array.put(zone.toJsonObject(false));
		}
		return array;
	}
	
	/**
	 * When no all-zones summary exists, the same three keys are still written with zero, so
	 * callers never need to check for their absence; wellness is sent as its enum ordinal, not its
	 * tag.
	 */
	public static JSONObject getDetailsOfAllZones() {

		JSONObject obj = new JSONObject();
		BEasyHealthyBuildingAllZonesSummary summary = EasyHealthyBuildingUtils.getAllZonesSummary();
		if (summary != null) {
			obj.put("healthyPercentageOfAllZones", summary.getHealthyPercentageOfAllZones());
			obj.put("wellnessOfAllZones", summary.getWellnessOfAllZones().getOrdinal());
			obj.put("zoneCount", summary.getZoneCount());
		} else {
			obj.put("healthyPercentageOfAllZones", 0);
			obj.put("wellnessOfAllZones", 0);
			obj.put("zoneCount", 0);
		}

		return obj;
	}

	public static JSONArray greetUserBasedOnCurrentTime() {

		// The greeting is wrapped in a one-element array so the reply has the same array shape as
		// the other list endpoints.
		String greetingMessage = EasyHealthyBuildingCommonUtil.greetUserBasedOnCurrentTime();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		obj.put("greetingMessage", greetingMessage);
		array.put(obj);
		return array;
	}
	
	/**
	 * The context must carry a user, since both the username and the superuser flag are read from
	 * it without a null check.
	 */
	public static JSONObject getUserInfo(Context context) {
		JSONObject userInfo = new JSONObject();
		String userName = context.getUser().getUsername();
		boolean userPermission = context.getUser().getPermissions().isSuperUser();
		userInfo.put("userName", userName);
		userInfo.put("userPermission", userPermission);
		return userInfo;
	}
	
	/**
	 * The zone-data event fires only after a successful edit, so listeners never hear about a
	 * rename that did not happen.
	 */
	public static JSONObject editZoneName(JSONObject param, Context cx) {
		int zoneId = param.getInt(ZONE_ID);
		String zoneName = param.getString(ZONE_NAME);
		JSONObject response = new JSONObject();
		boolean isOk = EasyHealthyBuildingZoneUtils.editZone(zoneId, zoneName, cx);
		if (isOk) {
			EasyHealthyBuildingZoneUtils.fireZoneDataUpdatedEvent();
		}
		if (!isOk) {
			response.put(SUCCESS, false);
			response.put(MESSAGE, "Failed to edit zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;
	}

	/**
	 * On success the all-zones summary is re-run through its execute action before the update
	 * event fires, so listeners reacting to the event read totals that no longer include the
	 * removed zone.
	 */
	public static JSONObject removeZone(JSONObject param, Context cx) {

		JSONObject response = new JSONObject();
		int zoneId = param.getInt(ZONE_ID);
		boolean isOk = EasyHealthyBuildingZoneUtils.removeZone(zoneId, cx);
		if (isOk) {
			BEasyHealthyBuildingAllZonesSummary summary = EasyHealthyBuildingUtils.getAllZonesSummary();
			if (summary != null) {
				summary.invoke(BEasyHealthyBuildingAllZonesSummary.execute, null);
			}
			EasyHealthyBuildingZoneUtils.fireZoneDataUpdatedEvent();
		}

		if (!isOk) {
			response.put(SUCCESS, false);
			response.put(MESSAGE, "Failed to remove zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;
	}
	
	/**
	 * Always returns an empty object, whatever the outcome; the alarm console is refreshed
	 * afterwards so its view matches the zone's new enabled state.
	 */
	public static JSONObject setZoneEnabled(JSONObject param, Context cx) {

		int zoneId = param.getInt(ZONE_ID);
		boolean enabled = param.getBoolean("enabled");
		EasyHealthyBuildingZoneUtils.setZoneEnabled(zoneId, enabled);
		EasyHealthyBuildingAlarmUtils.updateAlarmsConsole(cx);
		return new JSONObject();
	}

	/**
	 * pointOrd, kpiType and zoneId are all required keys; a false result from the point utility
	 * becomes a success false response with a fixed message.
	 */
	public static JSONObject addPointToZone(JSONObject param, Context cx) {
		String pointOrd = param.getString(POINT_ORD);
		int kpiType = param.getInt(KPI_TYPE);
		int zoneId = param.getInt(ZONE_ID);
		JSONObject response = new JSONObject();
		boolean isOk = EasyHealthyBuildingPointUtils.addPointToZone(pointOrd, kpiType, zoneId, cx);

		if (!isOk) {
			addFailResponse(response, "Failed to add point to zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;

	}

	public static JSONObject removePointFromZone(JSONObject param, Context cx) {

		String pointOrd = param.getString(POINT_ORD);
		int zoneId = param.getInt(ZONE_ID);
		JSONObject response = new JSONObject();
		boolean isOk = EasyHealthyBuildingPointUtils.removePointFromZone(pointOrd, zoneId, cx);

		if (!isOk) {
			addFailResponse(response, "Failed to remove point from zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;
	}

	/**
	 * Like the point handlers, passes the caller's context on to the schedule utility.
	 */
	public static JSONObject addScheduleToZone(JSONObject param, Context cx) {

		String scheduleOrd = param.getString(SCHEDULE_ORD);
		int zoneId = param.getInt(ZONE_ID);
		JSONObject response = new JSONObject();
		boolean isOk = EasyHealthyBuildingScheduleUtils.addScheduleToZone(scheduleOrd, zoneId, cx);

		if (!isOk) {
			addFailResponse(response, "Failed to add schedule to zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;

	}

	/**
	 * Only zoneId is read, because the schedule to unlink is found from the zone rather than named
	 * in the request.
	 */
	public static JSONObject removeScheduleFromZone(JSONObject param, Context cx) {
		int zoneId = param.getInt(ZONE_ID);
		JSONObject response = new JSONObject();
		boolean isOk = EasyHealthyBuildingScheduleUtils.removeScheduleFromZone(zoneId, cx);
		if (!isOk) {
			addFailResponse(response, "Failed to remove schedule from zone");
		} else {
			response.put(SUCCESS, true);
		}
		return response;
	}

	/**
	 * Writes the standard failure pair used by the point and schedule handlers.
	 */
	private static void addFailResponse(JSONObject response, String message) {
		response.put(SUCCESS, false);
		response.put(MESSAGE, message);
	}

	/**
	 * prepareResponse judges the unit using the kpiType sent in param, while the kpiType written
	 * into the response is fixed to 1 afterwards, so the two can differ if a caller sends another
	 * type.
	 */
	public static JSONObject validateTemperatureUnits(JSONObject param) {
		JSONObject response = new JSONObject();
		
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.TEMPERATURE);
		
		return response;
	}

	/**
	 * The null check runs first so validateTemperatureUnit never sees a null unit; for example a
	 * celsius unit passes and a percent relative humidity unit fails.
	 */
	private static boolean isValidTempUnit(BUnit unit) {
		return isUnitExist(unit) && validateTemperatureUnit(unit);
	}
	
	private static boolean isUnitExist(BUnit unit) {
		return unit != null;
	}

	/**
	 * Matches the unit name exactly against the four temperature names that findExpectedUnit also
	 * lists for type 1.
	 */
	private static boolean validateTemperatureUnit(BUnit unit) {
		return "fahrenheit".equals(unit.getUnitName()) ||
				"kelvin".equals(unit.getUnitName()) ||
				"millikelvin".equals(unit.getUnitName()) ||
				"celsius".equals(unit.getUnitName());
	}

	/**
	 * Same flow as the temperature check, but prepareResponse compares against the single humidity
	 * unit name, and the response kpiType is fixed to 2.
	 */
	public static JSONObject validateHumidityUnits(JSONObject param) {
		JSONObject response = new JSONObject();
			
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.HUMIDITY);
		
		return response;
	}
	
	/**
	 * As above, with the response kpiType fixed to 3 and parts per million as the expected unit.
	 */
	public static JSONObject validateCo2Units(JSONObject param) {
		JSONObject response = new JSONObject();
		
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.CO_2);
		
		return response;
	}

	/**
	 * As above, with the response kpiType fixed to 4 and micrograms per cubic meter as the
	 * expected unit.
	 */
	public static JSONObject validatePm25Units(JSONObject param) {
		JSONObject response = new JSONObject();
		
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.PM_25);
		
		return response;
	}

	/**
	 * As above, with the response kpiType fixed to 5 and milligrams per cubic meter as the
	 * expected unit.
	 */
	public static JSONObject validateTvocUnits(JSONObject param) {
		JSONObject response = new JSONObject();
		
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.TVOC);
		
		return response;
	}

	/**
	 * The unit is read before the try block so the fallback branch can report it; for type 6
	 * findExpectedUnit gives null, so a point that carries a unit makes prepareResponse's name
	 * comparison throw, and the catch then reports Boolean/Schedule as the expected kind.
	 */
	public static JSONObject validateOccupancyUnits(JSONObject param) {
		JSONObject response = new JSONObject();
		String pointOrd = param.getString("pointOrd");
		BUnit unit = EasyHealthyBuildingPointUtils.getPointUnit(pointOrd);
		try {
		 prepareResponse(param, response);
		 response.put("kpiType", BKpiTypeEnum.OCCUPANCY);
		} catch (Exception ex) {
			response.put(HAS_CORRECT_UNIT, false);
			response.put(EXPECTED_UNIT, "Boolean/Schedule");
			response.put(CURRENT_UNIT, unit.getUnitName());
			response.put(INPUT_POINT_KPI_NAME, "");
			response.put("kpiType", BKpiTypeEnum.OCCUPANCY);
			// The stack trace is logged only when FINER is enabled; the caller still gets a
			// complete mismatch response.
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
				EasyHealthyBuildingHelper.logError(Level.FINER, "Failed to Update Occupancy due to Invalid Occupancy Unit ", ex);
			}
		}
		
		return response;
	}

	/**
	 * As above, with the response kpiType fixed to 7 and cubic meters per hour as the expected
	 * unit.
	 */
	public static JSONObject validateAirChangesPerHourUnits(JSONObject param) {
		JSONObject response = new JSONObject();
		
		prepareResponse(param, response);
		response.put("kpiType", BKpiTypeEnum.AIR_CHANGES_PER_HOUR);
		
		return response;
	}

	/**
	 * Each filter entry carries a kpiType and a timeRange of millisecond start and end values.
	 * optLong gives 0 for a missing bound, and 0 becomes a null BAbsTime handed to getHistories.
	 * For example, {"kpiType":1,"timeRange":{"end":1000}} queries with start null. A filter whose
	 * KPI has no linked point adds nothing, so the result can be shorter than the filter list.
	 */
	public static JSONArray getKpiTrendOfZone(JSONObject param) {
		JSONArray result = new JSONArray();
		int zoneId = param.getInt("zoneId");
		JSONArray filters = param.getJSONArray("filters");
		for(int i=0;i<filters.length(); i++) {
			JSONObject obj = filters.getJSONObject(i);
			BKpiTypeEnum kpiType = BKpiTypeEnum.make(obj.getInt("kpiType"));
			JSONObject timeRangeObj = obj.getJSONObject("timeRange");
			long startTimestamp = timeRangeObj.optLong("start");
			long endTimestamp = timeRangeObj.optLong("end");
			BAbsTime start = (startTimestamp==0)? null : BAbsTime.make(startTimestamp);
			BAbsTime end = (endTimestamp==0)? null : BAbsTime.make(endTimestamp);
			BControlPoint point = EasyHealthyBuildingPointUtils.getLinkedPoint(zoneId, kpiType);
			JSONArray records = EasyHealthyBuildingHistoryUtils.getHistories(point, start, end);
			if(point!=null) {
				JSONObject resultObj = new JSONObject();
				resultObj.put("kpiType", kpiType.getOrdinal());
				resultObj.put("pointName", point.getName());
				resultObj.put("pointDisplayName", point.getDisplayName(null));
				resultObj.put("pointType", point.getType().toString());
				resultObj.put("pointOrd", point.getSlotPathOrd().toString());
				// The helper always returns two elements, name then symbol, with empty strings
				// when the point has no unit.
				String[] unit = getPointUnit(point);
				resultObj.put("unitName", unit[0]);
				resultObj.put("unitSymbol", unit[1]);
				resultObj.put("trend", records);
				result.put(resultObj);
			}
		}
		return result;
	}
	
	/**returned string array of unit and unit symbol*/
	private static String[] getPointUnit(BControlPoint point) {
		// The defaults stay empty when the facets hold no BUnit under "units" or reading them
		// throws; the exception is only logged.
		String[] strUnit = {"", ""};
		String unitFacetsName = "units";
		try {
			BObject bObject = point.getFacets().get(unitFacetsName);
			if (bObject != null && bObject instanceof BUnit) {
				BUnit bUnit = (BUnit) bObject;
				strUnit[0] =  bUnit.getUnitName();
				strUnit[1] = bUnit.getSymbol();
			}
		} catch (Exception ex) {
			EasyHealthyBuildingHelper.checkLogFiner(ex.getMessage(), ex);
		}
		return strUnit;
	}
	
	/**
	 * Timestamps are encoded as strings, and enum values are sent by tag rather than ordinal; any
	 * record type other than the four trend kinds gives null instead of an object without a value.
	 */
	private static JSONObject toJsonObject(BHistoryRecord record ) {
		JSONObject obj = new JSONObject();
		obj.put("timestamp", record.getTimestamp().encodeToString());
		if(record instanceof BNumericTrendRecord) {
			obj.put(VALUE_TEXT, ((BNumericTrendRecord)record).getValue());
		} else if (record instanceof BBooleanTrendRecord) {
			obj.put(VALUE_TEXT, ((BBooleanTrendRecord)record).getValue());
		} else if(record instanceof BStringTrendRecord) {
			obj.put(VALUE_TEXT, ((BStringTrendRecord)record).getValue());
		} else if (record instanceof BEnumTrendRecord) {
			obj.put(VALUE_TEXT, ((BEnumTrendRecord)record).getValue().getTag());
		}
		else {
			return null;
		}
		return obj;
	}
	
	public static JSONObject getContactInfo() {
		JSONObject obj = new JSONObject();
		// Reads both contacts from the service's emergency-contact block, so the service must be
		// present in the station.
		BEasyHealthyBuildingService ehbService = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
		obj.put("primaryContact", ehbService.getEmergencyContact().getPrimaryContact());
		obj.put("secondaryContact", ehbService.getEmergencyContact().getSecondaryContact());
		
		return obj;
	}
	
	public static JSONObject getScrollerSpeed() {
		JSONObject obj = new JSONObject();
		BEasyHealthyBuildingService easyHealthyBuildingService = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
		BSpeedDropdownEnum speedDropdownEnum = easyHealthyBuildingService.getScrollerSpeed();
		// The speed is sent as the dropdown enum's ordinal, not its tag.
		obj.put("scrollerSpeed", speedDropdownEnum.getOrdinal());
		return obj;
	}

	/**
	 * The zone is looked up by the id read as a string, then its KPI object by kpiType, and that
	 * KPI's linked-points text is turned into point data.
	 */
	public static JSONArray getKpiLinkedPointsOfZone(JSONObject param, Context cx) {

		BEasyHealthyBuildingZone zone = EasyHealthyBuildingUtils.getZone(param.getString(ZONE_ID));
		BAbstractKpi kpiObject = EasyHealthyBuildingZoneUtils.getZoneKpiObject(zone, param.getInt(KPI_TYPE));
		return EasyHealthyBuildingPointUtils.getPointsData(kpiObject.getLinkedPoints(), cx);

	}

	/**
	 * For occupancy, a linked schedule takes precedence and is returned as a one-entry array
	 * holding its ord and display name; occupancy without a schedule falls through to the point
	 * lookup like every other KPI type.
	 */
	public static JSONArray getAllPointsOfZone(JSONObject param, Context cx) {

		BControlSchedule schedule = EasyHealthyBuildingScheduleUtils.getLinkedSchedule(param.getInt(ZONE_ID));
		
		if (param.getInt(KPI_TYPE) == BKpiTypeEnum.occupancy.getOrdinal() && schedule != null) {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("pointOrd", schedule.getSlotPathOrd());
			obj.put("pointName", schedule.getDisplayName(cx));
			array.put(obj);
			return array;
		}
		BControlPoint point = EasyHealthyBuildingPointUtils.getKpiPoint(param.getInt(ZONE_ID), param.getInt(KPI_TYPE));
		// No point linked for this KPI yields an empty array rather than null.
		if (point == null) {
			return new JSONArray();
		}

		return EasyHealthyBuildingPointUtils.getPointsData(point.getSlotPathOrd().toString(), cx);

	}

	
	/**
	 * success is true only when the alarm console path is non-empty; the path is echoed either way
	 * so callers can show it.
	 */
	public static JSONObject checkAlarmConsoleRecipient() {
		JSONObject response = new JSONObject();
		String path = EasyHealthyBuildingAlarmUtils.getHealthyBuildingAlarmConsolePath();
		response.put(SUCCESS, !path.equals(""));
		response.put("path", path);
		return response;
	}
	
	
	/**
	 * The argument is not read; the counts come from the alarm utility alone.
	 */
	public static JSONObject getNotificationCounts(JSONObject jsonObject) {
		return EasyHealthyBuildingAlarmUtils.getAlarmCounts();
	}


	/**
	 * The utility's boolean is passed straight through as success, with no message on failure.
	 */
	public static JSONObject addNiagaraExtensions(JSONObject param, Context cx) {
		JSONObject response = new JSONObject();
		String pointOrd = param.getString(POINT_ORD);
		int kpiType = param.getInt(KPI_TYPE);

		boolean success = EasyHealthyBuildingUtils.addNiagaraExtensions(pointOrd, kpiType, cx);
		response.put(SUCCESS, success);

		return response;

	}
	
	public static JSONObject removeNiagaraExtensions(JSONObject param, Context cx) {

		JSONObject response = new JSONObject();
		String pointOrd = param.getString(POINT_ORD);
		boolean success = EasyHealthyBuildingUtils.removeNiagaraExtensions(pointOrd, cx);
		response.put(SUCCESS, success);
		return response;
	}
	
	/**
	 * An empty stored image stays an empty string instead of becoming a bare prefix, so callers
	 * can test for no image; otherwise the stored base64 text is wrapped as a PNG data URI, for
	 * example "abc" becomes "data:image/png;base64,abc".
	 */
	public static JSONObject getBuildingImage() {
			String data ="";
			JSONObject obj = new JSONObject();
			BEasyHealthyBuildingService easyHealthyBuildingService = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
			String imageData = easyHealthyBuildingService.getImageData();
			if (!"".equals(imageData)) {
				data = "data:image/png;base64,"+imageData;
			}
			obj.put("buildingImage", data);
			return obj;
	}
	
	
	/**
	 * Copies in 1024-byte chunks; try-with-resources closes both streams, and any exception from
	 * opening, copying or closing is logged at FINER and then rethrown to the caller.
	 */
	public static void copyFile(File src, BIFile imageDataFile) throws IOException {
		final int BUFFER_SIZE = 1024;
		try (InputStream input = new FileInputStream(src);
		     OutputStream output = imageDataFile.getOutputStream();) {
			byte[] buffer = new byte[BUFFER_SIZE];
	        int readBytes = 0;
	        // read returns -1 at end of stream, which ends the loop; a zero-length read would also
	        // stop it.
	        while ((readBytes = input.read(buffer)) > 0) {
	            output.write(buffer, 0, readBytes);
	        }
		} catch (Exception ex) {
			LOGGER.log(Level.FINER, "Failed to copy the File to shared folder of station.", ex);
			throw ex;
		}
	}
	
	
	/**
	 * Removes every "local:|" and then one leading "shared" or "file:/". For example,
	 * "local:|shared/img.png" becomes "/img.png", and "local:|file:/a/b.png" becomes "a/b.png". A
	 * null input throws inside the try and returns null.
	 */
	private static String getFolderStructure(String fileOrdString) {
		try {
			String path = fileOrdString.replace("local:|", "");

			if (path.startsWith("shared")) {
				path = path.substring("shared".length());
			} else if (path.startsWith("file:/")) {
				path = path.substring("file:/".length());
			}
			return path;
		} catch (Exception ex) {
			LOGGER.log(Level.FINER, "Failed to create folder structure for selected image ord.", ex);
		}
		
		return null;
	}
	/**
	 * Resolves the ord against the station; a missing "ord" key or an ord that cannot be resolved
	 * is caught and answered as false, and only a BControlSchedule target gives true.
	 */
	public static JSONObject isSchedule(JSONObject obj) {
		boolean result = false;
		try {
			BObject target = BOrd.make(obj.getString("ord")).get(Sys.getStation());
			result = target instanceof BControlSchedule;
		} catch (Exception ex) {
			LOGGER.log(Level.FINER, "Failed to create folder structure for selected image ord.", ex);
		}
		JSONObject resultObj = new JSONObject();
		resultObj.put("result", result);
		return resultObj;
	}

	

	/**
	 * Shared by every buildingNotifications call as working storage; each call returns a copy of
	 * it, so a result held from an earlier call does not change on the next one.
	 */
	private static final JSONObject resultObj = new JSONObject();
	private static int urgentCount;
	private static int highCount;
	private static int lowCount;
	

	/**
	 * Counters must be cleared before counting, because they are static and would otherwise keep
	 * growing across calls; only enabled zones are visited.
	 */
	public static synchronized JSONObject buildingNotifications() {
	    clearCount();
		List<BEasyHealthyBuildingZone> allZones = EasyHealthyBuildingZoneUtils.getAllEnabledZones();
		Iterator<BEasyHealthyBuildingZone> zones = allZones.iterator();
		while (zones.hasNext()){
			BEasyHealthyBuildingZone zone = zones.next();
			findZoneWiseNotification(zone);
		}
		calculateTotalAlarmNotification();
		return new JSONObject(resultObj.toString());
		
	}

	
	private static void clearCount() {
		urgentCount = 0;
		highCount = 0;
		lowCount = 0;
	}
	
	/**
	 * The set lives for one zone, so a point listed under several KPIs of the same zone is counted
	 * once, by the first KPI that lists it, but points in different zones are counted separately.
	 */
	private static void findZoneWiseNotification(BEasyHealthyBuildingZone zone)  {
		Set<String> linkedPointSet = new HashSet<>();
		
			// A zone whose linked-points text is null or blank has nothing to count and is
			// skipped.
			if (zone.getLinkedPoints() == null || zone.getLinkedPoints().trim().length() <= 0) {
				return;
			}
			BAbstractKpi[] allZoneKpis = zone.getChildren(BAbstractKpi.class);
			// Loop positions 1 through the child count are used as KPI type numbers; for example,
			// a zone with seven KPI children queries types 1 to 7, and a type without a KPI object
			// is skipped.
			for (int kpiType = 1; kpiType <= allZoneKpis.length; kpiType++) {
				BAbstractKpi kpi = EasyHealthyBuildingZoneUtils.getZoneKpiObject(zone, kpiType);
				if (kpi == null) {
					continue;
				}
				// KPIs whose value is in fault status add no counts.
				if (!kpi.getKpiValue().getStatus().equals(BStatus.fault)) {
					calculateKpiNotificationCount(linkedPointSet, kpi);
				}

			}

	}
	
	/**
	 * The KPI's linked points are newline-separated ords; each distinct, non-blank entry other
	 * than the literal "null" adds one to the bucket for the KPI's wellness ordinal. For example,
	 * "a\nb\n\na" with ordinal 1 adds two to urgentCount, and an ordinal outside 1 to 4 adds
	 * nothing.
	 */
	private static void calculateKpiNotificationCount(Set<String> linkedPointsSet, BAbstractKpi kpi) {
		
			final String linkedPoints = kpi.getLinkedPoints();
			final String[] linkedPointsArray = linkedPoints.split("\n");
			for (String linkedPoint : linkedPointsArray) {
				if ((linkedPoint == null) || (linkedPoint.trim().length() == 0) || "null".equals(linkedPoint) || linkedPointsSet.contains(linkedPoint)) {
					continue;
				}
				linkedPointsSet.add(linkedPoint);
				
				// wellness ordinal 4 counts as low, 2 and 3 as high, 1 as urgent
				if (kpi.getKpiWellness().getOrdinal() == BWellnessEnum.GOOD) {
					lowCount++;
				}

				else if (kpi.getKpiWellness().getOrdinal() == BWellnessEnum.FAIR
						|| kpi.getKpiWellness().getOrdinal() == BWellnessEnum.POOR) {
					highCount++;
				}

				else if (kpi.getKpiWellness().getOrdinal() == BWellnessEnum.INADEQUATE) {
					urgentCount++;
				}

				
			}
	

	}
	
	
	/**
	 * put replaces the previous values in the shared result object, so all three keys always
	 * reflect the latest count.
	 */
	private static void calculateTotalAlarmNotification() {
		resultObj.put("low", lowCount);
		resultObj.put("high", highCount);
		resultObj.put("urgent", urgentCount);

	}
	
	public static JSONObject getHbTotalAlarmsCount() {

		// The count comes only from the alarm utility; this method just wraps it under
		// totalHbAlarmsCount.
		final int result = EasyHealthyBuildingAlarmUtils.hbTotalOpenAlarms();
		JSONObject resultObj = new JSONObject();
		resultObj.put("totalHbAlarmsCount", result);
		return resultObj;
	}

	/**
	 * The view loads only when the alarm console view is available and either the station is
	 * connected to an edge controller or the feature is licensed. For example, available plus
	 * unlicensed plus not connected gives false, while available plus connected gives true even
	 * without a licence.
	 */
	public static JSONObject checkHonAlarmFeatureLicense() {
		boolean isHonAlarmConsoleLicensed = false;
		boolean isHonAlarmConsoleViewAvailable = false;
		boolean isLoadAlarmConsoleView = false;
		
		try {
		    // The licence check signals a missing licence by throwing FeatureNotLicensedException,
		    // so reaching the next line means the feature is licensed.
		    EasyHealthyBuildingLicenseUtil.checkHonAlarmConsoleFeature();
		    isHonAlarmConsoleLicensed = true;
		} catch (FeatureNotLicensedException fe) {
		        isHonAlarmConsoleLicensed = false;
		        if (LOGGER.isLoggable(Level.FINER)) {
		            LOGGER.log(Level.FINER, "Invalid License", fe);
		        }
		    }
		 isHonAlarmConsoleViewAvailable = EasyHealthyBuildingAlarmUtils.getHonAlarmConsoleViewAvailable();
		 
		 if(!isHonAlarmConsoleViewAvailable) {
			 isLoadAlarmConsoleView = false;
		 } 
		 else if(EasyHealthyBuildingLicenseUtil.isConnectedToEdgeController() || isHonAlarmConsoleLicensed) {
			 isLoadAlarmConsoleView = true;
		 } else {
			 isLoadAlarmConsoleView = false;
		 }	
		
		 JSONObject resultObj = new JSONObject();
		 resultObj.put("hasHonAlarmFeature", isLoadAlarmConsoleView );
		 return resultObj;
	}
	
	
	/**
	 * Each entry must hold kpiType and pointOrd. kpiType is compared through toString and
	 * parseInt, so 3 and "3" both match, while a non-numeric value throws. The first match wins,
	 * and no match returns an empty string, which callers treat as a request to unlink that KPI.
	 */
	private static String getKpiFromJsonArray(JSONArray points , int kpiType) {
		String ord = "";
		for (int i = 0; i < points.length(); i++) {
			JSONObject pointEntry = (JSONObject) points.get(i);
			String type = pointEntry.get(KPI_TYPE).toString();
			if (Integer.parseInt(type) == kpiType) {
				ord = pointEntry.get(POINT_ORD).toString();
				break;
			}
		}
		return ord;
	}
	
	
	/**
	 * Required keys are points, zoneId, zoneName, kpiModified and customRangeKpis. An empty
	 * zoneName keeps the current name and skips the edit. Ranges are applied before the links are
	 * rebuilt, and the zone is executed last. Any exception reports success false, but steps
	 * already applied are not undone.
	 */
	public static JSONObject updateZone(JSONObject param, Context cx) {
		JSONObject resultObj = new JSONObject();
		
		boolean isSuccess = false;
		try {
			final JSONArray points = (JSONArray) param.get("points");
			final int zoneId = param.getInt(ZONE_ID);
			final String zoneName = param.getString(ZONE_NAME);
			final JSONObject modifiedStates = param.getJSONObject("kpiModified");
			boolean isOk = true;
			if (zoneName.isEmpty() == false) {
				isOk = EasyHealthyBuildingZoneUtils.editZone(zoneId, zoneName, cx);
			}
			if(isOk) {
				JSONArray kpiRange = param.getJSONArray("customRangeKpis");
				for (int i = 0; i < kpiRange.length(); i++) {
					setCustomRangeKPI(kpiRange.getJSONObject(i), zoneId);
				}
				addAndUpdateAllKpiOfZone(cx, points, zoneId, modifiedStates, false);
				isSuccess = true;
				EasyHealthyBuildingZoneUtils.excuteZone(zoneId);
			}

		} catch (Exception ex) {
			isSuccess = false;
			if (EasyHealthyBuildingHelper.getLogger().isLoggable(Level.FINER)) {
				EasyHealthyBuildingHelper.getLogger().log(Level.FINER, ex.getMessage(), ex);
			}
		}
		resultObj.put("success", isSuccess);
		
		return resultObj;
	}
	
	/**
	 * Each of the seven flag keys must be present (get throws otherwise), and each value goes
	 * through toString and parseBoolean, so true and "true" both count while anything else is
	 * false; flags map to KPI types 1 to 7 and are applied in that fixed order.
	 */
	private static void addAndUpdateAllKpiOfZone(Context cx, JSONArray points, int zoneId,
			JSONObject modifiedStates,  boolean isFromAddZone) {
		
			final boolean isOccupancy =  Boolean.parseBoolean(modifiedStates.get("isOccupancy").toString());
			final boolean isTvoc = Boolean.parseBoolean(modifiedStates.get("isTvoc").toString());
			final boolean isPm25 = Boolean.parseBoolean(modifiedStates.get("isPM25").toString());
			final boolean isCo2 = Boolean.parseBoolean(modifiedStates.get("isCo2").toString());
			final boolean isHumidity = Boolean.parseBoolean(modifiedStates.get("isHumidity").toString());
			final boolean isTemperature = Boolean.parseBoolean(modifiedStates.get("isTemperature").toString());
			final boolean isEAV = Boolean.parseBoolean(modifiedStates.get("isAirChangesPerHour").toString());
			
		
			if (isTemperature) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.TEMPERATURE, zoneId, cx, isFromAddZone);
			}

			if (isHumidity) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.HUMIDITY, zoneId, cx, isFromAddZone);

			}

			if (isCo2) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.CO_2, zoneId, cx, isFromAddZone);
			}

			if (isPm25) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.PM_25, zoneId, cx, isFromAddZone);
			}

			if (isTvoc) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.TVOC, zoneId, cx, isFromAddZone);
			}

			if (isOccupancy) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.OCCUPANCY, zoneId, cx, isFromAddZone);
			}
			
			if(isEAV) {
				addAndUpdateModifiedKpi(points, BKpiTypeEnum.AIR_CHANGES_PER_HOUR, zoneId, cx, isFromAddZone);
			}
		
		
	}
	
	/**
	 * An empty ord for this type unlinks the KPI: it removes the linked point, or for occupancy
	 * with no point, the schedule. Otherwise, when updating rather than adding, the current link
	 * is cleared first so the KPI ends with exactly the requested source.
	 */
	private static void addAndUpdateModifiedKpi(JSONArray points, int kpiType, int zoneId, Context cx, boolean isFromAddZone) {
		String pointOrd = EasyHealthyBuildingApi.getKpiFromJsonArray(points, kpiType);
		String stationPrefix = "station:|";
		if (pointOrd.isEmpty()) {
			BControlPoint kpiPoint = EasyHealthyBuildingPointUtils.getKpiPoint(zoneId, kpiType);
			
			if (kpiType == BKpiTypeEnum.OCCUPANCY && kpiPoint == null) {
				EasyHealthyBuildingScheduleUtils.removeScheduleFromZone(zoneId, cx);
				
			} else if (kpiPoint != null) {
				EasyHealthyBuildingPointUtils.removePointFromZone(kpiPoint, zoneId, cx);
			}
		} else {
	
			if (isFromAddZone == false) {
				final BComponent existingPoint = EasyHealthyBuildingPointUtils.getKpiPoint(zoneId, kpiType);
				if (existingPoint != null) {
					EasyHealthyBuildingPointUtils.removePointFromZone((BControlPoint) existingPoint, zoneId, cx);
				} else if (kpiType == BKpiTypeEnum.OCCUPANCY) {
					EasyHealthyBuildingScheduleUtils.removeScheduleFromZone(zoneId, cx);
				}
			}
			BOrd pointPath;
			// The ord is normalized to start at "station:|": "local:|foxs:|station:|slot:/A"
			// becomes "station:|slot:/A", and "slot:/A" becomes "station:|slot:/A". An ord
			// containing neither marker makes substring throw, which updateZone and addZone catch
			// and report as failure.
			if(pointOrd.contains(stationPrefix)) {
				pointPath = BOrd.make(pointOrd.substring(pointOrd.indexOf(stationPrefix)));
			}else {
				pointPath = BOrd.make(stationPrefix+pointOrd.substring(pointOrd.indexOf("slot:/")));
			}
			// Boolean schedules are linked through the normalized path; every other target is
			// linked as a point using the ord exactly as the request sent it.
			if (pointPath.get() instanceof BBooleanSchedule) {
				EasyHealthyBuildingScheduleUtils.addScheduleToZone(pointPath.toString(), zoneId, cx);
			} else {
				EasyHealthyBuildingPointUtils.addPointToZone(pointOrd, kpiType, zoneId, cx);
			}
		}
	}
	
	/**
	 * The zone is created before anything else; when creation returns null, success is false and
	 * no other request keys are read.
	 */
	public static JSONObject addZone(JSONObject param, Context cx) {
		 boolean isZoneIdCreated = false;
		 int zoneId = 0;
		 String zoneName = param.getString(ZONE_NAME);
		 BEasyHealthyBuildingZone zone =  EasyHealthyBuildingZoneUtils.addZone(zoneName);
		
			if(zone == null) {
				isZoneIdCreated = false;
				
			}else {
				isZoneIdCreated = true;
				zoneId = zone.getZoneId();
				
			}	
		
		JSONObject resultObj = new JSONObject();
		
		boolean isSuccess = false;
		try {
			// isFromAddZone is true here, so no existing links are cleared. If a later step
			// throws, success is false but the new zone stays in place.
			if (isZoneIdCreated) {

				JSONArray kpiRange = param.getJSONArray("customRangeKpis");
				for (int i = 0; i < kpiRange.length(); i++) {
					setCustomRangeKPI(kpiRange.getJSONObject(i), zoneId);
				}

				final JSONArray points = (JSONArray) param.get("points");
				final JSONObject modifiedStates = param.getJSONObject("kpiModified");
				
				addAndUpdateAllKpiOfZone(cx, points, zoneId, modifiedStates, true);
				isSuccess = true;
				EasyHealthyBuildingZoneUtils.excuteZone(zone);
			}
		} catch (Exception ex) {
			isSuccess = false;
			if (EasyHealthyBuildingHelper.getLogger().isLoggable(Level.FINER)) {
				EasyHealthyBuildingHelper.getLogger().log(Level.FINER, ex.getMessage(), ex);
			}
		}
		resultObj.put("success", isSuccess);
		
		return resultObj;
	}

		
	/**
	 * Besides the boolean result, it writes a currentUnit label into the response whenever the
	 * target is a boolean point or boolean schedule; the ord is resolved against the station.
	 */
	public static boolean isOccupancyKpiTypeObject(String pointOrd, JSONObject response) {
		BObject obj = BOrd.make(pointOrd).get(Sys.getStation());
		if(obj instanceof BBooleanPoint) {
			response.put(CURRENT_UNIT, "Boolean points");
			return true;
		}else if(obj instanceof BBooleanSchedule){
			response.put(CURRENT_UNIT, "Schedule type");
			return true;
		}
		
		return false;
	}
	
	/**
	 * kpiType is read through toString, so 1 and "1" compare the same. A boolean point or schedule
	 * offered for any type but 6 is rejected and named as occupancy input. Otherwise temperature
	 * accepts any of four unit names and every other type needs an exact name match. A point
	 * without a unit passes unless the response already held hasCorrectUnit and the type is not 6.
	 */
	public static JSONObject prepareResponse(JSONObject param,JSONObject response) {
		String expectedUnit = null;
		BUnit unit = null;
		String kpiType = param.get("kpiType").toString();
		expectedUnit = findExpectedUnit(kpiType);
		String pointOrd = param.getString("pointOrd");
		if (isOccupancyKpiTypeObject(pointOrd, response) && (kpiType.equals(String.valueOf(BKpiTypeEnum.OCCUPANCY)) == false)) {
			response.put(HAS_CORRECT_UNIT, false);
			response.put(EXPECTED_UNIT, expectedUnit);
			response.put(INPUT_POINT_KPI_NAME, "occupancy");
			return response;
		}
		unit = EasyHealthyBuildingPointUtils.getPointUnit(pointOrd);
		if (unit != null) {
			if (kpiType.equals(String.valueOf(BKpiTypeEnum.TEMPERATURE))) {
				if (isValidTempUnit(unit)) {
					response.put(HAS_CORRECT_UNIT, true);
				} else {
					response.put(HAS_CORRECT_UNIT, false);
					response.put(CURRENT_UNIT, unit.getUnitName());
				    response.put(EXPECTED_UNIT, expectedUnit);
				}
			} else {
				if(expectedUnit.equals(unit.getUnitName())) {
					response.put(HAS_CORRECT_UNIT, true);
				}else {
					response.put(HAS_CORRECT_UNIT, false);
					response.put(CURRENT_UNIT, unit.getUnitName());
				    response.put(EXPECTED_UNIT, expectedUnit);
				}
			    
			}
		} else {
			// hasCorrectUnit can only be present here if the caller put it into the response
			// before this call; the occupancy rejection returns before reaching this point.
			if(response.has(HAS_CORRECT_UNIT) && (kpiType.equals(String.valueOf(BKpiTypeEnum.OCCUPANCY)) == false)) {
				response.put(HAS_CORRECT_UNIT, false);
			}else {
				response.put(HAS_CORRECT_UNIT, true);
			}
			
		}

	return response;

	}
	/**
	 * Type 1 gives the four temperature names joined with "/" for display; type 6 and any unknown
	 * type give null. The other names must equal BUnit unit names exactly, because prepareResponse
	 * compares them with equals.
	 */
	private static String findExpectedUnit(String kpiType) {
		String expectedUnit = null;
		if (kpiType != null ) {
			if (kpiType.equals(String.valueOf(BKpiTypeEnum.TEMPERATURE))) {
				StringBuffer sb = new StringBuffer();
				sb.append("celsius").append("/");
				sb.append("fahrenheit").append("/");
				sb.append("kelvin").append("/");
				sb.append("millikelvin");
				return sb.toString();
			} else if(kpiType.equals(String.valueOf(BKpiTypeEnum.HUMIDITY))) {
				return "percent relative humidity";
			}else if(kpiType.equals(String.valueOf(BKpiTypeEnum.CO_2))) {
				return "parts per million";
			}else if(kpiType.equals(String.valueOf(BKpiTypeEnum.PM_25))) {
				return "micrograms per cubic meter";
			}else if(kpiType.equals(String.valueOf(BKpiTypeEnum.TVOC))) {
				return "milligrams per cubic meter";
			}else if(kpiType.equals(String.valueOf(BKpiTypeEnum.AIR_CHANGES_PER_HOUR))) {
				return "cubic meters per hour";
			}
			
		}
		return expectedUnit;
	}
	
	/**
	 * Fixed defaults with kpiType stored as strings; the array order is 1, 2, 3, 5, 4, 6, 7, so
	 * callers should match entries by kpiType, not by position.
	 */
	public static JSONArray getDefaultRangeKPI() {

		JSONArray jsonArray = new JSONArray();
		JSONObject temp = new JSONObject();			
		JSONObject humidity = new JSONObject();
		JSONObject co2 = new JSONObject();
		JSONObject tvoc = new JSONObject();
		JSONObject pm25 = new JSONObject();
		JSONObject occ = new JSONObject();
		JSONObject eav = new JSONObject();

		temp.put("minKPiValue", EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN);
		temp.put("maxKPiValue", EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX);
		temp.put("kpiType", String.valueOf(BKpiTypeEnum.TEMPERATURE));
		jsonArray.put(temp);

		humidity.put("minKPiValue", EasyHealthyBuildingConstants.HUMIDITY_MIN);
		humidity.put("maxKPiValue", EasyHealthyBuildingConstants.HUMIDITY_MAX);
		humidity.put("kpiType", String.valueOf(BKpiTypeEnum.HUMIDITY));
		jsonArray.put(humidity);

		co2.put("minKPiValue", EasyHealthyBuildingConstants.CO2_MIN);
		co2.put("maxKPiValue", EasyHealthyBuildingConstants.CO2_MAX);
		co2.put("kpiType", String.valueOf(BKpiTypeEnum.CO_2));
		jsonArray.put(co2);

		tvoc.put("minKPiValue", EasyHealthyBuildingConstants.TVOC_MIN);
		tvoc.put("maxKPiValue", EasyHealthyBuildingConstants.TVOC_MAX);
		tvoc.put("kpiType", String.valueOf(BKpiTypeEnum.TVOC));
		jsonArray.put(tvoc);


		pm25.put("minKPiValue", EasyHealthyBuildingConstants.PM25_MIN);
		pm25.put("maxKPiValue", EasyHealthyBuildingConstants.PM25_MAX);
		pm25.put("kpiType", String.valueOf(BKpiTypeEnum.PM_25));
		jsonArray.put(pm25);

		occ.put("minKPiValue", EasyHealthyBuildingConstants.OCCUPANCY_MIN);
		occ.put("maxKPiValue", EasyHealthyBuildingConstants.OCCUPANCY_MAX);
		occ.put("kpiType", String.valueOf(BKpiTypeEnum.OCCUPANCY));
		jsonArray.put(occ);

		eav.put("minKPiValue", EasyHealthyBuildingConstants.EAV_MIN);
		eav.put("maxKPiValue", EasyHealthyBuildingConstants.EAV_MAX);
		eav.put("kpiType",  String.valueOf(BKpiTypeEnum.AIR_CHANGES_PER_HOUR));
		jsonArray.put(eav);

		return jsonArray;
	}

	/**
	 * Every value, including the customized flag, is sent as a string, in the same type order as
	 * the default ranges; the zone is looked up by the zoneId converted to text.
	 */
	public static JSONArray getCustomRangeKPI(JSONObject param, Context cx) {

		JSONArray jsonArray = new JSONArray();
		BEasyHealthyBuildingZone zone = EasyHealthyBuildingUtils.getZone(param.get(ZONE_ID).toString());

			JSONObject temp = new JSONObject();			
			temp.put("minKPiValue", String.valueOf(zone.getTemperatureKpi().getMinKpiValue().getValue()));
			temp.put("maxKPiValue", String.valueOf(zone.getTemperatureKpi().getMaxKpiValue().getValue()));
			temp.put("isRangeCustomised", String.valueOf(zone.getTemperatureKpi().getIsKPIScoreRangeCustomized()));
			temp.put("kpiType",  String.valueOf(BKpiTypeEnum.TEMPERATURE));
			jsonArray.put(temp);

			JSONObject humidity = new JSONObject();
			humidity.put("minKPiValue", String.valueOf(zone.getHumidityKpi().getMinKpiValue().getValue()));
			humidity.put("maxKPiValue", String.valueOf(zone.getHumidityKpi().getMaxKpiValue().getValue()));
			humidity.put("isRangeCustomised", String.valueOf(zone.getHumidityKpi().getIsKPIScoreRangeCustomized()));
			humidity.put("kpiType",  String.valueOf(BKpiTypeEnum.HUMIDITY));
			jsonArray.put(humidity);

			JSONObject co2 = new JSONObject();
			co2.put("minKPiValue", String.valueOf(zone.getCo2Kpi().getMinKpiValue().getValue()));
			co2.put("maxKPiValue", String.valueOf(zone.getCo2Kpi().getMaxKpiValue().getValue()));
			co2.put("isRangeCustomised", String.valueOf(zone.getCo2Kpi().getIsKPIScoreRangeCustomized()));
			co2.put("kpiType",  String.valueOf(BKpiTypeEnum.CO_2));
			jsonArray.put(co2);

			JSONObject tvoc = new JSONObject();
			tvoc.put("minKPiValue", String.valueOf(zone.getTvocKpi().getMinKpiValue().getValue()));
			tvoc.put("maxKPiValue", String.valueOf(zone.getTvocKpi().getMaxKpiValue().getValue()));
			tvoc.put("isRangeCustomised", String.valueOf(zone.getTvocKpi().getIsKPIScoreRangeCustomized()));
			tvoc.put("kpiType",  String.valueOf(BKpiTypeEnum.TVOC));
			jsonArray.put(tvoc);


			JSONObject pm25 = new JSONObject();
			pm25.put("minKPiValue", String.valueOf(zone.getPm25Kpi().getMinKpiValue().getValue()));
			pm25.put("maxKPiValue", String.valueOf(zone.getPm25Kpi().getMaxKpiValue().getValue()));
			pm25.put("isRangeCustomised", String.valueOf(zone.getPm25Kpi().getIsKPIScoreRangeCustomized()));
			pm25.put("kpiType",  String.valueOf(BKpiTypeEnum.PM_25));
			jsonArray.put(pm25);

			JSONObject occ = new JSONObject();
			occ.put("minKPiValue", String.valueOf(zone.getOccupancyKpi().getMinKpiValue().getValue()));
			occ.put("maxKPiValue", String.valueOf(zone.getOccupancyKpi().getMaxKpiValue().getValue()));
			occ.put("isRangeCustomised", String.valueOf(zone.getOccupancyKpi().getIsKPIScoreRangeCustomized()));
			occ.put("kpiType",  String.valueOf(BKpiTypeEnum.OCCUPANCY));
			jsonArray.put(occ);

			JSONObject eav = new JSONObject();
			eav.put("minKPiValue", String.valueOf(zone.getAchKpi().getMinKpiValue().getValue()));
			eav.put("maxKPiValue", String.valueOf(zone.getAchKpi().getMaxKpiValue().getValue()));
			eav.put("isRangeCustomised", String.valueOf(zone.getAchKpi().getIsKPIScoreRangeCustomized()));
			eav.put("kpiType",  String.valueOf(BKpiTypeEnum.AIR_CHANGES_PER_HOUR));
			jsonArray.put(eav);
			
			return jsonArray;
	}
	
	/**
	 * The kpiType selects which of the zone's seven KPI objects receives the minKPiValue,
	 * maxKPiValue and isRangeCustomised values, spelled exactly so; an unknown type changes
	 * nothing. For example,
	 * {"kpiType":2,"minKPiValue":35,"maxKPiValue":65,"isRangeCustomised":true} sets the humidity
	 * range to 35 to 65.
	 */
	public static void setCustomRangeKPI( JSONObject param, int zoneId) {

		new JSONArray();
		BEasyHealthyBuildingZone zone = EasyHealthyBuildingUtils.getZone(Integer.toString(zoneId));

		switch (param.getInt("kpiType")) {
				case BKpiTypeEnum.TEMPERATURE: {
					setMinKpiValue(zone.getTemperatureKpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getTemperatureKpi() ,param.getDouble("maxKPiValue"));
					zone.getTemperatureKpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}
				case BKpiTypeEnum.HUMIDITY: {
					setMinKpiValue(zone.getHumidityKpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getHumidityKpi() ,param.getDouble("maxKPiValue"));
					zone.getHumidityKpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}

				case BKpiTypeEnum.CO_2: {
					setMinKpiValue(zone.getCo2Kpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getCo2Kpi() ,param.getDouble("maxKPiValue"));
					zone.getCo2Kpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}

				case BKpiTypeEnum.PM_25: {
					setMinKpiValue(zone.getPm25Kpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getPm25Kpi() ,param.getDouble("maxKPiValue"));
					zone.getPm25Kpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}

				case BKpiTypeEnum.TVOC: {
					setMinKpiValue(zone.getTvocKpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getTvocKpi() ,param.getDouble("maxKPiValue"));
					zone.getTvocKpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}



				case BKpiTypeEnum.OCCUPANCY: {
					setMinKpiValue(zone.getOccupancyKpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getOccupancyKpi() ,param.getDouble("maxKPiValue"));
					zone.getOccupancyKpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}

				case BKpiTypeEnum.AIR_CHANGES_PER_HOUR: {
					setMinKpiValue(zone.getAchKpi() ,param.getDouble("minKPiValue"));
					setMaxKpiValue(zone.getAchKpi() ,param.getDouble("maxKPiValue"));
					zone.getAchKpi().setIsKPIScoreRangeCustomized(param.getBoolean("isRangeCustomised"));
					break;
				}


				default:
					break;
			}
		
	}
	
	/**
	 * Writes into the KPI's existing min value object in place; nothing here checks that min stays
	 * at or below max.
	 */
	private static void setMinKpiValue(BAbstractKpi kpi ,double value) {
		
		
		kpi.getMinKpiValue().setValue(value);
		
	}
	
	/**
	 * The counterpart of setMinKpiValue, updating the existing max value object in place.
	 */
	private static void setMaxKpiValue(BAbstractKpi kpi ,double value) {
		
		
		kpi.getMaxKpiValue().setValue(value);
		
	}
}
