// RPC entry of the dashboard widget: each @NiagaraRpc static hands its call on to
// EasyHealthyBuildingApi or EasyHealthyBuildingLicenseUtil unchanged.
package com.honeywell.easyhealthybuilding.api;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingLicenseUtil;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * RPC bindings used by the Easy Healthy Building dashboard.
 */
@NiagaraType
public class BEasyHealthyBuildingRpc extends BObject {

    /**
     * Every BObject reports its Niagara type through this method; it returns the TYPE constant
     * below, so the two must refer to this same class.
     */
    public Type getType() {
        return TYPE;
    }

    /**
     * Sys.loadType runs once, when the class is loaded, and the resulting Type is shared by every
     * caller of getType.
     */
    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingRpc.class);

    /**
     * Each RPC in this class carries the same annotation: it can be called over both the box and
     * the web transport, takes the caller's Context as its last parameter, and returns the API's
     * JSON result as the response. This call and the next take nothing else, and neither passes
     * the context on, so the API gets no caller information from here.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getKpiDetailsOfEachZone(Context cx) {
        // The JSONArray goes back as the API built it; this class does not copy, filter or wrap
        // it, so whatever the API returns reaches the RPC layer as it is.
        return EasyHealthyBuildingApi.getKpiDetailsOfEachZone();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getKpiDetailsOfAllZones(Context cx) {
        return EasyHealthyBuildingApi.getKpiDetailsOfAllZones();
    }

    /**
     * getDetailsOfEachZone answers with a JSONArray while getDetailsOfAllZones below answers with
     * a single JSONObject, so a client calling both has to expect different top-level JSON shapes.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getDetailsOfEachZone(Context cx) {
        return EasyHealthyBuildingApi.getDetailsOfEachZone();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getDetailsOfAllZones(Context cx) {
        return EasyHealthyBuildingApi.getDetailsOfAllZones();
    }

    /**
     * greetUserBasedOnCurrentTime drops its context like the calls above, so the API receives
     * nothing about the calling user from this method, only the call itself.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray greetUserBasedOnCurrentTime(Context cx) {
        return EasyHealthyBuildingApi.greetUserBasedOnCurrentTime();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getUserInfo(Context context) {
        // getUserInfo is the first call that forwards its Context; here the parameter is named
        // context instead of cx, and it is the only argument the API receives.
        return EasyHealthyBuildingApi.getUserInfo(context);
    }

    /**
     * From editZoneName through removeScheduleFromZone, each zone-changing call takes a JSONObject
     * request and forwards it together with the caller's context; the keys of that request are
     * read by the matching EasyHealthyBuildingApi method, and this class does not look at them.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject editZoneName(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.editZoneName(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject removeZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.removeZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject setZoneEnabled(JSONObject param, Context cx) {
        // setZoneEnabled passes its arguments in the same order as the other zone calls: the JSON
        // request first, the context second.
        return EasyHealthyBuildingApi.setZoneEnabled(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject addPointToZone(JSONObject param, Context cx) {
        // addPointToZone and removePointFromZone below take the same request-and-context pair, so
        // the request object is the only JSON input that can carry which zone and point are meant.
        return EasyHealthyBuildingApi.addPointToZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject removePointFromZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.removePointFromZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject addScheduleToZone(JSONObject param, Context cx) {
        // Likewise addScheduleToZone and removeScheduleFromZone forward their request and context
        // together.
        return EasyHealthyBuildingApi.addScheduleToZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject removeScheduleFromZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.removeScheduleFromZone(param, cx);
    }

    /**
     * The seven validate*Units calls, from temperature down to air changes per hour, pass only the
     * JSON request; their cx parameter is accepted but not forwarded, unlike the zone-changing
     * calls above.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateTemperatureUnits(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateTemperatureUnits(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateHumidityUnits(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateHumidityUnits(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateCo2Units(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateCo2Units(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validatePm25Units(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validatePm25Units(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateTvocUnits(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateTvocUnits(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateOccupancyUnits(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateOccupancyUnits(param);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject validateAirChangesPerHourUnits(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.validateAirChangesPerHourUnits(param);
    }

    /**
     * getKpiTrendOfZone answers with a JSONArray and, like the validate calls, hands the API only
     * the request object, not the context.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getKpiTrendOfZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.getKpiTrendOfZone(param);
    }

    /**
     * getContactInfo and getScrollerSpeed take no input and drop the context, so each is forwarded
     * with no arguments at all.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getContactInfo(Context cx) {
        return EasyHealthyBuildingApi.getContactInfo();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getScrollerSpeed(Context cx) {
        return EasyHealthyBuildingApi.getScrollerSpeed();
    }

    /**
     * getKpiLinkedPointsOfZone and getAllPointsOfZone both return JSONArrays and, unlike
     * getKpiTrendOfZone, forward the caller's context along with the request.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getKpiLinkedPointsOfZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.getKpiLinkedPointsOfZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getAllPointsOfZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.getAllPointsOfZone(param, cx);
    }

    /**
     * checkAlarmConsoleRecipient, like getHbTotalAlarmsCount and checkHonAlarmFeatureLicense
     * further down, is called with no arguments; the context it receives is not passed on.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject checkAlarmConsoleRecipient(Context cx) {
        return EasyHealthyBuildingApi.checkAlarmConsoleRecipient();
    }

    /**
     * getNotificationCounts names its request jsonObject rather than param and forwards only that
     * object.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getNotificationCounts(JSONObject jsonObject, Context cx) {
        return EasyHealthyBuildingApi.getNotificationCounts(jsonObject);
    }

    /**
     * addNiagaraExtensions and removeNiagaraExtensions form a pair with the same shape: the
     * request plus the caller's context, both forwarded.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject addNiagaraExtensions(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.addNiagaraExtensions(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject removeNiagaraExtensions(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.removeNiagaraExtensions(param, cx);
    }

    /**
     * getBuildingImage takes no request and returns the API's JSONObject as it is.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getBuildingImage(Context cx) {
        return EasyHealthyBuildingApi.getBuildingImage();
    }

    /**
     * isSchedule names its request obj and, like the validate calls, passes the request alone,
     * without the context.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject isSchedule(JSONObject obj, Context cx) {
        return EasyHealthyBuildingApi.isSchedule(obj);
    }

    /**
     * buildingNotifications takes no request, unlike getNotificationCounts above, which receives a
     * JSON object.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject buildingNotifications(Context cx) {
        return EasyHealthyBuildingApi.buildingNotifications();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getHbTotalAlarmsCount(Context cx) {
        return EasyHealthyBuildingApi.getHbTotalAlarmsCount();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject checkHonAlarmFeatureLicense(Context cx) {
        return EasyHealthyBuildingApi.checkHonAlarmFeatureLicense();
    }

    /**
     * updateZone and addZone forward the request and the caller's context, like the other
     * zone-changing calls.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject updateZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.updateZone(param, cx);
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject addZone(JSONObject param, Context cx) {
        return EasyHealthyBuildingApi.addZone(param, cx);
    }

    /**
     * getDefaultRangeKPI takes no input, while getCustomRangeKPI below takes a request and the
     * context; both answer with a JSONArray.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getDefaultRangeKPI(Context cx) {
        return EasyHealthyBuildingApi.getDefaultRangeKPI();
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONArray getCustomRangeKPI(JSONObject param, Context cx) {
        // The custom-range getter forwards the context, though the matching setter below does not.
        return EasyHealthyBuildingApi.getCustomRangeKPI(param, cx);
    }

    /**
     * setCustomRangeKPI is the only call here that returns void and the only one with a second
     * argument besides the request: the zone id arrives as a separate int rather than inside the
     * JSON, and both go to the API while the context is dropped.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static void setCustomRangeKPI(JSONObject param, int zoneId, Context cx) {
        EasyHealthyBuildingApi.setCustomRangeKPI(param, zoneId);
    }

    /**
     * The last two calls go to EasyHealthyBuildingLicenseUtil instead of EasyHealthyBuildingApi;
     * getLicenseDetailsInJson takes no input and returns that utility's JSONObject.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getLicenseDetailsInJson(Context cx) {
        return EasyHealthyBuildingLicenseUtil.getLicenseDetailsInJson();
    }

    /**
     * startTrial is called with no arguments, so the caller's context never reaches the licence
     * utility; the JSONObject it returns is sent back as it is.
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject startTrial(Context cx) {
        return EasyHealthyBuildingLicenseUtil.startTrial();
    }
}
