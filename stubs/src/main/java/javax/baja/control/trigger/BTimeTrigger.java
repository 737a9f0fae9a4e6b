// Stand-in for the host framework's time trigger: its mode says when the owner's work fires.
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeTrigger extends BStruct
{
  public static final Property triggerMode = newProperty(0, new BIntervalTriggerMode(), null);

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v.newCopy(), null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
}
