// Stand-in for the host framework's boolean change-of-state algorithm: the source is offnormal while the point's boolean value equals the alarm value.
package javax.baja.alarm.ext.offnormal;

import java.util.Map;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "alarmValue", type = "boolean", defaultValue = "true")
public class BBooleanChangeOfStateAlgorithm extends BOffnormalAlgorithm
{
  public static final Property alarmValue = newProperty(0, true, null);
  public boolean getAlarmValue() { return getBoolean(alarmValue); }
  public void setAlarmValue(boolean v) { setBoolean(alarmValue, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);

  @Override
  public BAlarmState checkAlarms(BStatusValue out, BAlarmState current)
  {
    if (out instanceof BStatusBoolean && ((BStatusBoolean)out).getValue() == getAlarmValue())
      return BAlarmState.offnormal;
    return BAlarmState.normal;
  }

  @Override
  public void writeAlarmData(BStatusValue out, Map<String, BObject> map)
  {
    if (out instanceof BStatusBoolean)
      map.put("presentValue", BBoolean.make(((BStatusBoolean)out).getValue()));
    map.put("alarmValue", BBoolean.make(getAlarmValue()));
  }
}
