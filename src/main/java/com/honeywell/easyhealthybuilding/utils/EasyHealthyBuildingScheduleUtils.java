/*
 * Tags boolean schedules as belonging to zones in the same way points are tagged: a
 * comma-separated zone id string slot plus an "ehb:schedule" marker. Adding accepts only
 * BBooleanSchedule instances, merges the zone id and recreates the marker. Removing finds the
 * first marked schedule for the zone and drops the id; once no ids remain it deletes both slots,
 * so the schedule no longer appears to getLinkedSchedule. Failures are logged and reported as
 * false or null.
 */
package com.honeywell.easyhealthybuilding.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

/**
 * This class holds methods related to Boolean schedule that is used for scheduling kpis in easy healthy building.
 */
public class EasyHealthyBuildingScheduleUtils {

    /**
     * Shared logger. Errors in this class are logged and converted to false, null or an empty set.
     */
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    /**
     * Checks whether or not the schedule belongs to a zone.
     *
     * @param schedule   the schedule whose belongingness is to be checked.
     * @param zoneId the is of the zone to be checked for.
     * @return true if the schedule belongs to a zone, otherwise false.
     */
    public static boolean isScheduleInZone(BControlSchedule schedule, int zoneId) {
        // Comparison is by text, so zone 4 matches only an entry that is exactly "4".
        Set<String> zoneIds = getZoneIds(schedule);
        return zoneIds.contains(String.valueOf(zoneId));
    }

    /**
     * Returns set of zone ids of which the schedule belongs to.
     *
     * @param schedule schedule whose zone ids are to be retrieved.
     * @return set of zone ids of which the schedule belongs to.
     */
    private static Set<String> getZoneIds(BControlSchedule schedule){
        Set<String> result = new HashSet<>();
        // Any failure reading, casting or splitting the slot is caught below and leaves the set
        // empty.
        try{
            BString zoneIds = (BString) schedule.get(SlotPath.escape("ehb:zoneId"));
            String[] zoneIdArray = zoneIds.getString().split(",");
            for (String zoneIdStr: zoneIdArray){
                // Blank pieces are dropped, so "2,,4" gives {"2", "4"}. The HashSet merges
                // duplicates and keeps no order.
                if (!zoneIdStr.trim().isEmpty()) {
                    result.add(zoneIdStr);
                }
            }
        } catch (Exception ex){
            LOGGER.log(Level.FINER, "Failed to get zone ids from schedule", ex);
        }
        return result;
    }

    /**
     * Adds the schedule to a zone and modifies the tags of the schedule.
     *
     * @param scheduleOrd ord of the schedule that is to be added to the zone.
     * @param zoneId ID of the zone to which the schedule is to be added.
     * @param cx context
     * @return true if the schedule is successfully added to the zone, otherwise false.
     */
    public static boolean addScheduleToZone(String scheduleOrd, int zoneId, Context cx) {
        try {
            BControlSchedule schedule = (BControlSchedule) BOrd.make(scheduleOrd).get(Sys.getStation(), cx);
            // Any other schedule kind, or a null result, returns false before any slot is touched.
            if (!(schedule instanceof BBooleanSchedule)) {
                return false;
            }
            return addScheduleToZone(schedule, zoneId, cx);
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to add schedule to zone", ex);
            return false;
        }
    }

    /**
     * Adds the schedule to a zone and modifies the tags of the schedule.
     *
     * @param schedule instance of the schedule that is to be added to the zone.
     * @param zoneId ID of the zone to which the schedule is to be added.
     * @param cx context
     * @return true if the schedule is successfully added to the zone, otherwise false.
     */
    private static boolean addScheduleToZone(BControlSchedule schedule, int zoneId, Context cx) {
        try {
            // The zone id is merged first. The marker is then removed before being added again, so
            // the add starts from a schedule without that slot.
            setZoneIdTag(schedule, zoneId, cx);
            removeScheduleTag(schedule, cx);
            addScheduleTag(schedule, cx);
            return true;
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to change easy healthy building tags for schedule", ex);
            return false;
        }
    }

    /**
     * Adds zone id tag on the schedule.
     *
     * @param schedule instance of the schedule to which tags are to be added.
     * @param zoneId Id of the zone for which the tag is to be added.
     * @param cx context
     */
    private static void setZoneIdTag(BControlSchedule schedule, int zoneId, Context cx) {
        // Read, merge and write back. Example: a stored "2" plus zone 4 gives {2, 4}, which is
        // written as those ids joined by commas. Re-adding an existing id changes nothing.
        Set<String> zoneIds = getZoneIds(schedule);
        zoneIds.add(String.valueOf(zoneId));
        String value = String.join(",", zoneIds);
        String propertyName = SlotPath.escape("ehb:zoneId");
        // An existing slot is overwritten. A new one gets flag value 24576, the value used for
        // every slot this class adds.
        if (isPropertyExist(schedule, propertyName)) {
            schedule.set(propertyName, BString.make(value), cx);
        } else {
            Property property = schedule.add(propertyName,
                    BString.make(value), cx);
            schedule.setFlags(property, 24576, cx);
        }
    }

