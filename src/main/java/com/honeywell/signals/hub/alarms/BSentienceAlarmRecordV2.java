/*
 * Flat, serialisable record of one alarm as sent to hub clients. Times, ids, text and flags are
 * held as simple properties, and the value and previous value are held as BSimple so that numbers
 * keep their type. Every property is declared with flags 0 and a default value. BAlarmHub fills
 * most fields from a station alarm record and sends the whole struct as the argument of the
 * clients' NotifyUser call, so the property names here are the field names those clients see.
 */
package com.honeywell.signals.hub.alarms;

import com.honeywell.signals.hub.BNullPropertyValue;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotation block drives the generated slots, getters and setters below, so a property's
 * name, type or default is changed here and in the matching generated code together.
 */
@NiagaraType
@NiagaraProperties({
    // areaName, severity and isDisabled are never set by BAlarmHub's converter and keep their
    // defaults: an empty string, -1 and false. value and previousValue default to
    // BNullPropertyValue.DEFAULT and keep it when the converter finds no value. The same is true
    // of units and description when the source has no units or no message text.
    @NiagaraProperty(
        name = "areaName",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "categoryName",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "changedTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.DEFAULT"
    ),
    @NiagaraProperty(
        name = "condition",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "description",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "fieldTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.DEFAULT"
    ),
    @NiagaraProperty(
        name = "hostTime",
        type = "BAbsTime",
        defaultValue = "BAbsTime.DEFAULT"
    ),
    @NiagaraProperty(
        name = "id",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "isAcknowledged",
        type = "boolean",
        defaultValue = "false"
    ),
    @NiagaraProperty(
        name = "isActive",
        type = "boolean",
        defaultValue = "false"
    ),
    @NiagaraProperty(
        name = "isDisabled",
        type = "boolean",
        defaultValue = "false"
    ),
    @NiagaraProperty(
        name = "previousValue",
        type = "BSimple",
        defaultValue = "BNullPropertyValue.DEFAULT"
    ),
    @NiagaraProperty(
        name = "priorityString",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "severity",
        type = "int",
        defaultValue = "-1"
    ),
    @NiagaraProperty(
        name = "source",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "units",
        type = "BString",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "value",
        type = "BSimple",
        defaultValue = "BNullPropertyValue.DEFAULT"
    )
})
public class BSentienceAlarmRecordV2 extends BStruct {

////////////////////////////////////////////////////////////////
// Property "areaName"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code areaName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getAreaName
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setAreaName
     */
    public static final Property areaName = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code areaName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#areaName
     */
    public String getAreaName() { return getString(areaName); }

    /**
     * Set the {@code areaName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#areaName
     */
    public void setAreaName(String v) { setString(areaName, v, null); }

////////////////////////////////////////////////////////////////
// Property "categoryName"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code categoryName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getCategoryName
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setCategoryName
     */
    public static final Property categoryName = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code categoryName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#categoryName
     */
    public String getCategoryName() { return getString(categoryName); }

    /**
     * Set the {@code categoryName} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#categoryName
     */
    public void setCategoryName(String v) { setString(categoryName, v, null); }

////////////////////////////////////////////////////////////////
// Property "changedTime"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code changedTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getChangedTime
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setChangedTime
     */
    public static final Property changedTime = newProperty(0, BAbsTime.DEFAULT, null);

    /**
     * Get the {@code changedTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#changedTime
     */
    public BAbsTime getChangedTime() { return (BAbsTime)get(changedTime); }

    /**
     * Set the {@code changedTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#changedTime
     */
    public void setChangedTime(BAbsTime v) { set(changedTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code condition} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getCondition
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setCondition
     */
    public static final Property condition = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code condition} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#condition
     */
    public String getCondition() { return getString(condition); }

    /**
     * Set the {@code condition} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#condition
     */
    public void setCondition(String v) { setString(condition, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code description} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getDescription
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setDescription
     */
    public static final Property description = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code description} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#description
     */
    public String getDescription() { return getString(description); }

    /**
     * Set the {@code description} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#description
     */
    public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Property "fieldTime"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fieldTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getFieldTime
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setFieldTime
     */
    public static final Property fieldTime = newProperty(0, BAbsTime.DEFAULT, null);

    /**
     * Get the {@code fieldTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#fieldTime
     */
    public BAbsTime getFieldTime() { return (BAbsTime)get(fieldTime); }

