package com.honeywell.easyhealthybuilding.model.event;

import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "id",
                type = "BInteger",
                defaultValue = "BInteger.make(0)"
        ),
        @NiagaraProperty(
                name = "message",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        )
})
public class BEasyHealthyBuildingEvent extends BComponent {
    /*+ ------------ BEGIN GENERATED LISTING.  DO NOT EDIT! ----------- +*/


    // Property "id"
    public static final Property id = newProperty(0, BInteger.make(0).getInt(), null);

    /**
     * Get the {@code id} property.
     * @see #id
     */
    public int getId() {
        return getInt(id);
    }

    /**
     * Set the {@code id} property.
     * @see #id
     */
    public void setId(int v) {
        setInt(id, v, null);
    }


    // Property "message"
    public static final Property message = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code message} property.
     * @see #message
     */
    public String getMessage() {
        return getString(message);
    }

    /**
     * Set the {@code message} property.
     * @see #message
     */
    public void setMessage(String v) {
        setString(message, v, null);
    }


    public Type getType() {
        return TYPE;
    }

    /* ------------ END GENERATED LISTING.  DO NOT EDIT! ----------- */

    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingEvent.class);

    public static final int UNKNOWN = 0;
    public static final int WELLNESS_OF_KPI_OF_ZONE_CHANGED = 1;
    public static final int WELLNESS_OF_KPI_OF_ALL_ZONES_CHANGED = 2;
    public static final int WELLNESS_OF_ZONE_CHANGED = 3;
    public static final int WELLNESS_OF_ALL_ZONES_CHANGED = 4;
    public static final int ZONE_CONFIGURATION_CHANGED = 5;
    public static final int CONTACT_CHANGED = 6;
    public static final int KPI_VALUE_OF_ZONE_CHANGED = 7;
    public static final int KPI_LINKED_POINT_CHANGED = 8;
    public static final int SPEED_CHANGED = 9;
    public static final int OUT_OF_RANGE_COUNT_CHANGED = 10;
    public static final int THEME_CHANGED = 11;
    public static final int IMAGE_UPDATE = 12;
    public static final int LICENSE_STATUS_CHANGED = 13;
    public static final int KPI_HISTORY_LOGGED = 14;
    public static final int ZONE_DATA_UPDATED = 15;
    public static final int ALARM_LINK_UPDATED = 16;

    public BEasyHealthyBuildingEvent() {
        this(UNKNOWN, new JSONObject().toString());
    }

    public BEasyHealthyBuildingEvent(int eventId) {
        this(eventId, new JSONObject().toString());
    }

    public BEasyHealthyBuildingEvent(int eventId, String message) {
        setId(eventId);
        setMessage(message);
    }
}
