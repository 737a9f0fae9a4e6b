/*
 * Component with three persistent properties: an ord, a slot name and a display name, which
 * default to BOrd.DEFAULT and empty strings. Each getter and setter goes through the matching
 * Property slot rather than a Java field, so the values live in the component's slot storage and
 * change through it.
 */
package com.honeywell.hon.rt.util;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "pointOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
  ),
  @NiagaraProperty(
    name = "pointSlotName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "pointDisplayName",
    type = "String",
    defaultValue = ""
  )
})

/**
 * Holds a point's ord together with its slot name and display name.
 */
public class BDisplayNameUtil extends BComponent
{

  public BOrd getPointOrd() { return (BOrd)get(pointOrd); }

  public void setPointOrd(BOrd v) { set(pointOrd, v, null); }

  // Flags 0 and null facets make this a plain slot with no extra metadata, and the same holds for
  // the two string properties.
  public static final Property pointOrd = newProperty(0, BOrd.DEFAULT, null);

  public String getPointSlotName() { return getString(pointSlotName); }

  public void setPointSlotName(String v) { setString(pointSlotName, v, null); }

  public static final Property pointSlotName = newProperty(0, "", null);

  public String getPointDisplayName() { return getString(pointDisplayName); }

  public void setPointDisplayName(String v) { setString(pointDisplayName, v, null); }

  public static final Property pointDisplayName = newProperty(0, "", null);

  //region Type

  @Override
  public Type getType() { return TYPE; }

  // Registers the class with the type system, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BDisplayNameUtil.class);

  //endregion Type
}
