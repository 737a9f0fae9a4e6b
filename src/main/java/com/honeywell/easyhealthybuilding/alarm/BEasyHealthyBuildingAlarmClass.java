/*
 * Adds a notification type, taken from the alarm's source point, to alarms of this class, and
 * writes such alarms to the station alarm database. routeAlarm reads the type from the first
 * source ord, adds it as a "Notification" facet, then passes the alarm on to the standard
 * BAlarmClass routing. updateAlarmDb adds the same facet to a given record and stores it through
 * the alarm service's database connection.
 */
package com.honeywell.easyhealthybuilding.alarm;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEasyHealthyBuildingAlarmClass extends BAlarmClass {

     /*
    * This class is used to override the routeAlarm. When alarm passes through this class, notification type is captured from
    * the source and added as facet of alarm.
    * */

    public Type getType() {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BEasyHealthyBuildingAlarmClass.class);

    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    /* routeAlarm()- method is used to get the notificationType from the Source point and updating to the Alarm Record*/
    @Override
    public void routeAlarm(BAlarmRecord alarm) {

        BOrdList ords = alarm.getSource();
        // If the source list is empty, the alarm gets no facet but is still passed to
        // super.routeAlarm. When there are several source ords, only the first one is read.
        if (ords.size() > 0) {
            String notificationType = EasyHealthyBuildingZoneUtils.getPointNotificationType(ords.get(0));

            // A null type leaves the facets unchanged, but the alarm is still routed.
            if (notificationType != null) {
                alarm.addAlarmFacet("Notification", BString.make(notificationType));
            }
        }
        super.routeAlarm(alarm);

    }
    /**
     * This method is static, so callers need no alarm class instance; it looks up BAlarmService
     * again on every call.
     */
    public static void updateAlarmDb(BAlarmRecord alarm, String notificationType) {
        BAlarmService alarmService =  (BAlarmService) Sys.getService(BAlarmService.TYPE);
        AlarmDbConnection alarmDbConnection = alarmService.getAlarmDb().getDbConnection((Context) null);
        if(notificationType != null) {
            alarm.addAlarmFacet("Notification", BString.make(notificationType));
        }
        try {
            // The record's UUID decides between insert and overwrite. If no record has that UUID,
            // the alarm is appended; otherwise the stored record is replaced with this one and its
            // new facet.
            if(alarmDbConnection.getRecord(alarm.getUuid()) == null) {
                alarmDbConnection.append(alarm);
            } else {
                alarmDbConnection.update(alarm);
            }
        } catch (IOException ex) {
            // The IOException is logged only when FINER is enabled and is never rethrown, so the
            // caller cannot tell whether the write happened.
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER))
                EasyHealthyBuildingHelper.logError(Level.FINER, "Error in loading updateAlarmDb" , ex);
        } finally {
            alarmDbConnection.close();
        }
    }
}
