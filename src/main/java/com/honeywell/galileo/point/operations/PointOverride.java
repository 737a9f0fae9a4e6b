/*
 * Applies emergency or timed manual overrides to a batch of writable control points described in a
 * JSON array, and returns the per-point results as a JSON string. override() resets the per-call
 * state. For each entry it resolves the point against the service, range-checks and rounds numeric
 * values using the point's min, max and precision facets, and hands the value to pointOverride.
 * pointOverride checks the point's state, registers a PointWriteSubscriber when the write should
 * be tracked, and invokes the action for that point type. After the loop, even when it ends with
 * an exception, the tracked maps are passed to checkOutValueUpdated with a deadline of now plus
 * the configured wait time, then to loadAllFailedPoints, and are then dropped; because all of this
 * state lives in instance fields, one instance must not run two calls at once.
 */
package com.honeywell.galileo.point.operations;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.exceptions.ViewDataFormatException;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BStringOverride;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;

public class PointOverride implements PointOperationInterface {

    private BPointListViewService service; // points are tied to this service

    /**
     * Tracked writes keyed by handle; this and the next two maps exist only while override() runs
     * and are null outside it.
     */
    private Map<String, PointWriteSubscriber> map;
    private Map<String, JSONObject> writeStatusMap;
    private Map<String, BControlPoint> mapOfControlPoints;
    /**
     * Wait time in milliseconds, read at the start of each call; it sets both the result deadline
     * and each subscriber's timeout.
     */
    private long waitTime;
    /**
     * Mode value that selects the emergency actions; any other mode string is handled as a manual
     * override.
     */
    public static final String EMERGENCY = "1";
    /**
     * Handles that already have a failure entry in this call, so each handle is reported as failed
     * at most once.
     */
    private List<String> handles = new ArrayList<String>();
    /**
     * Factor from the expiration given in seconds to milliseconds.
     */
    public static final int MILLIS = 1000;
  

    public PointOverride(BPointListViewService viewService) {
        this.service = viewService;
    }


