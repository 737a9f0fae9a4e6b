/*
 * Releases overrides on a batch of control points, handing them back to automatic control, and
 * reports the per-point results as a JSON string. relinquish() resets the per-call state. For each
 * entry, auto() checks the point's state, registers a PointWriteSubscriber when the release should
 * be tracked, and invokes either auto or emergencyAuto. When the loop ends, normally or with an
 * exception, the tracked maps go to checkOutValueUpdated with a deadline of now plus the
 * configured wait time, then to loadAllFailedPoints, and are cleared and set to null.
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

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Clock;

public class PointRelinquish implements PointOperationInterface {

    /**
     * Mode "0" invokes auto and mode "1" invokes emergencyAuto; any other mode invokes no action.
     */
    public static final String NORMAL = "0";
    public static final String EMERGENCY = "1";

    private static final String MODE = "mode";
    /**
     * Per-call tracking maps keyed by handle; they are null outside relinquish().
     */
    private Map<String, PointWriteSubscriber> map;
    private Map<String, JSONObject> writeStatusMap;
    private Map<String, BControlPoint> mapOfControlPoints;
    private BPointListViewService service; // points are tied to this service
    private long waitTime;
    /**
     * Handles already reported as failed in this call, so each handle gets at most one failure
     * entry.
     */
    private List<String> handles = new ArrayList<String>();

    public PointRelinquish(BPointListViewService viewService) {
        this.service = viewService;
    }

    public String relinquish(JSONArray pointsData) {
    	// Cleared so that handles from a previous call do not suppress this call's error entries.
    	handles.clear();
        JSONArray logs = new JSONArray();
        // Read once, so the deadline and every subscriber use the same wait time.
        this.waitTime = service.getPointUpdateWaitTime().getMillis();
        this.map = new HashMap<String, PointWriteSubscriber>();

        this.writeStatusMap = new HashMap<String, JSONObject>();
        this.mapOfControlPoints = new HashMap<String, BControlPoint>();

        try {
            for (int i = 0; i < pointsData.length(); i++) {
                String handle = pointsData.getJSONObject(i).get("handle").toString();
                String mode = pointsData.getJSONObject(i).get(MODE).toString();
                try {
                    auto(handle, mode, logs);
                } catch (UnresolvedException ure) {
                    PointListUtil.LOG.log(Level.SEVERE, "Unable to find the control point.", ure);
                    if (!handles.contains(handle)) {
                        handles.add(handle);
                        logs.put(createErrorJSONObject(handle, "Failed", "Unable to find control point.", ""));
                    }
                } catch (Exception e) {
                    PointListUtil.LOG.log(Level.SEVERE, "Failed to auto ", e);
                    if (!handles.contains(handle)) {
                        handles.add(handle);
                        logs.put(createErrorJSONObject(handle, "Failed", "Unable to update the point value.", ""));
                    }
                }
            }
        } finally {
            // Absolute deadline in Clock.ticks() milliseconds; for example, a 3000 ms wait at tick
            // 500,000 gives 503,000.
            long internalTimer = this.waitTime + Clock.ticks();

            // Runs before the maps are cleared, because both calls read the tracked entries.
            checkOutValueUpdated(internalTimer, this.map, this.writeStatusMap, this.mapOfControlPoints, logs);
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

    private void auto(String handle, String mode, JSONArray logs) {
        BControlPoint point = (BControlPoint) BOrd.make(handle).resolve(this.service).get();
        // A null message means the point may be released; otherwise it is the failure text.
        String message = getControlPointState(point);

        boolean needsToWaitForUpdate = false;
        if (message == null) {
            // An emergency release is always tracked; a normal release is tracked only when
            // isEmergencyOverridden reports no emergency override.
            if (mode.equals(EMERGENCY)) {
                needsToWaitForUpdate = true;
                // A release has no target value, so the expected value is null.
                subscribeMe(point, handle, null);
            } else {
                boolean pointEmergencyOverridden = isEmergencyOverridden(point);
                if (!pointEmergencyOverridden) {
                    needsToWaitForUpdate = true;
                    subscribeMe(point, handle, null);
                }
            }
        } else {
            // Process the error.
            if (!handles.contains(handle)) {
                handles.add(handle);
                // The error entry carries the point's current out value as text.
                logs.put(createErrorJSONObject(
                        handle,
                        "Failed",
                        message,
                        point.getOutStatusValue().getValueValue().toString()));
            }
            return;
        }
        if (mode.equals(NORMAL)) {
            point.invoke(point.getAction("auto"), null);
        } else if (mode.equals(EMERGENCY)) {
            point.invoke(point.getAction("emergencyAuto"), null);
        }
        sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);

    }

    /**
     * Puts the point in all three maps under its handle; the initial status holds the value read
     * before the release.
     */
    private PointWriteSubscriber subscribeMe(BControlPoint point, String handle, String value) {
        /*
         * Subscribe to the point and register it, so that the write can be tracked until the
         * new value takes effect or the wait time runs out.
         */
        PointWriteSubscriber monitor = new PointWriteSubscriber(this.waitTime);
        monitor.subscribe(point);
        monitor.setValueToBeWritten(value);
        this.mapOfControlPoints.put(handle, point);
        this.map.put(handle, monitor);
        this.writeStatusMap.put(handle, createInitialJSONObject(handle, PointListUtil.getPointValue(point)));
        return monitor;
    }
}
