/*
 * Writes new values to a batch of writable control points through their set action, and returns
 * the per-point results as a JSON string. update() resets the per-call state and calls
 * processControlPoint for each entry. processControlPoint checks the point with
 * getControlPointStateForUpdate, decides whether to track the write using
 * doWeNeedToWaitForUpdate(point, true), and dispatches on point type. Enum text is mapped to an
 * ordinal, and string text is screened for special characters, before the write. When the loop
 * ends, even with an exception, the tracked maps go to checkOutValueUpdated with a deadline of now
 * plus the configured wait time, then to loadAllFailedPoints, and are cleared and set to null.
 */
package com.honeywell.galileo.point.operations;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;

public class PointUpdate implements PointOperationInterface {

    private BPointListViewService service; // points are tied to this service
    private long waitTime;
    /**
     * Per-call tracking maps keyed by handle; they are null outside update().
     */
    private Map<String, PointWriteSubscriber> map;
    private Map<String, JSONObject> writeStatusMap;
    private Map<String, BControlPoint> mapOfControlPoints;
    /**
     * Handles already reported as failed in this call; it caps failure entries at one per handle.
     */
    private List<String> handles = new ArrayList<String>();

    public PointUpdate(BPointListViewService viewService) {
        this.service = viewService;
    }

    public String update(JSONArray pointsData) {
    	// Cleared so that handles from a previous call do not suppress this call's error entries.
    	handles.clear();
        JSONArray logs = new JSONArray();
        this.waitTime = service.getPointUpdateWaitTime().getMillis();
        this.map = new HashMap<String, PointWriteSubscriber>();
        this.writeStatusMap = new HashMap<String, JSONObject>();
        this.mapOfControlPoints = new HashMap<String, BControlPoint>();

        try {
            for (int i = 0; i < pointsData.length(); i++) {
                String handle = pointsData.getJSONObject(i).get("handle").toString();
                // Values arrive as text, and each point type parses them in its own way.
                String value = pointsData.getJSONObject(i).get("value").toString();

                try {
                    processControlPoint(handle, value, logs);
                } catch (UnresolvedException ure) {
                    PointListUtil.LOG.log(Level.SEVERE, "Unable to find the control point.", ure);
                    if (!handles.contains(handle)) {
                        handles.add(handle);
                        logs.put(createErrorJSONObject(handle, "Failed",
                                "Unable to find control point.", ""));
                    }
                } catch (Exception e) {
                    PointListUtil.LOG.log(Level.SEVERE, "Point set failed", e);
                    if (!handles.contains(handle)) {
                        handles.add(handle);
                        logs.put(createErrorJSONObject(handle, "Failed", "Unable to update the point value.", ""));
                    }
                }
            }
        } finally {
            // Absolute deadline in Clock.ticks() milliseconds; for example, a 2000 ms wait at tick
            // 10,000 gives 12,000.
            long internalTimer = this.waitTime + Clock.ticks();
            // Must run before the maps are cleared, because it and loadAllFailedPoints read the
            // tracked entries.
            checkOutValueUpdated(internalTimer, this.map, this.writeStatusMap, this.mapOfControlPoints,
                    logs);
            loadAllFailedPoints(this.writeStatusMap, logs);
            this.map.clear();
            this.writeStatusMap.clear();
            this.mapOfControlPoints.clear();
            this.map = null;
            this.writeStatusMap = null;
            this.mapOfControlPoints = null;
        }

        return logs.toString();
    }

