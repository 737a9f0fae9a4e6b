/*
 * Writable string point that meets the IHonBacnetPoint contract with stubs: specifications and the
 * virtual object are always null, and setPointToAuto and setPointToManual ignore their arguments.
 * Its only added behavior is queuing with its own TrendLogLinkHelper after start.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.helper.TrendLogLinkHelper;

import java.util.HashMap;

import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  Writable Bacnet string point
 */

@NiagaraType
public class BHonBacnetStringWritable extends BStringWritable implements IHonBacnetPoint {
	  
	  public Type getType() { return TYPE; }
	  public static final Type TYPE = Sys.loadType(BHonBacnetStringWritable.class);
	  
	  /*- IHonBacnetPoint Interface-*/
	  public HashMap getPropertySpecifications()           { return null; };
	  public BBacnetVirtualObject getBacnetVirtualObject() { return null; };
	  public void setPointToAuto() {};
	  public void setPointToManual(BValue value){};

	  /**
	   * Queues the point only after the base descendantsStarted has returned, as the other Hon
	   * points do.
	   */
	  public void descendantsStarted() throws Exception {
		  super.descendantsStarted();
		  objLinkHelper.addToQueue(this);
	  }
	  private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
}
