/*
 * Default helpers shared by point write operations: status checks that return localized failure
 * text, builders for per-point JSON log entries, a polling loop that waits for subscribed writes
 * to land, and rules that decide whether a write must be waited for. Every log entry is a JSON
 * object with handle, status, message and value. A pending entry starts as Failed and is switched
 * to Success in place once its write is observed. Whether to wait depends on the point's override
 * state or, for commandable points on a BACnet network, on a priority setting held by one specific
 * tuning policy type.
 */
package com.honeywell.galileo.point.operations;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.common.ReadPointDetails;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * This Interface holds the related methods for point operation.
 *
 */
public interface PointOperationInterface {

    /**
     * Returns the state of a point that is about to be updated.
     * @param controlPoint The controlPoint to be checked.
     * @return text for a missing, disabled, down or stale point; otherwise null.
     */
    default String getControlPointStateForUpdate(final BControlPoint controlPoint) {

        Lexicon lexicon = PointListUtil.getLexiconReference();
        String output;

        // The checks run in the order disabled, down, stale, and the first match wins, so a point
        // that is both disabled and down reports disabled. A null point reports the not-found
        // text.
        if (controlPoint != null) {
            BStatus status = controlPoint.getStatus();

            if (status.isDisabled()) {
                output = lexicon.getText("point.disabled.state");
                return output;
            }

            if (status.isDown()) {
                output = lexicon.getText("point.down.state");
                return output;
            }

            if (status.isStale()) {
                output = lexicon.getText("point.stale.state");
                return output;
            }

        } else {
            output = lexicon.getText("point.not.found");
            return output;
        }

        // Null is the signal that the point may be written.
        return null;
    }

    /**
     * Returns the state of a point.
     * @param controlPoint The controlPoint to be checked.
     * @return text for a missing, disabled, down or stale point; otherwise null.
     */
    default String getControlPointState(final BControlPoint controlPoint) {

        Lexicon lexicon = PointListUtil.getLexiconReference();
        String output;

        if (controlPoint != null) {
            BStatus status = controlPoint.getStatus();

            if (status.isDisabled()) {
                output = lexicon.getText("point.disabled.state");
                return output;
            }

            if (status.isDown()) {
                output = lexicon.getText("point.down.state");
                return output;
            }

            if (status.isStale()) {
                output = lexicon.getText("point.stale.state");
                return output;
            }

        } else {
            output = lexicon.getText("point.not.found");
            return output;
        }

        return null;
    }

    /**
     * createErrorJSONObject.
     * @param handle BOrd of the point or handle.
     * @param status status state.
     * @param message message.
     * @param value value.
     * @return JSON Object.
     */
    default JSONObject createErrorJSONObject(final String handle, final String status, final String message, final String value) {

        // Uses the same four keys as the initial and success entries, so every log object has one
        // shape whatever its outcome.
        JSONObject output = new JSONObject();

        output.put("handle", handle);
        output.put("status", status);
        output.put("message", message);
        output.put("value", value);

        return output;
    }

    /**
     * createInitialJSONObject.
     * @param handle BOrd of the point or handle
     * @param oldValue oldValue.
     * @return JSON Object.
     */
    default JSONObject createInitialJSONObject(final String handle, final String oldValue) {

        // An entry starts as Failed with the old value, so a write that is never confirmed is
        // still reported, with the value left unchanged.
        Lexicon lexicon = PointListUtil.getLexiconReference();
        JSONObject output = new JSONObject();

        output.put("handle", handle);
        output.put("status", "Failed");
        output.put("message", lexicon.getText("point.update.failed"));
        output.put("value", oldValue);

        return output;
    }

    /**
     * updateSuccessStatus.
     * @param logs JSONArray.
     * @param input JSONObject.
     * @param newValue newValue.
     */
    default void updateSuccessStatus(final JSONArray logs, final JSONObject input, final String newValue) {

        Lexicon lexicon = PointListUtil.getLexiconReference();

        // Changes the given object in place and then appends it. If that object is already in
        // logs, it will appear there twice.
        input.put("status", "Success");
        input.put("message", lexicon.getText("point.update.success"));
        input.put("value", newValue);
        logs.put(input);
    }

    /**
     * unSubscribeControlPoint.
     * @param ctrlPoint BControlPoint.
     * @param monitor PointWriteSubscriber.
     */
    default void unSubscribeControlPoint(final BControlPoint ctrlPoint, final PointWriteSubscriber monitor) {

        // A null point is skipped. The monitor is used without a null check.
        if (ctrlPoint != null) {
            monitor.unsubscribe(ctrlPoint);
        }
    }

