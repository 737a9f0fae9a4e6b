// Stand-in for the host framework's schedule reference: the days of another schedule (a calendar), by ord.
package javax.baja.schedule;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleReference extends BAbstractSchedule
{
  public static final Property ref = newProperty(0, BOrd.NULL, null);

  public BOrd getRef() { return (BOrd)get(ref); }
  public void setRef(BOrd v) { set(ref, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleReference.class);
}
