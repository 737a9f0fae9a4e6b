/*
 * Adapts a status-bearing value to a simple value: when the alarm status bit is set it yields the
 * configured alarm value, otherwise BImage.NULL. init seeds the alarm value from the binding's
 * current target, and convert compares each incoming status against that stored value.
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
 * Converts a BIStatus value to the configured alarm value when the
 * alarm status bit is set, otherwise to BImage.NULL.
 */
@NiagaraType(
adapter = @Adapter(from="baja:IStatus", to="baja:Simple")
)
@NiagaraProperty(
  name = "alarm", type = "BSimple",
  defaultValue = "BImage.NULL"
)
public class BIEbAlarmToSimple extends BBaseStatusConverter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.easybinding.converter.BIEbAlarmToSimple(1963112481)1.0$ @*/

  //region Property "alarm"

  /**
   * Slot for the {@code alarm} property.
   * @see #getAlarm
   * @see #setAlarm
   */
  public static final Property alarm = newProperty(0, BImage.NULL, null);

  /**
   * Get the {@code alarm} property.
   * @see #alarm
   */
  public BSimple getAlarm() { return (BSimple)get(alarm); }

  /**
   * Set the {@code alarm} property.
   * @see #alarm
   */
  public void setAlarm(BSimple v) { set(alarm, v, null); }

  //endregion Property "alarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEbAlarmToSimple.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Convert
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // The source must implement BIStatus; any other type fails this cast with a
    // ClassCastException.
    BStatus s = ((BIStatus)from).getStatus();
    Type toType = to.getType();
    // The configured value is used only when its type is exactly the target's type, so an image
    // alarm value on a text target falls back to BImage.NULL even with the alarm bit set.
    BSimple r = checkAlarmStatusBit(s, getAlarm(), toType);
    
    return (r != null ? r : BImage.NULL);
  }

  /**
   * Return the value if the alarm bit is set and the value has the
   * target type, otherwise null.
   */
  private BSimple checkAlarmStatusBit(BStatus status, BSimple value, Type toType)
  { 
    // Types are compared with ==, so a subtype of the target type does not match.
    return status.getBit(BStatus.ALARM) && value.getType() == toType ? value : null;
  }

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////
  
  /**
   * On init use the target value as the alarm value.
   */
  public void init(BObject from, BObject to)
  { 
    // Seeding from the target makes the stored type match the target, so the alarm value shows as
    // soon as the alarm bit is set; a target that is not a BSimple fails this cast.
    setAlarm((BSimple)to);
  }
}
