/*
 * Component holding two boolean slots, operationMode and presentValue, both true by default.
 * operationMode carries boolean facets that display true as Auto and false as Manual, while
 * presentValue has no facets. It does not override changed, so presentValue keeps the same flags
 * whichever mode is selected.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Structure to carry present value details of BACnet Binary Operation Mode.
 */
public class BHonBinaryOperationModeArgs extends BComponent{

//region Property "operationMode"

/**
 * Slot for the {@code operationMode} property.
 * @see #getOperationMode
 * @see #setOperationMode
 */
public static final Property operationMode = newProperty(0, true, BFacets.makeBoolean("Auto", "Manual"));

/**
 * Get the {@code operationMode} property.
 * @see #operationMode
 */
public boolean getOperationMode() { return getBoolean(operationMode); }

/**
 * Set the {@code operationMode} property.
 * @see #operationMode
 */
public void setOperationMode(boolean v) { setBoolean(operationMode, v, null); }

//endregion Property "operationMode"

//region Property "presentValue"

/**
 * Slot for the {@code presentValue} property.
 * @see #getPresentValue
 * @see #setPresentValue
 */
public static final Property presentValue = newProperty(0, true, null);

/**
 * Get the {@code presentValue} property.
 * @see #presentValue
 */
public boolean getPresentValue() { return getBoolean(presentValue); }

/**
 * Set the {@code presentValue} property.
 * @see #presentValue
 */
public void setPresentValue(boolean v) { setBoolean(presentValue, v, null); }

//endregion Property "presentValue"

//region Type

@Override
public Type getType() { return TYPE; }
/**
 * Loaded through Sys when the class initialises and returned by getType for every instance.
 */
public static final Type TYPE = Sys.loadType(BHonBinaryOperationModeArgs.class);

//endregion Type
	
	
}
