// Stand-in for the host framework's fault algorithm; this plain one reports fault when the point's own status is fault.
package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BFaultAlgorithm extends BAlarmAlgorithm
{
  public boolean checkFault(BStatusValue out)
  {
    return out.getStatus().isFault();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFaultAlgorithm.class);
}