    /**
     * Checks whether or not a property exists in the component.
     *
     * @param comp component whose property is to be checked.
     * @param propertyName name of the property to be checked.
     * @return true if the property exist, otherwise false.
     */
    private static boolean isPropertyExist(BComponent comp, String propertyName){
        try{
            // A null property or any lookup exception counts as absent.
            Property property = comp.getProperty(propertyName);
            return (property != null);
        } catch (Exception ex){
            LOGGER.log(Level.FINER, "Failed to get property", ex);
            return false;
        }
    }

    /**
     * Removes the tag from the schedule.
     *
     * @param schedule schedule whose tag is to be removed.
     * @param cx context
     */
    private static void removeScheduleTag(BControlSchedule schedule, Context cx) {
        removeProperty(schedule, SlotPath.escape("ehb:schedule"), cx);
    }

    /**
     * Remove the property from the component.
     *
     * @param comp component from which the property is to be removed.
     * @param propertyName name of the property which is to be removed.
     * @param cx context
     */
    private static void removeProperty(BComponent comp, String propertyName, Context cx) {
        try {
            // An absent slot raises NoSuchSlotException, which is ignored so the removal is a
            // no-op.
            comp.remove(propertyName, cx);
        } catch (NoSuchSlotException e) {
            //ignore the exception.
        }
    }

    /**
     * Adds boolean schedule tag on the schedule.
     *
     * @param schedule schedule to which the tags are to be added.
     * @param cx context
     */
    private static void addScheduleTag(BControlSchedule schedule, Context cx) {
        // This marker is what getLinkedSchedule queries for, so a schedule without it is invisible
        // to zone lookups.
        Property markerProperty = schedule.add(SlotPath.escape("ehb:schedule"), BMarker.MARKER, cx);
        schedule.setFlags(markerProperty, 24576, cx); //Used to know whether the schedule has been added from EHB or not.
    }


    /**
     * Removes the zone from the tags of the schedule linked to the zone.
     *
     * @param zoneId id of the zone from which the schedule is to be removed.
     * @param cx context
     * @return true if the schedule is successfully removed from the zone or no schedule is linked, otherwise false.
     */
    public static boolean removeScheduleFromZone(int zoneId, Context cx) {
        BControlSchedule schedule = getLinkedSchedule(zoneId);
        // No linked schedule counts as success. Only the first schedule found for the zone is
        // untagged.
        if (schedule == null) {
            return true;
        }
        return removeScheduleFromZone(schedule, zoneId, cx);
    }

    /**
     * Removes the zone from the tags of the schedule.
     *
     * @param schedule schedule to be removed from the zone.
     * @param zoneId id of the zone from which the schedule is to be removed.
     * @param cx context
     * @return true if the schedule is successfully removed from the zone, otherwise false.
     */
    private static boolean removeScheduleFromZone(BControlSchedule schedule, int zoneId, Context cx) {
        try {
            removeZoneIdTag(schedule, zoneId, cx);
            return true;
        } catch (Exception ex) {
            LOGGER.log(Level.FINER, "Failed to change easy healthy building tags for schedule", ex);
            return false;
        }
    }

    /**
     * Removes zone id tag from the schedule.
     *
     * @param schedule the schedule whose tags are to be removed.
     * @param zoneId the zoneId of the zone which is to be removed from the schedule's tags.
     * @param cx context
     */
    private static void removeZoneIdTag(BControlSchedule schedule, int zoneId, Context cx) {
        Set<String> zoneIds = getZoneIds(schedule);
        // Removing an id that is not stored leaves the set, and the value written back, unchanged.
        zoneIds.remove(String.valueOf(zoneId));
        String value = String.join(",", zoneIds);
        String propertyName = SlotPath.escape("ehb:zoneId");
        boolean isZoneIdPropertyExist = isPropertyExist(schedule, propertyName);
        // If ids remain, the slot is rewritten. If the last one was removed, the zone slot and the
        // marker are both deleted. If the slot never existed, nothing changes.
        if (isZoneIdPropertyExist && !zoneIds.isEmpty()) {
            schedule.set(propertyName, BString.make(value), cx);
        } else if (isZoneIdPropertyExist) {
            schedule.remove(propertyName, cx);
            removeScheduleTag(schedule, cx);
        }
    }

    /**
     * Returns the schedule linked to a zone.
     *
     * @param ZoneId zone id of the zone which is linked to the schedule.
     * @return the  schedule linked to a zone, otherwise null.
     */
    public static BControlSchedule getLinkedSchedule(int ZoneId) {
        try {
            String neql = "neql:ehb:schedule";
            // Returns the first marked schedule in query order whose zone ids include ZoneId; a
            // query failure is logged and gives null.
            TableCursor cursor = ((BITable) BOrd.make(neql).get(Sys.getStation())).cursor();
            try {
                while (cursor.next()) {
                    BControlSchedule schedule = (BControlSchedule) cursor.get();
                    if (isScheduleInZone(schedule, ZoneId)) {
                        return schedule;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return null;
    }
}