    private void processControlPoint(String handle, String value, JSONArray logs) {
        BControlPoint point = (BControlPoint) BOrd.make(handle).resolve(this.service).get();
        // A null message means the point may be set; otherwise it is the failure text.
        String message = getControlPointStateForUpdate(point);
        boolean needsToWaitForUpdate = false;
        if (message == null) {
                // The write is tracked only when doWeNeedToWaitForUpdate returns false; after a
                // state error the point is not written.
                if (!doWeNeedToWaitForUpdate(point, true)) {
                    needsToWaitForUpdate = true;
                }
        } else {
            // Process the errors.
            if (!handles.contains(handle)) {
                handles.add(handle);
                logs.put(createErrorJSONObject(handle, "Failed", message, PointListUtil
                        .getPointValue(point)));
            }
            return;
        }
        // Enum points take their own path because the text may match no ordinal.
        if (point instanceof BEnumPoint) {
            processEnumWritable(point, handle, value, logs, needsToWaitForUpdate);
        } else {
            processOtherWritablePoints(point, handle, value, logs, needsToWaitForUpdate);
        }
    }
    /**
     * Handles numeric, boolean and string points; a writable point of any other type gets no write
     * and no result entry.
     */
    private void processOtherWritablePoints(BControlPoint point, String handle, String value, JSONArray logs,
            boolean needsToWaitForUpdate) {
        /* Writable Numeric point */
        if (point instanceof BNumericPoint) {
            // The subscriber is registered before the set action runs, so it is in place when the
            // new value arrives.
            subscribeMe(point, handle, value, needsToWaitForUpdate);
            // BDouble.make builds the value from the text; text that does not parse throws, and
            // update() reports it as "Unable to update the point value.".
            point.invoke(point.getAction("set"), BDouble.make(value));
            sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);
        } else if (point instanceof BBooleanPoint) {
            /* Writable Boolean point */
            subscribeMe(point, handle, value, needsToWaitForUpdate);
            point.invoke(point.getAction("set"), BBoolean.make(value));
            sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);
        } else if (point instanceof BStringPoint) {
            /* Writable String point */
            if (PointListUtil.validInputForSpecialCharacters(value)) {
                subscribeMe(point, handle, value, needsToWaitForUpdate);
                point.invoke(point.getAction("set"), BString.make(value));
                sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);
            } else {
                if (!handles.contains(handle)) {
                    handles.add(handle);
                    logs.put(createErrorJSONObject(handle, "Failed",
                            "Please enter valid input. Avoid these characters [<>'\"/&]", point
                            .getOutStatusValue().getValueValue().toString()));
                }
            }
        }
    }
    /**
     * Does nothing unless the write is tracked; otherwise it puts the point in all three maps
     * under its handle, with an initial status taken before the write.
     */
    private void subscribeMe(BControlPoint point, String handle, String value, boolean needsToWaitForUpdate) {
        if (needsToWaitForUpdate) {
            /*
             * Subscribe to the point and register it, so that the write can be tracked until
             * the new value takes effect or the wait time runs out.
             */
            PointWriteSubscriber monitor = new PointWriteSubscriber(this.waitTime);
            monitor.subscribe(point);
            monitor.setValueToBeWritten(value);
            this.mapOfControlPoints.put(handle, point);
            this.map.put(handle, monitor);
            this.writeStatusMap.put(handle, createInitialJSONObject(handle, PointListUtil
                    .getPointValue(point)));
        }
    }
    private void processEnumWritable(BControlPoint point, String handle, String value, JSONArray logs,
            boolean needsToWaitForUpdate) {
        int ordinal = PointListUtil.getOrdinal(point, value);// GET THE INTERGER VALUE BASED ON THE INPUT FROM UI-SCREEN.
        // -1 means the text matched no state of the enum point; it is reported with the current
        // value, and nothing is written.
        if (ordinal == -1) {
            if (!handles.contains(handle)) {
                handles.add(handle);
                logs.put(createErrorJSONObject(handle, "Failed", "Invalid input received.", PointListUtil
                        .getPointValue(point)));
            }
        } else {
            subscribeMe(point, handle, value, needsToWaitForUpdate);
            // The ordinal is wrapped as a BDynamicEnum for the set action.
            point.invoke(point.getAction("set"), BDynamicEnum.make(ordinal));
            sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);
        }
    }
}
