/*
 * String point that meets the IHonBacnetPoint contract without any BACnet behavior: property
 * specifications and the virtual object are always null, and the auto and manual commands do
 * nothing. Its only active step is queuing itself with its own TrendLogLinkHelper once its
 * descendants have started.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.helper.TrendLogLinkHelper;

import java.util.HashMap;

import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bacnet string point.
 */

@NiagaraType

public class BHonBacnetStringPoint extends BStringPoint implements IHonBacnetPoint {

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonBacnetStringPoint.class);

	/*- IHonBacnetPoint Interface-*/
	public HashMap getPropertySpecifications() {
		// Callers get null here, not an empty map.
		return null;
	}

	public BBacnetVirtualObject getBacnetVirtualObject() {
		return null;
	}
	
	
	public void setPointToAuto()
	{
		
	}
	
	public void setPointToManual(BValue value)
	{
		
	}
	
	public void descendantsStarted() throws Exception {
    	 super.descendantsStarted();
    	 objLinkHelper.addToQueue(this);
    }

	private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
}