    /**
     * loadAllFailedPoints.
     * @param writeStatusMap Map.
     * @param logs JSONArray.
     */
    default void loadAllFailedPoints(final Map<String, JSONObject> writeStatusMap, final JSONArray logs) {

        Set<Map.Entry<String, JSONObject>> set = writeStatusMap.entrySet();

        // Whatever entries are still left are appended, in the map's iteration order.
        if (!set.isEmpty()) {
            for (Map.Entry<String, JSONObject> entry: set) {
                JSONObject object = entry.getValue();
                logs.put(object);
            }
        }
    }

    /**
     * checkOutValueUpdated.
     * @param internalTimer internalTimer.
     * @param map Map.
     * @param writeStatusMap Map.
     * @param mapOfControlPoints Map.
     * @param logs JSONArray.
     */
    default void checkOutValueUpdated(final long internalTimer, final Map<String, PointWriteSubscriber> map, final Map<String, JSONObject> writeStatusMap,
            final Map<String, BControlPoint> mapOfControlPoints, final JSONArray logs) {

        // Rescans all pending monitors again and again, with no pause, until every write has been
        // seen or Clock.ticks() reaches internalTimer.
        while (Clock.ticks() < internalTimer && !map.isEmpty()) {
            Iterator<Map.Entry<String, PointWriteSubscriber>> iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, PointWriteSubscriber> entry = iterator.next();
                String handle = entry.getKey();
                PointWriteSubscriber monitor = entry.getValue();

                // A confirmed write is moved to logs as Success and removed from all three maps.
                // iterator.remove is used so the map can shrink during the scan without a
                // ConcurrentModificationException.
                if (monitor.isValueWritten()) {

                    JSONObject object;
                    object = writeStatusMap.get(handle);
                    updateSuccessStatus(logs, object, monitor.getNewValue());

                    writeStatusMap.remove(handle);
                    iterator.remove();
                    unSubscribeControlPoint(mapOfControlPoints.get(handle), monitor);
                    mapOfControlPoints.remove(handle);
                    writeStatusMap.remove(handle);
                }
            }
        }