    public String override(JSONArray pointsData) {
        // Cleared so that failures recorded in a previous call do not suppress entries in this
        // one.
        handles.clear();
        JSONArray logs = new JSONArray();

        this.waitTime = service.getPointUpdateWaitTime().getMillis();

        // Fresh maps for each call; subscribeMe fills them, and the finally block empties them and
        // sets them back to null.
        this.map = new HashMap<String, PointWriteSubscriber>();
        this.writeStatusMap = new HashMap<String, JSONObject>();
        this.mapOfControlPoints = new HashMap<String, BControlPoint>();

        try {
            for (int i = 0; i < pointsData.length(); i++) {
                String handle = pointsData.getJSONObject(i).get("handle").toString();
                String value;
                // A handle that does not resolve is logged as a failure and skipped, so the
                // remaining points are still processed.
                BControlPoint point;
                try {
                    point = (BControlPoint) BOrd.make(handle).resolve(this.service).get();
                } catch (UnresolvedException ure) {
                    PointListUtil.LOG.log(Level.SEVERE, "Unable to find the control point.", ure);
                    writeToLogs(handle, logs, "Unable to find control point.");
                    continue;
                }
                if (point instanceof BNumericPoint) {
                    // Each facet is converted to text and parsed; a missing min or max leaves
                    // that side open and a missing precision gives two decimals, as the point
                    // list shows values.
                    Float FacetMinVal = Float.valueOf(String.valueOf(
                            ((BNumericWritable) BOrd.make(handle).get(Sys.getStation())).getFacets().get("min", BString.make("-Infinity"))));
                    Float FacetMaxVal = Float.valueOf(String.valueOf(
                            ((BNumericWritable) BOrd.make(handle).get(Sys.getStation())).getFacets().get("max", BString.make("Infinity"))));
                    Integer FacetPreision = Integer.valueOf(String.valueOf(((BNumericWritable) BOrd
                            .make(handle).get(Sys.getStation())).getFacets().get("precision", BString.make("2"))));
                    Float numericValue;
                    try {
                        numericValue = Float.valueOf(pointsData.getJSONObject(i).get("value").toString());
                    } catch (NumberFormatException nfe) {
                        writeToLogs(handle, logs, "InvalidPoint");
                        continue;
                    }
                    // With min 0 and max 100, an input of 150 is logged as InvalidPoint and the
                    // point is skipped, so it is not overridden.
                    if (numericValue > FacetMaxVal || numericValue < FacetMinVal) {
                        writeToLogs(handle, logs, "InvalidPoint");
                        continue;
                    } else {
                        // The precision facet becomes the format width; for example, precision 0
                        // turns 72.4 into "72", and precision 1 turns 21.56 into "21.6".
                        value = String.format(Locale.ROOT, "%." + FacetPreision + "f", numericValue);
                    }
                } else {
                    // Non-numeric values pass through as text; the type-specific override methods
                    // parse them.
                    value = pointsData.getJSONObject(i).get("value").toString();
                }
                String mode = pointsData.getJSONObject(i).get("mode").toString();
                String expiration = pointsData.getJSONObject(i).get("expiration").toString();
                // Per-point failures are logged and recorded here so that the remaining points are
                // still processed.
                try {
                    pointOverride(handle, mode, value, expiration, logs);
                } catch (ViewDataFormatException vdfe) {
                    PointListUtil.LOG.log(Level.SEVERE, "Illegal characters received", vdfe);
                    writeToLogs(handle, logs, "Please enter valid input. Avoid these characters [<>'\"/&]");
                } catch (UnresolvedException ure) {
                    PointListUtil.LOG.log(Level.SEVERE, "Unable to find the control point.", ure);
                    writeToLogs(handle, logs, "Unable to find control point.");
                } catch (Exception e) {
                    PointListUtil.LOG.log(Level.SEVERE, "Failed to override", e);
                    writeToLogs(handle, logs, "Unexpected error.");
                }
            }
        } finally {
            // Absolute deadline on the Clock.ticks() millisecond base; for example, a 5000 ms wait
            // at tick 1,000,000 gives 1,005,000.
            long internalTimer = this.waitTime + Clock.ticks();

            // Both calls must run before the maps are cleared, because they read the tracked
            // entries.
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

 	/**
 	 * Records a failure only the first time a handle fails in this call, so the first message
 	 * wins; for example, an InvalidPoint entry stops a later "Unexpected error." for the same
 	 * handle.
 	 */
 	private void writeToLogs(String handle, JSONArray logs, String message) {
        if (!handles.contains(handle)) {
            handles.add(handle);
            logs.put(createErrorJSONObject(handle, "Failed", message, ""));
        }
    }


    /**
     * Turns an expiration in seconds into a BRelTime: "30" gives 30000 ms, and null or empty gives
     * BRelTime.DEFAULT; non-numeric text throws NumberFormatException, which override reports as
     * "Unexpected error.".
     */
    private BRelTime getOverrideExpiration(String overrideDuration) {

        if (null == overrideDuration || "".equals(overrideDuration)) {
            return BRelTime.DEFAULT;
        }
        long inMillis = Long.parseLong(overrideDuration) * (long)MILLIS;
        return BRelTime.make(inMillis);
    }

    private void pointOverride(String handle, String mode, String value, String expiration, JSONArray logs) {

        BControlPoint point = (BControlPoint) BOrd.make(handle).resolve(this.service).get();
        // A null message means the point may be written; otherwise the message is the failure text
        // reported for it.
        String message = getControlPointState(point);

        boolean needsToWaitForUpdate = false;
        if (message == null) {
            // Emergency writes are always tracked; manual writes are tracked only when
            // doWeNeedToWaitForUpdate(point, false) returns false.
            if (mode.equals(PointOverride.EMERGENCY)) {
                // Write command to emergency-override the point.
                needsToWaitForUpdate = true;
                subscribeMe(point, handle, value);
            } else {
                // Write command to manually override the point.
                boolean pointEmergencyOverridden = doWeNeedToWaitForUpdate(point, false);
                if (!pointEmergencyOverridden) {
                	needsToWaitForUpdate = true;
                	subscribeMe(point, handle, value);               	
                }
            }
        } else {
            // Process the errors.
            if (!handles.contains(handle)) {
                handles.add(handle);
                logs.put(createErrorJSONObject(handle, "Failed", message,
                        PointListUtil.getPointValue(point)));
            }
            return;
        }

        // Dispatches on point type; a point of any other type has no action invoked.
        if (point instanceof BNumericPoint) {
            /* Writable Numeric Point */
            overrideNumericPoint(mode, value, expiration, point);
        } else if (point instanceof BBooleanPoint) {
            /* Writable Boolean Point */
            overrideBooleanPoint(mode, value, expiration, point);
        } else if (point instanceof BStringPoint) {
            /* Writable String point */
            overrideStringPoint(mode, value, expiration, point);
        } else if (point instanceof BEnumPoint) {
            /* Writable Enum point */
            overrideEnumPoint(mode, value, expiration, point);
        }
        
        // Given the tracking flag decided above, after the action has been invoked.
        sendResponseWhenThereIsNoEffect(needsToWaitForUpdate, point, logs, handle);
    }


    private void overrideEnumPoint(String mode, String value, String expiration, BControlPoint point) {
        int ordinal = PointListUtil.getOrdinal(point, value);// GET THE INTERGER VALUE BASED ON THE INPUT FROM UI-SCREEN.
        // The ordinal from getOrdinal is used as it comes, with no check for an unmatched value.
        BDynamicEnum data = BDynamicEnum.make(ordinal);

        if (mode.equals(PointOverride.EMERGENCY)) {
            point.invoke(point.getAction("emergencyOverride"), data);
        } else {
            // The expiration is trimmed before parsing, so " 30 " is read as 30 seconds.
            BEnumOverride enumOverride = new BEnumOverride(getOverrideExpiration(expiration.trim()), data);
            point.invoke(point.getAction("override"), enumOverride);
        }
    }


    private void overrideStringPoint(String mode, String value, String expiration, BControlPoint point) {
        // Rejected text throws ViewDataFormatException, which override catches and reports with
        // this same message.
        if (!PointListUtil.validInputForSpecialCharacters(value)) {
            throw new ViewDataFormatException("Please enter valid input. Avoid these characters [<>'\"/&]");
        }

        if (mode.equals(PointOverride.EMERGENCY)) {
            point.invoke(point.getAction("emergencyOverride"), BString.make(value));
        } else {
            BStringOverride stringOverride = new BStringOverride(getOverrideExpiration(expiration.trim()), value);
            point.invoke(point.getAction("override"), stringOverride);
        }
    }


    private void overrideBooleanPoint(String mode, String value, String expiration, BControlPoint point) {
        // Four cases: emergency with true invokes emergencyActive, emergency with false invokes
        // emergencyInactive, and manual mode invokes active or inactive with a timed
        // BBooleanOverride.
        boolean isEmergencyMode = mode.equals(PointOverride.EMERGENCY);
        // Boolean.parseBoolean treats any text other than "true" (in any case) as false, so "1"
        // selects the inactive actions.
        boolean data = Boolean.parseBoolean(value);
        if (isEmergencyMode && data) {
            point.invoke(point.getAction("emergencyActive"), null);
        } else if (isEmergencyMode) {
            point.invoke(point.getAction("emergencyInactive"), null);
        } else if (data) {
            BBooleanOverride booleanOverride = new BBooleanOverride(getOverrideExpiration(expiration.trim()), data);
            point.invoke(point.getAction("active"), booleanOverride);
        } else {
            BBooleanOverride booleanOverride = new BBooleanOverride(getOverrideExpiration(expiration.trim()), data);
            point.invoke(point.getAction("inactive"), booleanOverride);
        }
    }


    private void overrideNumericPoint(String mode, String value, String expiration, BControlPoint point) {
        if (mode.equals(PointOverride.EMERGENCY)) {
            // The emergency action receives BDouble.make(value) built from the text, while the
            // manual path parses the text with Double.parseDouble.
            point.invoke(point.getAction("emergencyOverride"), BDouble.make(value));
        } else {
            BNumericOverride numericOverride = new BNumericOverride(getOverrideExpiration(expiration.trim()), Double
                    .parseDouble(value));
            point.invoke(point.getAction("override"), numericOverride);
        }
    }

    /**
     * Registers the point under its handle in all three maps, with an initial status that holds
     * the value read before the write; a repeated handle replaces the earlier entries.
     */
    private PointWriteSubscriber subscribeMe(BControlPoint point, String handle, String value) {
        /*
         * Subscribe to the point and register it, so that the write can be tracked until the
         * new value takes effect or the wait time runs out.
         */
        PointWriteSubscriber monitor = new PointWriteSubscriber(this.waitTime);
        monitor.subscribe(point);
        // Stores the text expected to appear on the point once the write takes effect.
        monitor.setValueToBeWritten(value);
        this.mapOfControlPoints.put(handle, point);
        this.map.put(handle, monitor);
        this.writeStatusMap.put(handle, createInitialJSONObject(handle, PointListUtil.getPointValue(point)));
        return monitor;
    }
}
