/*
 * Numeric writable point that holds its value in fallback: the set action writes fallback and then
 * switches the point to auto. started ORs flag 4 into the sixteen inputs, fallback and the
 * override-related slots. Whenever out changes while running, the point reports it to its parent
 * as a change of the slot that holds it. That report is how BHonBacnetNumericOffsetPointExt knows
 * to re-execute its point.
 */
package com.honeywell.hon.rt.extensions;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonBacnetNumericOffsetPoint extends BNumericWritable {

	//region Type

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonBacnetNumericOffsetPoint.class);

	//endregion Type

	/**
	 * BHonBacnetNumericOffsetPoint No-argument constructor.
	 */
	public BHonBacnetNumericOffsetPoint()
	{
		set(BDouble.make(0.0));
	}


	/**
	 * Runs on every start; ORing keeps any flags the slots already carry, so repeating it changes
	 * nothing.
	 */
	@Override
	public void started() {
		// flag 4 hides the inputs and actions of this point
		setFlags(in1, getFlags(in1) | 4);
		setFlags(in2, getFlags(in2) | 4);
		setFlags(in3, getFlags(in3) | 4);
		setFlags(in4, getFlags(in4) | 4);
		setFlags(in5, getFlags(in5) | 4);
		setFlags(in6, getFlags(in6) | 4);
		setFlags(in7, getFlags(in7) | 4);
		setFlags(in8, getFlags(in8) | 4);
		setFlags(in9, getFlags(in9) | 4);
		setFlags(in10, getFlags(in10) | 4);
		setFlags(in11, getFlags(in11) | 4);
		setFlags(in12, getFlags(in12) | 4);
		setFlags(in13, getFlags(in13) | 4);
		setFlags(in14, getFlags(in14) | 4);
		setFlags(in15, getFlags(in15) | 4);
		setFlags(in16, getFlags(in16) | 4);
		setFlags(fallback, getFlags(fallback) | 4);
		setFlags(overrideExpiration, getFlags(overrideExpiration) | 4);
		setFlags(emergencyOverride, getFlags(emergencyOverride) | 4);
		setFlags(emergencyAuto, getFlags(emergencyAuto) | 4);

		setFlags(override, getFlags(override) | 4);
		setFlags(auto, getFlags(auto) | 4);
	}

	/**
	 * Handler of the inherited set action; auto() runs after setFallback, so out follows the new
	 * fallback unless a priority input holds a value.
	 */
	public void doSet(BDouble param)
	{

		//Writes the value as fallback and always switches to Auto mode.
		setFallback(new BStatusNumeric(param.getDouble()));
		auto(); //make it AUTO
	}

	/**
	* When the out value changes, notifies the parent that the slot holding this point has changed.
	*/
	@Override
	public void changed(Property prop, Context ctx)
	{
		super.changed(prop, ctx);
		if(!isRunning())
		{
			return;
		}
		// Only out changes are forwarded; changes to inputs or fallback reach the parent only once
		// they alter out.
		if(prop.equals(out))
		{
			Property propInParent = getPropertyInParent();
			// Null when the point is not held in a parent slot, in which case there is nothing to
			// notify.
			if(propInParent != null)
			{
				BComponent parent = (BComponent) getParent();
				parent.changed(propInParent, ctx);
			}
		}
	}

	/**
	   * Returns the current out value as default parameter of the set action.
	   */
	 @Override
	 public BValue getActionParameterDefault(Action action)
	 {

		 // Other actions keep the superclass defaults.
		 if (action == BHonBacnetNumericOffsetPoint.set) return BDouble.make(getOut().getValue());
		 return super.getActionParameterDefault(action);
	 }
}
