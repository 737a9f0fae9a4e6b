/*
 * Folder component that holds the signal hubs and looks up a child hub by its hubName. By default
 * it holds one control point hub, one schedule hub and one alarms hub. Hubs accept only this
 * folder type as their parent. Lookups scan every child that implements Hub, not just the three
 * declared properties.
 */
package com.honeywell.signals.hub;

import com.honeywell.signals.hub.alarms.BAlarmHub;
import com.honeywell.signals.hub.points.BControlPointHub;
import com.honeywell.signals.hub.schedule.BScheduleHub;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BHubFolder is for Signals Hub services.
 */
@SuppressWarnings("unused")
@NiagaraType
@NiagaraProperties({
    // Each property's default value is a fresh hub instance, so a new folder comes with all three
    // hubs already in place.
    @NiagaraProperty(
        name = "pointsHub",
        type = "BControlPointHub",
        defaultValue = "new BControlPointHub()"
    ),
    @NiagaraProperty(
        name = "scheduleHub",
        type = "BScheduleHub",
        defaultValue = "new BScheduleHub()"
    ),
    @NiagaraProperty(
        name = "alarmsHub",
        type = "BAlarmHub",
        defaultValue = "new BAlarmHub()")
})
public class BHubFolder extends BFolder
{
    //region Properties

    public static final Property pointsHub = newProperty(0, new BControlPointHub(), null);
    public BControlPointHub getPointsHub() { return (BControlPointHub) get(pointsHub); }
    public void setPointsHub(BControlPointHub v) { set(pointsHub, v, null); }

    public static final Property scheduleHub = newProperty(0, new BScheduleHub(), null);
    public BScheduleHub getScheduleHub() { return (BScheduleHub) get(scheduleHub); }
    public void setScheduleHub(BScheduleHub v) { set(scheduleHub, v, null); }

    public static final Property alarmsHub = newProperty(0, new BAlarmHub(), null);
    public BAlarmHub getAlarmsHub() { return (BAlarmHub) get(alarmsHub); }
    public void setAlarmsHub(BAlarmHub v) { set(alarmsHub, v, null); }

    //endregion

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHubFolder.class);

    //endregion

    //region Public Methods

    /**
     * Find a hub with a given hub name.
     */
    public Hub getHub(String name)
    {
        // The match is case-sensitive and in child order, so when two hubs share a name the first
        // one wins. The result is null when no hub has that name.
        Hub[] hubs = getChildren(Hub.class);

        for (Hub hub : hubs)
        {
            if (hub.getHubName().equals(name))
            {
                return hub;
            }
        }

        return null;
    }

    /**
     * Get all hubs attached to this folder.
     */
    public Hub[] getAllHubs()
    {
        // Includes any Hub children added beyond the three declared properties.
        return getChildren(Hub.class);
    }

    //endregion
}
