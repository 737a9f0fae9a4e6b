// Stand-in for the host framework's offnormal algorithm; this plain one never reports offnormal.
package javax.baja.alarm.ext;

import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
public class BOffnormalAlgorithm extends BAlarmAlgorithm
{
  /** The state the given value puts the source in; current is the state it is in now. */
  public BAlarmState checkAlarms(BStatusValue out, BAlarmState current)
  {
    return BAlarmState.normal;
  }

  /** Adds what describes the offnormal condition to the alarm data. */
  public void writeAlarmData(BStatusValue out, Map<String, BObject> map)
  {
  }

  /** Message text for a transition into the given state, or null for the extension's own. */
  public BFormat getAlarmText(BAlarmState state)
  {
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);
}
