/*
 * Links station control points to zones and KPI types through slots on the points, and reads
 * sensor values back from them. Zone membership is a comma-separated string slot named by escaping
 * "ehb:zoneId". Marker slots name the point's KPI type and flag it with "ehb:sensor". Adding a
 * point merges the zone id, replaces the KPI markers, then starts a background thread that adds or
 * removes extensions depending on whether any zone id remains. Removing a point drops the id and,
 * once none remain, clears every KPI marker. Lookups either resolve the newline-separated ords a
 * KPI stores, or query the sensor marker and filter by zone membership.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

/**
 * This class holds methods related to points that are used for kpis in easy healthy building.
 */
public class EasyHealthyBuildingPointUtils {

    /**
     * Shared by every method here. Failures are logged and swallowed, so callers get null, false,
     * 0 or an empty collection instead of an exception.
     */
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();


    /**
     * Returns average value from the list of numeric control points. Returns 0 if the list is empty or a value
     * has an invalid format.
     *
     * @param points List of control points which contain values from which average is to be calculated.
     * @return average of the values of points.
     */
    public static double getAverageValueFromNumericPoints(List<BControlPoint> points) {
        try {
            double result = 0;
            // Returning before the division avoids 0 / 0, which would give NaN for an empty list.
            if (points.isEmpty()) {
                return result;
            }

            for (BControlPoint point : points) {
                // Every element must be a numeric point. Example: outputs 20.0, 22.0 and 24.0 sum
                // to 66.0, and 66.0 / 3 gives 22.0.
                BNumericPoint numericPoint = (BNumericPoint) point;
                result = result + numericPoint.getOut().getNumeric();
            }
            return result / points.size();
        } catch (NumberFormatException ex) {
            LOGGER.log(Level.FINER, "Numeric points have invalid format value", ex);
            return 0;
        }
    }

