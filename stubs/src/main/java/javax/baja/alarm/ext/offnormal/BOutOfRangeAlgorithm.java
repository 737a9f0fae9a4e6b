// Stand-in for the host framework's out-of-range offnormal algorithm: a numeric value above the high limit or below the low limit (each when enabled) is offnormal; it returns to normal once the value is back inside the limits by the deadband.
package javax.baja.alarm.ext.offnormal;

import java.util.Map;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "highLimit", type = "double", defaultValue = "100"),
  @NiagaraProperty(name = "lowLimit", type = "double", defaultValue = "0"),
  @NiagaraProperty(name = "deadband", type = "double", defaultValue = "0"),
  @NiagaraProperty(name = "highLimitText", type = "BFormat", defaultValue = "BFormat.make(\"\")"),
  @NiagaraProperty(name = "lowLimitText", type = "BFormat", defaultValue = "BFormat.make(\"\")"),
  @NiagaraProperty(name = "limitEnable", type = "BLimitEnable", defaultValue = "new BLimitEnable()")
})
public class BOutOfRangeAlgorithm extends BOffnormalAlgorithm
{
  public static final Property highLimit = newProperty(0, 100d, null);
  public double getHighLimit() { return getDouble(highLimit); }
  public void setHighLimit(double v) { setDouble(highLimit, v, null); }

  public static final Property lowLimit = newProperty(0, 0d, null);
  public double getLowLimit() { return getDouble(lowLimit); }
  public void setLowLimit(double v) { setDouble(lowLimit, v, null); }

  public static final Property deadband = newProperty(0, 0d, null);
  public double getDeadband() { return getDouble(deadband); }
  public void setDeadband(double v) { setDouble(deadband, v, null); }

  public static final Property highLimitText = newProperty(0, BFormat.make(""), null);
  public BFormat getHighLimitText() { return (BFormat)get(highLimitText); }
  public void setHighLimitText(BFormat v) { set(highLimitText, v, null); }

  public static final Property lowLimitText = newProperty(0, BFormat.make(""), null);
  public BFormat getLowLimitText() { return (BFormat)get(lowLimitText); }
  public void setLowLimitText(BFormat v) { set(lowLimitText, v, null); }

  public static final Property limitEnable = newProperty(0, new BLimitEnable(), null);
  public BLimitEnable getLimitEnable() { return (BLimitEnable)get(limitEnable); }
  public void setLimitEnable(BLimitEnable v) { set(limitEnable, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutOfRangeAlgorithm.class);

  @Override
  public BAlarmState checkAlarms(BStatusValue out, BAlarmState current)
  {
    if (!(out instanceof BStatusNumeric)) return BAlarmState.normal;
    double value = ((BStatusNumeric)out).getValue();
    BLimitEnable enable = getLimitEnable();
    if (enable.getHighLimitEnable()
        && value > getHighLimit() - (current == BAlarmState.highLimit ? getDeadband() : 0))
      return BAlarmState.highLimit;
    if (enable.getLowLimitEnable()
        && value < getLowLimit() + (current == BAlarmState.lowLimit ? getDeadband() : 0))
      return BAlarmState.lowLimit;
    return BAlarmState.normal;
  }

  @Override
  public void writeAlarmData(BStatusValue out, Map<String, BObject> map)
  {
    if (out instanceof BStatusNumeric)
      map.put("presentValue", BDouble.make(((BStatusNumeric)out).getValue()));
    map.put("highLimit", BDouble.make(getHighLimit()));
    map.put("lowLimit", BDouble.make(getLowLimit()));
    map.put("deadband", BDouble.make(getDeadband()));
  }

  @Override
  public BFormat getAlarmText(BAlarmState state)
  {
    if (state == BAlarmState.highLimit) return getHighLimitText();
    if (state == BAlarmState.lowLimit) return getLowLimitText();
    return null;
  }
}
