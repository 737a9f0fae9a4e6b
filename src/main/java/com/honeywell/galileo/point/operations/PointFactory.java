/*
 * Takes a JSON point-operation request and either applies one operation code to every listed
 * point, or sorts each point into set or override and runs both groups. An actions request
 * (operationSource "1") names the operation once for all points. Any other source takes the inline
 * path, which resolves each point handle against the point list view service and classifies the
 * point by its proxy extension. Driver points are matched to a configuration by network type name
 * and then to that network's rules in the service's config map. Points without a driver extension
 * are matched by slot path prefix against each configuration's network list, and anything not
 * positively matched becomes an override.
 */
package com.honeywell.galileo.point.operations;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.config.BPointListViewConfiguration;
import com.honeywell.galileo.point.config.ConfigData;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.batchJob.BValueList;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public class PointFactory {

    /**
     * SET, OVERRIDE and AUTO are the operation codes, and they are also the keys of the
     * classification map. ACTIONS is compared only with operationSource, never with operation, so
     * its sharing the string "1" with OVERRIDE causes no clash.
     */
    public static final String SET = "0";
    public static final String OVERRIDE = "1";
    public static final String AUTO = "2";
    private static final String ACTIONS = "1";

    /**
     * Always returns a JSON array string of per-point log objects. A null request yields a single
     * "Data not found" entry, and any operationSource other than "1", including "0", is handled as
     * inline.
     */
    public String pointOperations(final JSONObject jsonData) {

        JSONArray logs = new JSONArray();
        JSONObject log = new JSONObject();
        String operationSource;

        if (null != jsonData) {

            // The service is looked up once per request and passed down, so point resolution and
            // configuration lookup both use the same instance.
            BPointListViewService viewService = (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
            operationSource = jsonData.get("operationSource").toString();

            if (ACTIONS.equals(operationSource)) {
                return processActionsRequest(jsonData, viewService);
            } else {
                return processInlineRequest(jsonData, viewService);
            }

        } else {
            log.put("message", "Data not found");
            logs.put(log);
        }
        return logs.toString();

    }

    private String processActionsRequest(final JSONObject jsonData, final BPointListViewService viewService) {

        String operation = jsonData.get("operation").toString();
        // The points value is turned back into text and parsed again, so a nested array and a
        // string holding an array are both accepted.
        JSONArray pointJsonArray = new JSONArray(jsonData.get("points").toString());

        if (operation.equals(SET)) {
            PointUpdate pointUpdate = new PointUpdate(viewService);
            return pointUpdate.update(pointJsonArray);
        } else if (operation.equals(OVERRIDE)) {
            PointOverride override = new PointOverride(viewService);
            return override.override(pointJsonArray);
        } else if (operation.equals(AUTO)) {
            PointRelinquish relinquish = new PointRelinquish(viewService);
            return relinquish.relinquish(pointJsonArray);
        } else {
            // An operation code other than "0", "1" or "2" processes no points and reports only
            // "Data not found".
            JSONArray logs = new JSONArray();
            JSONObject log = new JSONObject();
            log.put("message", "Data not found");
            logs.put(log);
            return logs.toString();
        }

    }

    /**
     * Each handler returns a JSON array string, which is parsed back so the override results can
     * be appended after the set results. The output therefore lists set points first whatever the
     * input order, and HashMap iteration order does not matter. Points that could not be
     * classified are absent from the output.
     */
    private String processInlineRequest(final JSONObject jsonData, final BPointListViewService viewService) {

        JSONArray setOutput = new JSONArray();
        JSONArray overrideOutput = new JSONArray();

        Map<String, JSONArray> map = processInputData(jsonData, viewService);

        Set<Map.Entry<String, JSONArray>> entrySet = map.entrySet();
        for (Map.Entry<String, JSONArray> entry: entrySet) {
            if (SET.equals(entry.getKey())) {
                PointUpdate pointUpdate = new PointUpdate(viewService);
                setOutput = new JSONArray(pointUpdate.update(entry.getValue()));
            }
            if (OVERRIDE.equals(entry.getKey())) {
                PointOverride override = new PointOverride(viewService);
                overrideOutput = new JSONArray(override.override(entry.getValue()));
            }
        }

        for (int index = 0; index < overrideOutput.length(); index++) {
            setOutput.put(overrideOutput.getJSONObject(index));
        }
        return setOutput.toString();

    }

    /**
     * Groups the request's points by their classified operation. For example, with point A
     * classified set, B override and C unresolvable, the result is {"0":[A], "1":[B]} and C is
     * dropped without any log entry.
     */
    private Map<String, JSONArray> processInputData(final JSONObject jsonData, final BPointListViewService viewService) {
        JSONArray pointJsonArray = new JSONArray(jsonData.get("points").toString());

        Map<String, JSONArray> output = new HashMap<>();
        for (int index = 0; index < pointJsonArray.length(); index++) {
            JSONObject object = pointJsonArray.getJSONObject(index);
            String operation = validateConfigurations(object.get("handle").toString(), viewService);
            if (operation != null) {
                JSONArray jsonArray = output.get(operation);
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                jsonArray.put(object);
                // Putting the array back is needed only the first time a key is seen; on later
                // points the same array is re-put unchanged.
                output.put(operation, jsonArray);
            }
        }

        return output;
    }

    /**
     * The handle is resolved as an ord relative to the service. A bad ord, or a target that is not
     * a control point and fails the cast, is caught and logged at FINER, and the null result makes
     * the caller skip the point.
     */
    private String validateConfigurations(final String handle, final BPointListViewService viewService) {
        String output = null;
        try {
            BControlPoint point = (BControlPoint) BOrd.make(handle).resolve(viewService).get();

            if (point != null) {
                output = validateConfigurations(point, viewService);
                if (PointListUtil.LOG.isLoggable(Level.FINEST)) {
                    PointListUtil.LOG.log(Level.FINEST, String.format("Path: %s\tIdentified Action: %s", point.getSlotPath().toString(), output));
                }
            }
        } catch (Exception exp) {
            if (PointListUtil.LOG.isLoggable(Level.FINER)) {
                PointListUtil.LOG.log(Level.FINER, "Error while validating configurations.", exp);
            }
        }
        return output;
    }

    private String validateConfigurations(final BControlPoint controlPoint, final BPointListViewService viewService) {

        // Only a real driver BProxyExt leads to network-based configuration. A null extension or
        // any other extension type goes to slot-path matching instead.
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        if (!(proxyExt instanceof BNullProxyExt) && proxyExt instanceof BProxyExt) {
            BProxyExt ext = (BProxyExt) proxyExt;
            BDeviceNetwork network = ext.getNetwork();
            BPointListViewConfiguration configuration = findConfigurationForNetwork(network, viewService);

            // A driver point whose network type has no configuration is always overridden, never
            // set.
            if (configuration == null) {
                if (PointListUtil.LOG.isLoggable(Level.FINEST)) {
                    PointListUtil.LOG.log(Level.FINER, String.format("No configurations found for this point" + "%s", controlPoint.getSlotPath().toString()));
                }
                return OVERRIDE;
            }
            return checkForPointTypes(configuration, controlPoint, viewService);

        } else {
            return validateOtherPointsWithOutExt(controlPoint, viewService);
        }

    }

    /**
     * The first configuration, in child order, whose network type string equals the type name of
     * the point's network wins. Returns null when none match.
     */
    private BPointListViewConfiguration findConfigurationForNetwork(final BDeviceNetwork network, final BPointListViewService viewService) {
        BPointListViewConfiguration[] configurations = viewService.getChildren(BPointListViewConfiguration.class);

        for (BPointListViewConfiguration configuration: configurations) {

            if (configuration.getConfiguration().getNetworkType().equals(network.getType().getTypeName())) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * The configuration's point type is a comma-separated list. The rules stored in the config map
     * for the same network type are tried in order, and the first rule whose point type is listed
     * and whose check passes gives SET. The split does not trim, so "AI, User Defined" yields "
     * User Defined" with a leading space, which will not match a rule type of "User Defined".
     */
    private String checkForPointTypes(final BPointListViewConfiguration configuration, final BControlPoint controlPoint, final BPointListViewService viewService) {

        String pointType = configuration.getConfiguration().getPointType();
        String networkType = configuration.getConfiguration().getNetworkType();

        List<String> pointTypeList = Arrays.asList(pointType.split(","));

        Map<String, List<ConfigData>> map = viewService.getConfigMap();

        List<ConfigData> list = map.get(networkType);

        for (ConfigData data: list) {

            if (pointTypeList.contains(data.getPointType())) {
                if (SET.equals(validateRules(data, controlPoint))) {
                    return SET;
                }
            }
        }
        return OVERRIDE;
    }

    private String validateRules(final ConfigData data, final BControlPoint controlPoint) {

        // A "User Defined" rule gives SET at once for trend user points. For any other point, the
        // same rule still falls through to the ordinary property check below.
        if ("User Defined".equalsIgnoreCase(data.getPointType()) && isTrendUserDefinedPoint(controlPoint)) {

            if (PointListUtil.LOG.isLoggable(Level.FINEST)) {
                PointListUtil.LOG.log(Level.FINEST, String.format("Identified as a user defined point. %s", controlPoint.getSlotPath().toString()));
            }
            return SET;

        } else if (SET.equals(validateOtherPointTypes(data, controlPoint))) {
            return SET;
        }

        return OVERRIDE;

    }

    private String validateOtherPointTypes(final ConfigData data, final BControlPoint controlPoint) {

        String pointType;

        // An empty or "." property location means the property is read directly on the control
        // point. Any other location is a dot-separated path walked from the point.
        if (!("".equals(data.getPropertyLocation())) && !(".".equals(data.getPropertyLocation()))) {

            // Walk the dot separated property location, "parent" moves one level up
            String[] tokens = data.getPropertyLocation().split("\\.");
            // For example, the location "parent.ext" moves to the point's parent component and
            // then to its escaped "ext" slot, and the rule's property name is then read there.
            // Each step assumes the slot exists and is a BComplex.
            BComplex component = controlPoint;

            for (String token: tokens) {
                if ("parent".equalsIgnoreCase(token)) {
                    component = component.getParentComponent();
                } else {
                    component = (BComplex) component.get(SlotPath.escape(token));
                }
            }
            pointType = findPointType(component, data.getPropertyName());

        } else {
            // The property is compared as its string form, so rule values must match toString
            // output.
            pointType = controlPoint.get(SlotPath.escape(data.getPropertyName())).toString();
        }

        if (pointType != null && isConfigurationValid(data, pointType)) {
            return SET;
        } else {
            return OVERRIDE;
        }
    }

    /**
     * When the property holds a BACnet object identifier, the rule is compared against the tag of
     * its object type rather than the identifier's full string. Any other value is compared by its
     * string form. The identifier lookup uses the raw property name, while the string lookups
     * escape it.
     */
    private String findPointType(final BComplex inputObject, final String propertyName) {
        String output = null;

        if (inputObject instanceof BValue) {
            BValue value = inputObject.get(propertyName);

            if (value instanceof BBacnetObjectIdentifier) {
                BBacnetObjectIdentifier objIdentifier = (BBacnetObjectIdentifier) value;
                output = BBacnetObjectType.tag(objIdentifier.getObjectType());
            } else {
                output = inputObject.get(SlotPath.escape(propertyName)).toString();
            }

        } else {
            output = inputObject.get(SlotPath.escape(propertyName)).toString();
        }

        return output;
    }

    /**
     * Each condition type is checked on its own, and type names are matched without regard to
     * case. Equals ignores case in the value, but StartsWith, EndsWith and Contains do not. An
     * unknown type gives false. For example, StartsWith "AI" passes for "AI_Zone1" and fails for
     * "ai_zone1".
     */
    private boolean isConfigurationValid(final ConfigData data, final String actualData) {
        boolean output = false;

        if (PointListUtil.LOG.isLoggable(Level.FINEST)) {
            PointListUtil.LOG.log(Level.FINEST, String.format("Condition Type: %s - Expected value: %s - Actual value: %s", data.getConditionType(), data.getConditionValue(), actualData));
        }

        if ("StartsWith".equalsIgnoreCase(data.getConditionType()) && actualData.startsWith(data.getConditionValue())) {
            output = true;
        }

        if ("Equals".equalsIgnoreCase(data.getConditionType()) && actualData.equalsIgnoreCase(data.getConditionValue())) {
            output = true;
        }

        if ("EndsWith".equalsIgnoreCase(data.getConditionType()) && actualData.endsWith(data.getConditionValue())) {
            output = true;
        }

        if ("Contains".equalsIgnoreCase(data.getConditionType()) && actualData.contains(data.getConditionValue())) {
            output = true;
        }

        return output;
    }

    private boolean isTrendUserDefinedPoint(final BControlPoint controlPoint) {

        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        // Both tests must hold: the extension's type string must be "TrendN4:TrendProxyExt" in any
        // case, and the point name must begin with the case-sensitive prefix "USR_".
        return "TrendN4:TrendProxyExt".equalsIgnoreCase(proxyExt.getType().toString()) && controlPoint.getName().startsWith("USR_");
    }

    private String validateOtherPointsWithOutExt(final BControlPoint controlPoint, final BPointListViewService viewService) {

        BPointListViewConfiguration[] configurations = viewService.getChildren(BPointListViewConfiguration.class);
        String output = null;

        // Every configuration is tried; a configuration that does not match (null) leaves the
        // earlier result in place, and once one gives SET no later one turns it into OVERRIDE.
        // A configuration that throws is logged and leaves the earlier result in place.
        for (BPointListViewConfiguration configuration: configurations) {
            try {
                String result = validateOtherPointsWithOutExt(controlPoint, configuration, viewService);
                if (result != null && !SET.equals(output)) {
                    output = result;
                }
            } catch (Exception exp) {
                if (PointListUtil.LOG.isLoggable(Level.FINER)) {
                    PointListUtil.LOG.log(Level.FINER, "Error while finding the action for niagara points/points doesn't have ext.", exp);
                }
            }
        }

        // A null result, whether from no match or no configurations, becomes OVERRIDE.
        return output == null ? OVERRIDE : output;
    }

    private String validateOtherPointsWithOutExt(final BControlPoint controlPoint, final BPointListViewConfiguration configuration, final BPointListViewService viewService) {

        String output = null;
        String slotPath = controlPoint.getSlotPath().toString();

        BValueList valueList = configuration.getNetworkList();
        BValue[] paths = valueList.toArray();

        for (BValue path: paths) {

            // Slot path and list entries are compared as plain string prefixes. For example, an
            // entry "/Drivers" also matches "/DriversB/p1". Several matching entries recompute the
            // same result.
            if (slotPath.startsWith(path.toString())) {
                output = findActionTypeForPointsWithoutExt(controlPoint, configuration, viewService);
            }
        }
        return output;
    }

    private String findActionTypeForPointsWithoutExt(final BControlPoint controlPoint, final BPointListViewConfiguration configuration, final BPointListViewService viewService) {

        String output = null;
        List<String> pointTypeList = Arrays.asList(configuration.getConfiguration().getPointType().split(","));

        // With the null proxy extension, the result is SET only if the configuration lists
        // "Niagara Points"; otherwise it is OVERRIDE.
        if (controlPoint.getProxyExt() instanceof BNullProxyExt) {

            output = OVERRIDE;
            if (pointTypeList.contains("Niagara Points")) {
                output = SET;
            }
            if (PointListUtil.LOG.isLoggable(Level.FINEST)) {
                PointListUtil.LOG.log(Level.FINEST, String.format("Identified as a niagara point: %s", controlPoint.getSlotPath().toString()));

                PointListUtil.LOG.log(Level.FINEST, String.format("Path: %s\tIdentified Action: %s", controlPoint.getSlotPath().toString(), output));

            }

        } else if (!OVERRIDE.equalsIgnoreCase(checkForPointTypes(configuration, controlPoint, viewService))) {
            // Other non-driver extensions go through the rule check, where any non-OVERRIDE result
            // becomes SET. A failed check leaves null, which lets the caller fall back to
            // OVERRIDE.
            output = SET;
        }

        return output;
    }

}
