/*
 * Component that carries one point list view event as two slot properties: an integer id naming
 * the kind of event and a string message with data for that kind. The id values defined here are
 * UNKNOWN (0) and THEME_CHANGED (1). The generated slot code stores both values as properties. The
 * constructors fill them and put the text of an empty JSON object in the message when none is
 * given.
 */
package com.honeywell.galileo.point.event;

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
        // The id default of 0 equals UNKNOWN, so an event whose id was never set reads as unknown.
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
public class BPlvEvent extends BComponent {
    /*
    This class represents an event in the point list view modules.
    Event id is used to filter the Event type and
    Event message is used to send a message specific to the Event Id.
     */
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /**
     * Slot for the <code>id</code> property.
     *
     * @see #getId
     * @see #setId
     */
    public static final Property id = newProperty(0, BInteger.make(0).getInt(), null);

    //region Property "id"

    /**
     * Get the <code>id</code> property.
     *
     * @see #id
     */
    public int getId() {
        return getInt(id);
    }

    /**
     * Set the <code>id</code> property.
     *
     * @see #id
     */
    public void setId(int v) {
        setInt(id, v, null);
    }
    //endregion

    /**
     * Slot for the <code>message</code> property.
     *
     * @see #getMessage
     * @see #setMessage
     */
    public static final Property message = newProperty(0, BString.DEFAULT, null);

    //region Property "message"

    /**
     * Get the <code>message</code> property.
     *
     * @see #message
     */
    public String getMessage() {
        return getString(message);
    }

    /**
     * Set the <code>message</code> property.
     *
     * @see #message
     */
    public void setMessage(String v) {
        setString(message, v, null);
    }
    //endregion

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPlvEvent.class);
    //endregion

    /* ------------ END BAJA AUTO GENERATED CODE -------------- */

    public static final int UNKNOWN = 0;
    // Id for a theme change. Senders and receivers must agree on these numbers, since id is a
    // plain int with no range check.
    public static final int THEME_CHANGED = 1;

    // Builds an UNKNOWN event whose message is an empty JSON object.
    public BPlvEvent() {
        this(UNKNOWN, new JSONObject().toString());
    }

    public BPlvEvent(int id) {
        this(id, new JSONObject().toString());
    }

    // Uses the generated setters, so both values are stored in the component's property slots
    // rather than in plain fields.
    public BPlvEvent(int id, String message) {
        setId(id);
        setMessage(message);
    }
}
