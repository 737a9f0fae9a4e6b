/*
 * Component holding an Auto/Manual operationMode flag, where true shows as Auto, and an int
 * presentValue that defaults to 0. changed() ties them together: whenever operationMode changes,
 * flag bit 1 on presentValue is set for Auto and cleared for Manual. The flag is touched only on a
 * change, so a new instance starts with presentValue writable even though the mode defaults to
 * Auto.
 */
package com.honeywell.hon.rt.helper;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Structure to carry present value details of a numeric operation mode.
 */
public class BHonNumericOperationModeArgs extends BComponent {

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
public static final Property presentValue = newProperty(0, 0, null);

/**
 * Get the {@code presentValue} property.
 * @see #presentValue
 */
public int getPresentValue() { return getInt(presentValue); }

/**
 * Set the {@code presentValue} property.
 * @see #presentValue
 */
public void setPresentValue(int v) { setInt(presentValue, v, null); }

//endregion Property "presentValue"

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHonNumericOperationModeArgs.class);

//endregion Type

	public BHonNumericOperationModeArgs()
	{
		// myLog is already set here, because instance field initialisers run before the
		// constructor body.
		myLog.finer("BHonBacnetOperationModeArgs: BHonBacnetOperationModeArgs");
	}

	@Override
	public void changed(Property prop, Context ctx)
	{
		// Every property change is logged at FINER, presentValue changes included.
		myLog.finer("BHonBacnetOperationModeArgs: changed: property = " + prop + "; Context = " + ctx);

		if (prop.equals(operationMode))
		{
		   // Only bit 1 is added or removed, so other flags on presentValue are kept; for example,
		   // flags 4 become 5 in Auto and 4 again in Manual.
		   if( getOperationMode() )
		   {
			   // operation mode change to AUTO: present value becomes read-only
			   setFlags(presentValue, (getFlags(presentValue) | 1));
		   }
		   else
		   {
			   // Changing to MANUAL: present value becomes writable
			   setFlags(presentValue, (getFlags(presentValue)) & ~1);

		   }
		}
		else if (prop.equals(presentValue))
		{
		}
	}

	private Logger myLog = Logger.getLogger("honBACnetUtilities.helper");
}