    /**
     * Returns true if any of the boolean control point if true, otherwise returns false.
     *
     * @param points list of boolean points.
     * @return true if any of the boolean control point if true, otherwise false.
     */
    public static boolean getTrueValueFromBooleanPoints(List<BControlPoint> points) {
        if (points.isEmpty()) {
            return false;
        }

        // Acts as a logical OR over the outputs and stops at the first true one; an empty list or
        // all-false outputs give false.
        for (BControlPoint point : points) {
            BBooleanPoint booleanPoint = (BBooleanPoint) point;
            boolean value = booleanPoint.getOut().getBoolean();
            if (value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether or not the point belongs to a zone.
     *
     * @param point the point whose belongingness is to be checked.
     * @param zoneId the is of the zone to be checked for.
     * @return true if the point belongs to a zone, otherwise false.
     */
    public static boolean isPointInZone(BControlPoint point, int zoneId) {
        // Matching is by text, so zone 7 matches only an entry that is exactly "7".
        Set<String> zoneIds = getZoneIds(point);
        return zoneIds.contains(String.valueOf(zoneId));
    }

    /**
     * Returns set of zone ids of which the point belongs to.
     *
     * @param point point whose zone ids are to be retrieved.
     * @return set of zone ids of which the point belongs to.
     */
    private static Set<String> getZoneIds(BControlPoint point) {
        // A HashSet merges duplicate ids and keeps no order, so the string written back can list
        // ids in a different order than before.
        Set<String> result = new HashSet<>();
        try{
            // Any failure reading, casting or splitting the slot is caught below and leaves the
            // set empty.
            BString zoneIds = (BString) point.get(SlotPath.escape("ehb:zoneId"));
            String[] zoneIdArray = zoneIds.getString().split(",");
            for (String zoneIdStr: zoneIdArray){
                // Blank pieces are dropped, so "3,,5" gives {"3", "5"}. Entries are kept as split,
                // which matches the comma-only joining done by setZoneIdTag.
                if (!zoneIdStr.trim().isEmpty()) {
                    result.add(zoneIdStr);
                }
            }
        } catch (Exception ex){
            LOGGER.log(Level.FINER, "Failed to get zone ids from point", ex);
        }
        return result;
    }

    /**
     * Adds the point to a zone and modifies the tags of the point.
     *
     * @param pointOrd ord of the point that is to be added to the zone.
     * @param zoneId ID of the zone to which the point is to be added.
     * @param cx context
     * @return true if the point is successfully added to the zone, otherwise false.
     */
    public static boolean addPointToZone(String pointOrd, int kpiType, int zoneId, Context cx) {
        try {
            // Here pointOrd must be a full ord resolvable from the station; removePointFromZone
            // instead prepends "station:|" itself. A target that is not a control point fails the
            // cast and returns false.
            BControlPoint point = (BControlPoint) BOrd.make(pointOrd).get(Sys.getStation());
            // kpiType arrives as an enum ordinal and is converted here before tagging.
            BKpiTypeEnum type = BKpiTypeEnum.make(kpiType);
            return addPointToZone(point, type, zoneId, cx);
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to add point to zone", ex);
            return false;
        }
    }

    /**
     * Adds the point to a zone and modifies the tags of the point.
     *
     * @param point instance of the point that is to be added to the zone.
     * @param kpiType type of the kpi.
     * @param zoneId ID of the zone to which the point is to be added.
     * @param cx context
     * @return true if the point is successfully added to the zone, otherwise false.
     */
    private static boolean addPointToZone(BControlPoint point, BKpiTypeEnum kpiType, int zoneId, Context cx) {
        try {
            // The zone id is merged first. All KPI markers and the sensor marker are then removed
            // before new ones are added, so the point carries only the marker for the requested
            // type.
            setZoneIdTag(point, zoneId);
            removeKpiTags(point);
            addKpiTags(point, kpiType);
            EasyHealthyBuildingUtils.setPointDroppedZoneId(zoneId);
            // Extensions change on a separate thread, so true means the slots were updated, not
            // that extensions are already in place. If a step throws, the steps before it stay
            // applied.
            modifyNiagaraExtensionsOnPoint(point, kpiType.getOrdinal(), cx);
            return true;
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to change easy healthy building tags for point", ex);
            return false;
        }
    }

    /**
     * Adds zone id tag on the point.
     *
     * @param point instance of the point to which tags are to be added.
     * @param zoneId Id of the zone for which the tag is to be added.
     */
    private static void setZoneIdTag(BControlPoint point, int zoneId) {
        // Read, merge and write back. Example: a stored "3,5" plus zone 7 gives the set {3, 5, 7},
        // which is written as those ids joined by commas. Adding an id that is already present
        // leaves the set unchanged.
        Set<String> zoneIds = getZoneIds(point);
        zoneIds.add(String.valueOf(zoneId));
        String value = String.join(",", zoneIds);
        String propertyName = SlotPath.escape("ehb:zoneId");
        // An existing slot is overwritten. A new slot gets flag value 24576, the same value this
        // class uses for every slot it adds.
        if (isPropertyExist(point, propertyName)) {
            point.set(propertyName, BString.make(value));
        } else {
            Property property = point.add(propertyName,
                    BString.make(value));
            point.setFlags(property, 24576);
        }
    }

    /**
     * Checks whether or not a property exists in the component.
     *
     * @param point component whose property is to be checked.
     * @param propertyName name of the property to be checked.
     * @return true if the property exist, otherwise false.
     */
    private static boolean isPropertyExist(BControlPoint point, String propertyName){
        try{
            // A null property means the slot is absent; any exception from the lookup is also
            // treated as absent.
            Property property = point.getProperty(propertyName);
            return (property != null);
        } catch (Exception ex){
            LOGGER.log(Level.FINER, "Failed to get property", ex);
            return false;
        }
    }

    /**
     * Removes all kpi related tags from the point.
     *
     * @param point point from which the tags are to be removed.
     */
    public static void removeKpiTags(BControlPoint point) {
        // Covers every tag that BKpiTypeEnum lists plus the sensor marker. Tags the point lacks
        // are skipped by removeProperty.
        List<String> tags = BKpiTypeEnum.getAllNiagaraTags();
        for (String tag: tags) {
            removeProperty(point, SlotPath.escape(tag));
        }
        removeProperty(point, SlotPath.escape("ehb:sensor"));
    }

    /**
     * Remove the property from the component.
     *
     * @param point component from which the property is to be removed.
     * @param propertyName name of the property which is to be removed.
     */
    private static void removeProperty(BControlPoint point, String propertyName) {
        try {
            // Catching NoSuchSlotException turns removing an absent slot into a no-op, so callers
            // need not check first.
            point.remove(propertyName);
        } catch (NoSuchSlotException e) {
            // ignore the exception
        }
    }

    /**
     * Adds kpi type tags on the point.
     *
     * @param point point to which the tags are to be added.
     * @param kpiType type of the kpi.
     */
    private static void addKpiTags(BControlPoint point, BKpiTypeEnum kpiType) {
        // The tag is escaped the same way removeKpiTags escapes it, so a later removal finds this
        // slot.
        Property kpiProperty = point.add(SlotPath.escape(kpiType.toNiagaraTag()), BMarker.MARKER);
        point.setFlags(kpiProperty, 24576);
        // The sensor marker is what getKpiPoint and getLinkedOccupancyPoint query for.
        // removeKpiTags deletes it as well.
        Property sensorProperty = point.add(SlotPath.escape("ehb:sensor"), BMarker.MARKER);
        point.setFlags(sensorProperty, 24576); //Used to know whether the point has been added from EHB or not.
    }

    /**
     * Removes kpi related tags from the point and removes point from the zone.
     *
     * @param pointOrd ord of the point to be removed from the zone.
     * @param zoneId id of the zone from which the point is to be removed.
     * @param cx context
     * @return true if the point is successfully removed from the zone, otherwise false.
     */
    public static boolean removePointFromZone(String pointOrd, int zoneId, Context cx) {
        try {
            // pointOrd here is given without the "station:|" scheme, which is prepended before
            // resolving.
            BControlPoint point = (BControlPoint) BOrd.make("station:|" + pointOrd).get(Sys.getStation());
            return removePointFromZone(point, zoneId, cx);
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to remove point from zone", ex);
            return false;
        }
    }

    /**
     * Removes kpi related tags from the point and removes point from the zone.
     *
     * @param point point to be removed from the zone.
     * @param zoneId id of the zone from which the point is to be removed.
     * @param cx context
     * @return true if the point is successfully removed from the zone, otherwise false.
     */
    public static boolean removePointFromZone(BControlPoint point, int zoneId, Context cx) {
        try {
            removeZoneIdTag(point, zoneId);
            // The KPI type is read from the markers after the zone id is removed. When the last
            // zone is gone, removeZoneIdTag has already cleared them, so DEFAULT is passed; the
            // removal branch does not use the type.
            modifyNiagaraExtensionsOnPoint(point, getKpiTypeOfPoint(point).getOrdinal(), cx);
            return true;
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to change easy healthy building tags for point", ex);
            return false;
        }
    }

    /**
     * Add/remove niagara extension based on the tag changes on the point.
     *
     * @param point point instance whose extensions are to be modified.
     * @param type type of the kpi linked to the point.
     * @param cx context.
     */
    private static void modifyNiagaraExtensionsOnPoint(BControlPoint point, int type, Context cx) {
        try {
            // Each call starts a new thread and returns at once. The surrounding catch only covers
            // creating and starting the thread, and the body reads zone ids when it runs rather
            // than when it was requested.
            new Thread(()->{
                Set<String> zoneIds = getZoneIds(point);
                // Decision by remaining zone ids: some ids and no extensions means add; some ids
                // and existing extensions means do nothing; no ids means remove.
                if (zoneIds.size() > 0 && !EasyHealthyBuildingUtils.isExtensionsExists(point)) {
                    // The add call receives the handle ord prefixed with "station:|", while the
                    // remove call below receives the bare handle ord.
                    EasyHealthyBuildingUtils.addNiagaraExtensions("station:|" + point.getHandleOrd().toString(), type, cx);
                } else if (zoneIds.size() == 0) {
                    EasyHealthyBuildingUtils.removeNiagaraExtensions(point.getHandleOrd().toString(), cx);
                }
            }).start();
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.FINER))
                LOGGER.log(Level.FINER, ex.getMessage(), ex);
            }
    }

    /**
     * Removes zone id tag from the point.
     *
     * @param point the point whose tags are to be removed.
     * @param zoneId the zoneId of the zone which is to be removed from the point's tags.
     */
    private static void removeZoneIdTag(BControlPoint point, int zoneId) {
        Set<String> zoneIds = getZoneIds(point);
        // Removing an id that is not present leaves the set unchanged, and the same ids are
        // written back.
        zoneIds.remove(String.valueOf(zoneId));
        String value = String.join(",", zoneIds);
        String propertyName = SlotPath.escape("ehb:zoneId");
        boolean isZoneIdPropertyExist = isPropertyExist(point, propertyName);
        // If ids remain, the slot is rewritten. If the last id was removed, the slot and all KPI
        // markers are deleted, so the point no longer matches sensor queries. If the slot never
        // existed, nothing changes.
        if (isZoneIdPropertyExist && !zoneIds.isEmpty()) {
            point.set(propertyName, BString.make(value));
        } else if (isZoneIdPropertyExist) {
            point.remove(propertyName);
            removeKpiTags(point);
        }
    }

    /**
     * Returns unit of the point.
     *
     * @param pointOrd ord of the point whose unit is to be retrieved.
     * @return instance of BUnit.
     */
    public static BUnit getPointUnit(String pointOrd) {
        // Resolved with no base object, so pointOrd must be an absolute ord. A component that is
        // not a control point yields null, as does a point with no "units" facet.
        BOrd ord = BOrd.make(pointOrd);
        BComponent comp = (BComponent) ord.get();
        if (comp instanceof BControlPoint) {
            BFacets facets = ((BControlPoint) comp).getFacets();
            return (BUnit) facets.get("units");
        }
        return null;
    }

    /**
     * Returns the point linked to a zone and is the sensor of the kpi given by the kpi metadata.
     *
     * @param zoneId zone id of the zone which is linked to the point.
     * @param kpiType type of the kpi.
     * @return the point linked to a zone, otherwise null.
     */
    public static BControlPoint getLinkedPoint(int zoneId, BKpiTypeEnum kpiType) {
        try {
            // An empty KPI list returns null without scanning; any exception is logged as SEVERE
            // and also gives null.
            List<BAbstractKpi> kpis = EasyHealthyBuildingUtils.getKpiComponents(kpiType);
            if (kpis.isEmpty()) {
                return null;
            }
            return getPointFromZoneByKpiType(kpis, zoneId, kpiType);
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return null;
    }

    /**
     * Returns the point from the zone by the kpi type. If no point is found, then null is returned.
     *
     * @param kpis List of kpis give by the kpi type.
     * @param zoneId id of the zone to which the point belongs to.
     * @param kpiType type of kpi.
     * @return point which is in a zone and the sensor of the kpi.
     */
    private static BControlPoint getPointFromZoneByKpiType(List<BAbstractKpi> kpis, int zoneId, BKpiTypeEnum kpiType) {
        BControlPoint point = null;
        for (BAbstractKpi kpi: kpis) {
            // Each KPI's parent is cast to a zone, so every KPI in the list must sit directly
            // under a zone component.
            BEasyHealthyBuildingZone zone = (BEasyHealthyBuildingZone) kpi.getParent();
            if (zone.getZoneId() == zoneId && kpi.getKpiType() == kpiType) {
                List<BControlPoint> linkedPoints = getLinkedPoints(kpi);
                if (!linkedPoints.isEmpty()) {
                    // The first KPI in list order that matches the zone and type and has a linked
                    // point wins, and only its first linked point is returned.
                    point = linkedPoints.get(0);
                    break;
                }
            }
        }
        return point;
    }

    /**
     * Returns the list of linked points of the kpi.
     *
     * @param kpi kpi instance.
     * @return returns list of points which are sensors to the kpi.
     */
    public static List<BControlPoint> getLinkedPoints(BAbstractKpi kpi) {
        List<BControlPoint> result = new ArrayList<>();
        try{
            String linkedPoints = kpi.getLinkedPoints();
            // Blank text or the literal text "null" means no linked points.
            if (linkedPoints.trim().isEmpty() || linkedPoints.trim().equals("null")) {
                return result;
            }
            // One ord per line, each resolved from the station. A failing ord ends the loop, and
            // the points resolved before it are still returned.
            String[] ords = linkedPoints.split("\n");
            for (String ord: ords) {
                BControlPoint point = (BControlPoint) BOrd.make(ord).get(Sys.getStation());
                result.add(point);
            }
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return result;
    }

    /**
     * Returns points name and ord which are linked to the kpi.
     * The point ords are separated by new lines.
     *
     * @param controlPoints kpi linked points ord.
     * @return returns a json array containing pointOrd and pointName of the points linked to the kpi.
     */
    public static JSONArray getPointsData(String controlPoints, Context cx) {
        JSONArray jsonArray = new JSONArray();
        String[] linkedPoints = controlPoints.split("\n");
        try {
            for(String controlPointOrd:linkedPoints){
                // Each ord gets the "station:|" scheme prepended. Components that are not control
                // points are skipped. An exception stops the loop and returns the entries built so
                // far, each holding the slot path ord and the display name.
                BComponent component = (BComponent) BOrd.make("station:|"+controlPointOrd).resolve().get();
                JSONObject jsonObject = new JSONObject();
                if(component instanceof BControlPoint){
                    BControlPoint controlPoint =(BControlPoint)component;
                    jsonObject.put("pointOrd",controlPoint.getSlotPathOrd());
                    jsonObject.put("pointName",controlPoint.getDisplayName(cx));
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception ex){
            if (LOGGER.isLoggable(Level.SEVERE))
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
        return jsonArray;
    }

    /**
     * Returns the sensor point of the given kpi type in the zone.
     *
     * @param ZoneId Id of the zone in which the point is linked.
     * @param kpiType ordinal of the kpi type.
     * @return returns the point of the kpi type linked to the zone. If there is no such point or the kpi type is 0,
     * then null is returned.
     */
    public static BControlPoint getKpiPoint(int ZoneId, int kpiType) {
        try {
            String neql = "neql:ehb:sensor";
            // Type 0 returns null without running the query.
            if (kpiType != BKpiTypeEnum.UNKNOWN) {
                String kpiTag = SlotPath.escape(EasyHealthyBuildingCommonUtil.getKpiTag(kpiType));
                // Scans every sensor-marked control point and returns the first in query order that
                // belongs to the zone and has the KPI tag slot.
                try (TableCursor cursor = ((BITable) BOrd.make(neql).get(Sys.getStation())).cursor()) {
                    while (cursor.next()) {
                        if (!(cursor.get() instanceof BControlPoint)) {
                            continue;
                        }
                        BControlPoint point = (BControlPoint) cursor.get();
                        if (isPointInZone(point, ZoneId) && point.get(kpiTag) != null) {
                            return point;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return null;
    }

    /**
     * Gets the kpi type based on the tags applied on the point.
     *
     * @param point point instance.
     * @return kpi type.
     */
    public static BKpiTypeEnum getKpiTypeOfPoint(BControlPoint point) {
        // Checks run in a fixed order, so a point carrying several KPI markers resolves to the
        // first one listed here. A point with none gives DEFAULT.
        BKpiTypeEnum returnVal = BKpiTypeEnum.DEFAULT;
        if (point.get(SlotPath.escape("ehb:temperature")) != null) {
            returnVal = BKpiTypeEnum.temperature;
        } else if (point.get(SlotPath.escape("ehb:humidity")) != null) {
            returnVal = BKpiTypeEnum.humidity;
        } else if (point.get(SlotPath.escape("ehb:co2")) != null) {
            returnVal = BKpiTypeEnum.co2;
        } else if (point.get(SlotPath.escape("ehb:tvoc")) != null) {
            returnVal = BKpiTypeEnum.tvoc;
        } else if (point.get(SlotPath.escape("ehb:pm25")) != null) {
            returnVal = BKpiTypeEnum.pm25;
        } else if (point.get(SlotPath.escape("ehb:occupancy")) != null) {
            returnVal = BKpiTypeEnum.occupancy;
        } else if (point.get(SlotPath.escape("ehb:airChangesPerHour")) != null) {
            returnVal = BKpiTypeEnum.airChangesPerHour;
        }
        return returnVal;
    }

    /**
     * Returns the occupancy point in that is linked.
     *
     * @param ZoneId Id of the zone in which the point is linked.
     * @return returns the occupancy point in that is linked.
     */
    public static BControlPoint getLinkedOccupancyPoint(int ZoneId) {
        try {
            // Only components that carry both the sensor and the occupancy markers are scanned.
            String neql = "neql:ehb:sensor and ehb:occupancy";
            try (TableCursor cursor = ((BITable) BOrd.make(neql).get(Sys.getStation())).cursor()) {
                while (cursor.next()) {
                    if (!(cursor.get() instanceof BControlPoint)) {
                        continue;
                    }
                    BControlPoint point = (BControlPoint) cursor.get();
                    // A point whose status bits equal those of nullStatus is skipped, so the first
                    // zone member whose status is anything else is returned.
                    if (isPointInZone(point, ZoneId) && point.getStatus().getBits() != BStatus.nullStatus.getBits()) {
                        return point;
                    }
                }
            }
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }

        return null;
    }

    /**
     * Removes ehb tags from all the points in the station.
     */
    public static void removeEhbTagsFromPoint() {
        try {
            // Visits every control point in the station. It removes the KPI markers, the sensor
            // marker and the zone slot, but starts no extension change. An exception stops the
            // scan and leaves the remaining points untouched.
            String pointQuery = "slot:|bql:select * from control:ControlPoint";
            try (TableCursor cursor = ((BITable) BOrd.make(pointQuery).get(Sys.getStation())).cursor()) {
                while (cursor.next()) {
                    BControlPoint point = (BControlPoint) cursor.get();
                    removeKpiTags(point);
                    String propertyName = SlotPath.escape("ehb:zoneId");
                    if (isPropertyExist(point, propertyName)) {
                        point.remove(propertyName);
                    }
                }
            }
        } catch (Exception ex) {
            // This method logs through the helper instead of LOGGER.
            if(EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
                EasyHealthyBuildingHelper.logError(Level.FINER, "Failed to remove tags from point", ex);
            }
        }
    }
}
