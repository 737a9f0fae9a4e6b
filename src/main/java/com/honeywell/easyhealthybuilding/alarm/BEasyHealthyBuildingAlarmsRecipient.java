/*
 * A console alarm recipient that can be wired to alarm classes at run time. addAlarmClassLink adds
 * a link from a class's "alarm" topic to this recipient's "routeAlarm" action. getUniqueSlotName
 * picks the slot name for that link so that it does not clash with an existing slot.
 */
package com.honeywell.easyhealthybuilding.alarm;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.tridium.alarm.BConsoleRecipient;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmClass;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEasyHealthyBuildingAlarmsRecipient extends BConsoleRecipient {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingAlarmsRecipient.class);

    /*
         * Links the "alarm" topic of the given alarm class to the "routeAlarm" action of this recipient,
         * so that alarms of that class reach this console recipient.
         */

    public void addAlarmClassLink(BAlarmClass bAlarmClass) {

        // Any failure while building or adding the link is caught and logged at SEVERE. No
        // link is added and the caller sees no error.
        try {

            // create link
            BLink bLink = new BLink(bAlarmClass.getHandleOrd(), "alarm", "routeAlarm", true);

            // add link
            this.add(getUniqueSlotName("alarmLink"), bLink);
        } catch (Exception ex) {
            EasyHealthyBuildingHelper.logError(Level.SEVERE, "Error in creating Links", ex);
        }
    }

    /*
     * Adding random number to set unique slot name if it is already present in the slots.
     */
    private String getUniqueSlotName(String slotName) {
        String newSlotName = slotName;
        // Each clash appends another random number to the name already suffixed and checks again.
        // For example, if alarmLink is taken, it becomes alarmLink42; if that is taken too, it
        // becomes alarmLink4217. The recursion ends at the first free name.
        if (get(slotName) != null) {
            newSlotName = slotName + EasyHealthyBuildingAlarmUtils.getRandomNumber();
            // if it is not unique slot name, do recursion by passing the new slotname
            newSlotName = getUniqueSlotName(newSlotName);
        }
        return newSlotName;
    }


}
