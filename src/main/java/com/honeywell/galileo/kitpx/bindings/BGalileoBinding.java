/*
 * Adds the two PIN properties, visibilityPin and actionPin, to a plain value binding and has no
 * behavior of its own. BGalileoValueBinding extends it and reads both values in its targetChanged
 * and validateActionPin checks, so subclasses get the slots and accessors without declaring them
 * again.
 */
package com.honeywell.galileo.kitpx.bindings;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;

@NiagaraType
@NiagaraProperties({
  // Both default to -1; the getters read the current slot value on every call, so a subclass check
  // always sees the latest setting.
  @NiagaraProperty(name = "visibilityPin", type = "int", defaultValue = "-1"),
  @NiagaraProperty(name = "actionPin", type = "int", defaultValue = "-1")
})
public class BGalileoBinding
  extends BValueBinding
{
  // //////////////////////////////////////////////////////////////////////////
  // Slots
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>visibilityPin</code> property.
   * Pin value to enable/disable visibility of widget to a specific user.
   * Defaults to -1.
   *
   */
  public int getVisibilityPin()
  {
    return getInt(visibilityPin);
  }

  /**
   * Property setter method.
   */
  public void setVisibilityPin(int v)
  {
    setInt(visibilityPin, v, null);
  }

  /**
   * Property slot for getVisibilityPin.
   *
   * @see #getVisibilityPin
   * @see #setVisibilityPin
   */
  public static final Property visibilityPin = newProperty(0, -1, null);

  /**
   * Slot for the <code>actionPin</code> property.
   * Pin value to enable/disable action of widget to a specific user.
   * Defaults to -1.
   *
   */
  public int getActionPin()
  {
    return getInt(actionPin);
  }

  /**
   * Property setter method.
   */
  public void setActionPin(int v)
  {
    setInt(actionPin, v, null);
  }

  /**
   * Property slot for getActionPin.
   *
   * @see #getActionPin
   * @see #setActionPin
   */
  public static final Property actionPin = newProperty(0, -1, null);

  // //////////////////////////////////////////////////////////////////////////
  // Type
  // //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Subclasses register their own TYPE and override getType, so this one identifies only direct
  // instances of this class.
  public static final Type TYPE = Sys.loadType(BGalileoBinding.class);
}
