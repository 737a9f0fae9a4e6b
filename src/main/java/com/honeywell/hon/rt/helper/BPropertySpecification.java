/*
 * Describes one BACnet property of an object type: its numeric id, a display name and whether it
 * may be written. HonConfigFile builds these from the propId entries of each configuration file
 * and collects them into a set for each object type.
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
    name = "propertyId",
    type = "int",
    defaultValue = "0",
    flags = 10
  ),
  @NiagaraProperty(
    name = "displayName",
    type = "String",
    defaultValue = "",
    flags = 10
  ),  
  @NiagaraProperty(
    name = "writable",
    type = "boolean",
    defaultValue = "false",
    flags = 10
  )
})
public class BPropertySpecification
  extends BStruct
{

  public static final Property propertyId = newProperty(10, 0, null);

  public int getPropertyId() { return getInt(propertyId); }

  public void setPropertyId(int v) { setInt(propertyId, v, null); }

  public static final Property displayName = newProperty(10, "", null);

  public String getDisplayName() { return getString(displayName); }

  public void setDisplayName(String v) { setString(displayName, v, null); }

  // Defaults to false; HonConfigFile sets it only when the propId entry's writable attribute
  // equals y, in either case.
  public static final Property writable = newProperty(10, false, null);

  public boolean getWritable() { return getBoolean(writable); }

  public void setWritable(boolean v) { setBoolean(writable, v, null); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySpecification.class);

	
	public BPropertySpecification()
	{
		super();
	}
	
	// Sets all three fields after the default construction; HonConfigFile passes a
	// SlotPath-escaped property name here rather than the raw name.
	public BPropertySpecification(int propId, String propName, boolean isWritable)
	{
		super();
		this.setPropertyId(propId);
		this.setDisplayName(propName);
		this.setWritable(isWritable);
	}

}
