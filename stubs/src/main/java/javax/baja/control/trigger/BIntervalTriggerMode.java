// Stand-in for the host framework's interval trigger mode: the trigger fires every interval.
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntervalTriggerMode extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(5), null);

  public static final BIntervalTriggerMode DEFAULT = new BIntervalTriggerMode();

  public BRelTime getInterval() { return (BRelTime)get(interval); }

  public static BIntervalTriggerMode make(BRelTime interval)
  {
    BIntervalTriggerMode m = new BIntervalTriggerMode();
    m.set(BIntervalTriggerMode.interval, interval, null);
    return m;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
}
