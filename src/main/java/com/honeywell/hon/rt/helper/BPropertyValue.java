/*
 * Carries the result of reading one property: the property id, a value held in one of two slots
 * depending on whether it is a simple or a struct, and flags for an error or a timeout. Each
 * constructor fills the slot that matches the value's kind, and getValue picks the filled one back
 * out, so callers need not know which slot was used.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "propertyId",
    type = "int",
    defaultValue = "0",
    flags = 10
  ),
  @NiagaraProperty(
    name = "valueBSimple",
    type = "baja:Simple",
    defaultValue = "BBoolean.make(false)",
    flags = 10
  ),
  @NiagaraProperty(
    name = "valueBStruct",
    type = "baja:Struct",
    defaultValue = "new BStruct()",
    flags = 10
  ),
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
public class BPropertyValue
  extends BStruct
{

  public static final Property propertyId = newProperty(10, 0, null);

  public int getPropertyId() { return getInt(propertyId); }

  public void setPropertyId(int v) { setInt(propertyId, v, null); }

  // The default BBoolean false is what getValue returns when neither value slot was set.
  public static final Property valueBSimple = newProperty(10, BBoolean.make(false), null);

  public BSimple getValueBSimple() { return (BSimple)get(valueBSimple); }

  public void setValueBSimple(BSimple v) { set(valueBSimple, v, null); }

  // Defaults to a plain BStruct, which getValue treats as not set.
  public static final Property valueBStruct = newProperty(10, new BStruct(), null);

  public BStruct getValueBStruct() { return (BStruct)get(valueBStruct); }

  public void setValueBStruct(BStruct v) { set(valueBStruct, v, null); }

  public static final Property errorOccured = newProperty(10, false, null);

  public boolean getErrorOccured() { return getBoolean(errorOccured); }

  public void setErrorOccured(boolean v) { setBoolean(errorOccured, v, null); }

  // Set separately from errorOccured, so a caller can tell a timeout from other failures.
  public static final Property timeoutOccured = newProperty(10, false, null);

  public boolean getTimeoutOccured() { return getBoolean(timeoutOccured); }

  public void setTimeoutOccured(boolean v) { setBoolean(timeoutOccured, v, null); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertyValue.class);


	public BPropertyValue()
	{
		super();
	}
	
	public BPropertyValue(int propertyId)
	{
		super();
		this.setPropertyId(propertyId);
	}
	
	public BPropertyValue(int propertyId, BSimple value)
	{
		super();
		this.setPropertyId(propertyId);
		this.setValueBSimple(value);
	}
	
	// A value whose type is exactly BStruct is stored but cannot be told apart from the default,
	// so getValue returns the simple slot instead.
	public BPropertyValue(int propertyId, BStruct value)
	{
		super();
		this.setPropertyId(propertyId);
		this.setValueBStruct(value);
	}
	
	// Prefers the struct slot only when it holds a subtype of BStruct. Example: new
	// BPropertyValue(85, someStructSubtype) returns that struct, while new BPropertyValue(85,
	// BDouble.make(21.5)) leaves the plain default struct in place, so the BDouble is returned.
	public BValue getValue()
	{
		this.loadSlots();
		
		BValue structValue = this.getValueBStruct();
		
		// A plain BStruct is the default, so only a subtype counts as a set struct value
		if (structValue != null && structValue.getType() != BStruct.TYPE) return structValue;
		
		return this.getValueBSimple();
	}
}
