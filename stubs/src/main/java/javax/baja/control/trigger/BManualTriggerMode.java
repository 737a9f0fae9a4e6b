// Stand-in for the host framework's manual trigger mode: the trigger fires only when invoked.
package javax.baja.control.trigger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BManualTriggerMode extends BTriggerMode
{
  public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();

  public static BManualTriggerMode make() { return new BManualTriggerMode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
}
