/*
 * Point extension for numeric points that adds the out value of its embedded offset point to the
 * value passing through the parent point's execution. When the offset point's out changes, the
 * offset point reports it as a change of this extension's bacnetOffsetPointOffset slot. changed()
 * then re-executes the parent point, and onExecute applies the new offset. The set action forwards
 * to the offset point, whose own set writes fallback and switches to auto, so the same chain
 * follows. On its first start the extension moves itself to the top of the parent's slots and
 * clears firstStart, so the move happens once.
 */
package com.honeywell.hon.rt.extensions;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({

	@NiagaraProperty(

		name = "bacnetOffsetPointOffset",

		type = "baja:HonBacnetNumericOffsetPoint",

		defaultValue = "new BHonBacnetNumericOffsetPoint()"
	),

	@NiagaraProperty(

		name = "firstStart",

		type = "boolean",

		defaultValue = "true",

		flags = 5
	),


})
@NiagaraAction(
		name = "set",
		parameterType = "param:Double",
		defaultValue = "BDouble.DEFAULT"
		)

public class BHonBacnetNumericOffsetPointExt extends BPointExtension implements Runnable{

	//region Property "bacnetOffsetPointOffset"

	/**
	 * Slot for the {@code bacnetOffsetPointOffset} property.
	 * @see #getBacnetOffsetPointOffset
	 * @see #setBacnetOffsetPointOffset
	 */
	public static final Property bacnetOffsetPointOffset = newProperty(0, new BHonBacnetNumericOffsetPoint(), null);

	/**
	 * Get the {@code bacnetOffsetPointOffset} property.
	 * @see #bacnetOffsetPointOffset
	 */
	
	public BHonBacnetNumericOffsetPoint getBacnetOffsetPointOffset() { return (BHonBacnetNumericOffsetPoint)get(bacnetOffsetPointOffset); }

	/**
	 * Set the {@code bacnetOffsetPointOffset} property.
	 * @see #bacnetOffsetPointOffset
	 */
	public void setBacnetOffsetPointOffset(BHonBacnetNumericOffsetPoint v) { set(bacnetOffsetPointOffset, v, null); }

	//endregion Property "bacnetOffsetPointOffset"

	//region Property "firstStart"

	/**
	 * Slot for the {@code firstStart} property.
	 * This hidden property (for internal use) is used to move this extension
	 * to the top of its parent point on the first start.
	 * 
	 * @see #getFirstStart
	 * @see #setFirstStart
	 */
	public static final Property firstStart = newProperty(5, true, null);

	/**
	 * Get the {@code firstStart} property.
	 * @see #firstStart
	 */
	
	public boolean getFirstStart() { return getBoolean(firstStart); }

	/**
	 * Set the {@code firstStart} property.
	 * @see #firstStart
	 */
	public void setFirstStart(boolean v) { setBoolean(firstStart, v, null); }

	//endregion Property "firstStart"

	//region Action "set"

	/**
	 * Slot for the {@code set} action.
	 * Writes the value onto the offset point.
	 * @see #set(BDouble parameter)
	 */
	public static final Action set = newAction(0, BDouble.DEFAULT, null);

	/**
	 * Invoke the {@code set} action.
	 * Writes the value onto the offset point.
	 * @see #set
	 */
	public void set(BDouble parameter) { invoke(set, parameter, null); }

	//endregion Action "set"

	//region Type

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetNumericOffsetPointExt.class);

	//endregion Type


	@Override
	public void started() {

		try
		{
			if(getFirstStart())
			{
				BControlPoint parent  = getParentPoint();
				// With no parent point the reorder is skipped, yet firstStart is still cleared
				// below.
				if(parent != null)
				{
					Property propInParent = getPropertyInParent();
					getParentPoint().reorderToTop(propInParent);
				}
				setFirstStart(false);
			}
		}
		catch (Exception e) {

			// A failure is only logged; if it came before setFirstStart, firstStart stays true and
			// the reorder is tried again on the next start.
			log.log(Level.SEVERE, "Unable to reorder to Top at the start\n"+ e);
		}
	}

	@Override
	public void run()
	{

	}


	/**
	 * When the offset point changes, the parent point is executed again.
	 */
	@Override
	public void changed(Property prop, Context ctx)
	{
		// The superclass sees every change, including those made before the component is running.
		super.changed(prop, ctx);
		if(!isRunning())
		{
			return;
		}
		// Matches both replacing the offset point and the offset point's own out changes, which it
		// reports under this slot.
		if(prop.equals(bacnetOffsetPointOffset))
		{
			BControlPoint parent  = getParentPoint();
			if(parent != null)
			{
				// Executing the parent point runs onExecute again, so out is recomputed with the
				// current offset.
				getParentPoint().execute();
			}
		}

	}

	// Edits outValue in place during the parent's execution: an incoming 20.0 with an offset out
	// of 1.5 becomes 21.5, while an overridden status keeps 20.0.
	public void onExecute(BStatusValue outValue, Context ctx)
	{
		// The cast relies on isParentLegal, which admits only BNumericPoint parents.
		BStatusNumeric outStatusNumeric = (BStatusNumeric)outValue;
		double tempValue = outStatusNumeric.getValue();

		if(!outValue.getStatus().isOverridden())
		{
			tempValue = tempValue + getBacnetOffsetPointOffset().getOut().getValue();
			outValue.setValueValue(BDouble.make(tempValue));
		}
		// else if it is overridden, then just pass the value from previous Extension
	}

	// The resulting out change on the offset point comes back through changed() and re-executes
	// the parent point.
	public void doSet(BDouble param)
	{

		//Forwards the value to the set action of the offset point.
		getBacnetOffsetPointOffset().set(param);
	}

	/**
	   * Returns the current out value of the offset point as default parameter of the set action.
	   */
	 @Override
	 public BValue getActionParameterDefault(Action action)
	 {

		 // Gives the set dialog the offset currently applied instead of BDouble.DEFAULT.
		 if (action.equals(set)) return BDouble.make(getBacnetOffsetPointOffset().getOut().getValue());
		 return super.getActionParameterDefault(action);
	 }

	 /**
		 * Only legal to be added to a BNumericPoint
		 */
		public boolean isParentLegal(BComponent parent)
		{
			// Keeps the BStatusNumeric cast in onExecute valid.
			return parent instanceof BNumericPoint;
		}

		private static final Logger log = Logger.getLogger("NumericOffsetPoint");
}
