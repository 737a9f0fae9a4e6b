/*
 * Adapts a status-bearing value to a simple value: while the overridden status bit is set it
 * yields the configured overridden value, otherwise BImage.NULL. init stores the target's current
 * value as the overridden value. convert re-checks the status on every call, so clearing the
 * override returns the result to BImage.NULL.
 */
package com.honeywell.easybinding.converter;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Adapter;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Converts a BIStatus value to the configured overridden value when the
 * overridden status bit is set, otherwise to BImage.NULL.
 */
@NiagaraType(
        adapter = @Adapter(from="baja:IStatus", to="baja:Simple")
)
@NiagaraProperty(
        name = "overridden", type = "BSimple",
        defaultValue = "BImage.NULL"
)
public class BIEbOverrideToSimple extends BBaseStatusConverter
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.honeywell.easybinding.converter.BIEbOverrideToSimple(2150641145)1.0$ @*/

  //region Property "overridden"

  /**
   * Slot for the {@code overridden} property.
   * @see #getOverridden
   * @see #setOverridden
   */
  public static final Property overridden = newProperty(0, BImage.NULL, null);

  /**
   * Get the {@code overridden} property.
   * @see #overridden
   */
  public BSimple getOverridden() { return (BSimple)get(overridden); }

  /**
   * Set the {@code overridden} property.
   * @see #overridden
   */
  public void setOverridden(BSimple v) { set(overridden, v, null); }

  //endregion Property "overridden"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEbOverrideToSimple.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Convert
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // A source that does not implement BIStatus fails this cast.
    BStatus s = ((BIStatus)from).getStatus();
    Type toType = to.getType();
    // The stored value is used only when the overridden bit is set and its type exactly equals the
    // target type; for example, an image stored here yields BImage.NULL on a text target.
    BSimple r = checkOverrideStatusBit(s, getOverridden(), toType);

    // Every non-matching case, whether the bit is clear or the types differ, collapses to
    // BImage.NULL rather than to the incoming target value.
    return (r != null ? r : BImage.NULL);
  }

  /**
   * Return the value if the overridden bit is set and the value has the
   * target type, otherwise null.
   */
  private BSimple checkOverrideStatusBit(BStatus status, BSimple value, Type toType)
  {
    return status.getBit(BStatus.OVERRIDDEN) && value.getType() == toType ? value : null;
  }

  ////////////////////////////////////////////////////////////////
  // Initialization
  ////////////////////////////////////////////////////////////////

  /**
   * On init use the target value as the overridden value.
   */
  public void init(BObject from, BObject to)
  {
    // Because init copies the target, the stored value has the target's type from the start; a
    // target that is not a simple fails this cast.
    setOverridden((BSimple)to);
  }
}
