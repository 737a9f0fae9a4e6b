/*
 * Reports the outcome of a property write as two flags, one for an error and one for a timeout;
 * both false means neither was reported. It carries no value, unlike BPropertyValue, which holds
 * the same two flags beside the read result.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "errorOccured",
    type = "boolean",
    defaultValue = "false",
    flags = 10
  ),
  @NiagaraProperty(
    name = "timeoutOccured",
    type = "boolean",
    defaultValue = "false",
    flags = 10
  )
})
public class BWritePropertyResult
  extends BStruct
{

  public static final Property errorOccured = newProperty(10, false, null);

  public boolean getErrorOccured() { return getBoolean(errorOccured); }

  public void setErrorOccured(boolean v) { setBoolean(errorOccured, v, null); }

  public static final Property timeoutOccured = newProperty(10, false, null);

  public boolean getTimeoutOccured() { return getBoolean(timeoutOccured); }

  public void setTimeoutOccured(boolean v) { setBoolean(timeoutOccured, v, null); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWritePropertyResult.class);

	
	public BWritePropertyResult()
	{
		super();
	}
	
	// Sets both flags in one step; passing false, false gives the same state as the no-argument
	// constructor.
	public BWritePropertyResult(boolean errorOccured, boolean timeoutOccured)
	{
		super();

		this.setErrorOccured(errorOccured);
		this.setTimeoutOccured(timeoutOccured);
	}

}