    /**
     * Set the {@code fieldTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#fieldTime
     */
    public void setFieldTime(BAbsTime v) { set(fieldTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "hostTime"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code hostTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getHostTime
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setHostTime
     */
    public static final Property hostTime = newProperty(0, BAbsTime.DEFAULT, null);

    /**
     * Get the {@code hostTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#hostTime
     */
    public BAbsTime getHostTime() { return (BAbsTime)get(hostTime); }

    /**
     * Set the {@code hostTime} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#hostTime
     */
    public void setHostTime(BAbsTime v) { set(hostTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "id"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code id} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getId
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setId
     */
    public static final Property id = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code id} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#id
     */
    public String getId() { return getString(id); }

    /**
     * Set the {@code id} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#id
     */
    public void setId(String v) { setString(id, v, null); }

////////////////////////////////////////////////////////////////
// Property "isAcknowledged"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code isAcknowledged} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getIsAcknowledged
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setIsAcknowledged
     */
    public static final Property isAcknowledged = newProperty(0, false, null);

    /**
     * Get the {@code isAcknowledged} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isAcknowledged
     */
    public boolean getIsAcknowledged() { return getBoolean(isAcknowledged); }

    /**
     * Set the {@code isAcknowledged} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isAcknowledged
     */
    public void setIsAcknowledged(boolean v) { setBoolean(isAcknowledged, v, null); }

////////////////////////////////////////////////////////////////
// Property "isActive"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code isActive} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getIsActive
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setIsActive
     */
    public static final Property isActive = newProperty(0, false, null);

    /**
     * Get the {@code isActive} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isActive
     */
    public boolean getIsActive() { return getBoolean(isActive); }

    /**
     * Set the {@code isActive} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isActive
     */
    public void setIsActive(boolean v) { setBoolean(isActive, v, null); }

////////////////////////////////////////////////////////////////
// Property "isDisabled"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code isDisabled} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getIsDisabled
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setIsDisabled
     */
    public static final Property isDisabled = newProperty(0, false, null);

    /**
     * Get the {@code isDisabled} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isDisabled
     */
    public boolean getIsDisabled() { return getBoolean(isDisabled); }

    /**
     * Set the {@code isDisabled} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#isDisabled
     */
    public void setIsDisabled(boolean v) { setBoolean(isDisabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "previousValue"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code previousValue} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getPreviousValue
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setPreviousValue
     */
    public static final Property previousValue = newProperty(0, BNullPropertyValue.DEFAULT, null);

    /**
     * Get the {@code previousValue} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#previousValue
     */
    public BSimple getPreviousValue() { return (BSimple)get(previousValue); }

    /**
     * Set the {@code previousValue} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#previousValue
     */
    public void setPreviousValue(BSimple v) { set(previousValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "priorityString"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code priorityString} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getPriorityString
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setPriorityString
     */
    public static final Property priorityString = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code priorityString} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#priorityString
     */
    public String getPriorityString() { return getString(priorityString); }

    /**
     * Set the {@code priorityString} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#priorityString
     */
    public void setPriorityString(String v) { setString(priorityString, v, null); }

////////////////////////////////////////////////////////////////
// Property "severity"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code severity} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getSeverity
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setSeverity
     */
    public static final Property severity = newProperty(0, -1, null);

    /**
     * Get the {@code severity} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#severity
     */
    public int getSeverity() { return getInt(severity); }

    /**
     * Set the {@code severity} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#severity
     */
    public void setSeverity(int v) { setInt(severity, v, null); }

////////////////////////////////////////////////////////////////
// Property "source"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code source} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getSource
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setSource
     */
    public static final Property source = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code source} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#source
     */
    public String getSource() { return getString(source); }

    /**
     * Set the {@code source} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#source
     */
    public void setSource(String v) { setString(source, v, null); }

////////////////////////////////////////////////////////////////
// Property "units"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code units} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getUnits
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setUnits
     */
    public static final Property units = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code units} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#units
     */
    public String getUnits() { return getString(units); }

    /**
     * Set the {@code units} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#units
     */
    public void setUnits(String v) { setString(units, v, null); }

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code value} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#getValue
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#setValue
     */
    public static final Property value = newProperty(0, BNullPropertyValue.DEFAULT, null);

    /**
     * Get the {@code value} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#value
     */
    public BSimple getValue() { return (BSimple)get(value); }

    /**
     * Set the {@code value} property.
     * @see com.honeywell.signals.hub.alarms.BSentienceAlarmRecordV2#value
     */
    public void setValue(BSimple v) { set(value, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    /** Type information static initializer. */
    public static final Type TYPE = Sys.loadType(BSentienceAlarmRecordV2.class);
}