        // Writes that timed out are unsubscribed but stay in map and writeStatusMap, so their
        // Failed entries are still there for loadAllFailedPoints.
        if (!map.isEmpty()) {

            for (Iterator<Map.Entry<String, PointWriteSubscriber>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, PointWriteSubscriber> entry = iterator.next();
                String handle = entry.getKey();
                PointWriteSubscriber monitor = entry.getValue();
                unSubscribeControlPoint(mapOfControlPoints.get(handle), monitor);
            }
        }
    }

    /**
     * sendResponseWhenThereIsNoEffect.
     * @param needsToWaitForUpdate needsToWaitForUpdate.
     * @param bControlPoint BControlPoint.
     * @param logs JSONArray.
     * @param handle BOrd of the point or handle.
     */
    default void sendResponseWhenThereIsNoEffect(
            final boolean needsToWaitForUpdate, final BControlPoint bControlPoint, final JSONArray logs, final String handle) {

        Lexicon lexicon = PointListUtil.getLexiconReference();

        // When no wait is needed, success is reported at once, with the point's current value
        // instead of a confirmed new one.
        if (!(needsToWaitForUpdate)) {
            JSONObject object = new JSONObject();

            object.put("handle", handle);
            object.put("status", "Success");
            object.put("message", lexicon.getText("point.update.success"));
            object.put("value", PointListUtil.getPointValue(bControlPoint));

            logs.put(object);
        }

    }

    /**
     * isEmergencyOverridden.
     * @param controlPoint BControlPoint.
     * @return boolean.
     */
    default boolean isEmergencyOverridden(final BControlPoint controlPoint) {
        // Only a writable point that is overridden can count. It is an emergency override when its
        // active level ordinal is below 8, so ordinal 3 gives true and ordinal 10 gives false.
        if (controlPoint instanceof BIWritablePoint) {
            if (controlPoint.getStatus().isOverridden()) {
                BPriorityLevel level = ((BIWritablePoint) controlPoint).getActiveLevel();
                return level.getOrdinal() < 8;
            }
        }
        return false;
    }

    /**
     * doWeNeedToWaitForUpdate.
     * @param controlPoint BControlPoint.
     * @param checkForSet checkForSet.
     * @return boolean.
     */
    default boolean doWeNeedToWaitForUpdate(final BControlPoint controlPoint, final boolean checkForSet) {

        if (Objects.nonNull(controlPoint)) {
            BAbstractProxyExt proxyExt = controlPoint.getProxyExt();

            // Only a BACnet proxy on a BBacnetNetwork uses the tuning policy. Every other point
            // falls back to checkForSet: overridden status for a set, emergency override
            // otherwise.
            if (proxyExt instanceof BBacnetProxyExt) {
                BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
                BDeviceNetwork network = bacnetProxyExt.getNetwork();

                if (network instanceof BBacnetNetwork) {
                    return checkWriteSlotWithTuningPolicy((BBacnetNetwork) network, controlPoint, checkForSet);
                }
            }

        }
        return checkForSet ? isOverridden(controlPoint) : isEmergencyOverridden(controlPoint);

    }

    /**
     * checkWriteSlotWithTuningPolicy.
     * @param bacnetNetwork bacnetNetwork.
     * @param controlPoint controlPoint.
     * @param checkForSet checkForSet.
     * @return boolean.
     */
    default boolean checkWriteSlotWithTuningPolicy(final BBacnetNetwork bacnetNetwork, final BControlPoint controlPoint, final boolean checkForSet) {

        // The allowed margin above the PrioritySet ordinal is 1 when the ordinal is below 6 and 2
        // otherwise. For example, ordinal 4 gives true for an active level of 5 or lower, and
        // ordinal 7 gives true for 9 or lower. With no matching policy or no PrioritySet, the
        // override fallback applies.
        if (isCommandablePoint(controlPoint)) {

            BBacnetTuningPolicyMap tuningPolicyMap = (BBacnetTuningPolicyMap) bacnetNetwork.getTuningPolicies();
            BBacnetTuningPolicy[] bacnetTuningPolicies = tuningPolicyMap.getChildren(BBacnetTuningPolicy.class);
            BComponent commandableProperties = getHonBacnetTuningPolicyProperties(bacnetTuningPolicies);

            if (Objects.nonNull(commandableProperties)) {
                BValue prioritySet = commandableProperties.get("PrioritySet");

                if (Objects.nonNull(prioritySet)) {
                    // This cast requires PrioritySet to hold a frozen enum.
                    BFrozenEnum frozenEnum = (BFrozenEnum) prioritySet;
                    final int ordinal = frozenEnum.getOrdinal();
                    final int activePriorityLevel = ReadPointDetails.getPriorityLevel(controlPoint);
                    int notBrobiddenLevel = (ordinal < 6 ? 1 : 2);
                    return ordinal + notBrobiddenLevel >= activePriorityLevel;
                }
            }

            return checkForSet ? isOverridden(controlPoint) : isEmergencyOverridden(controlPoint);

        } else {
            return checkForSet ? isOverridden(controlPoint) : isEmergencyOverridden(controlPoint);
        }
    }

    /**
     * getHonBacnetTuningPolicyProperties.
     * @param bacnetTuningPolicies BBacnetTuningPolicy[].
     * @return BComponent.
     */
    default BComponent getHonBacnetTuningPolicyProperties(final BBacnetTuningPolicy[] bacnetTuningPolicies) {
        // The first policy of the registered type that carries a non-null
        // PropertiesForCommandableObject wins. If that type is not in the registry, typeInfo
        // returns null and no policy matches.
        for (BBacnetTuningPolicy bacnetTuningPolicy: bacnetTuningPolicies) {

            if (bacnetTuningPolicy.getType().getTypeInfo().equals(typeInfo("honBACnetUtilities:HonBacnetTuningPolicy"))) {
                BValue propertieForCommandableObject = bacnetTuningPolicy.get("PropertiesForCommandableObject");

                if (Objects.nonNull(propertieForCommandableObject)) {
                    return (BComponent) propertieForCommandableObject;
                }
            }
        }
        return null;
    }

    /**
     * typeInfo.
     * @param type type.
     * @return TypeInfo.
     */
    default TypeInfo typeInfo(final String type) {
        try {
            return Sys.getRegistry().getType(type);
        } catch (RuntimeException ex) {
            // Registry failures are logged at FINER and turned into a null result instead of being
            // thrown.
            PointListUtil.LOG.log(Level.FINER, "Error while retriving type from registery Sys.getRegistry().getType(type) :\t" + ex.getMessage(), ex);
        }

        return null;
    }

    /**
     * isOverridden.
     * @param controlPoint controlPoint.
     * @return boolean.
     */
    default boolean isOverridden(final BControlPoint controlPoint) {
        return controlPoint.getStatus().isOverridden();
    }

    /**
     * isCommandablePoint.
     * @param controlPoint BControlPoint.
     * @return boolean.
     */
    default boolean isCommandablePoint(final BControlPoint controlPoint) {

        BValue property = controlPoint.get("AvailableBacnetProperties");

        if (Objects.nonNull(property)) {
            String propStr = property.toString();
            // The property's string form is split on ";" and each part is compared exactly. For
            // example, "85;87;111" gives true, while "187" does not.
            String[] splitStrings = propStr.split(";");

            for (String propertyID: splitStrings) {
                if ("87".equals(propertyID)) {
                    return true;
                }
            }
        }

        return false;
    }
}
