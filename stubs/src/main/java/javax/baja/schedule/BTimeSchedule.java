// Stand-in for the host framework's time schedule: a start and finish time of a day and the value in force between them.
package javax.baja.schedule;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSchedule extends BAbstractSchedule
{
  public static final Property start = newProperty(0, BTime.DEFAULT, null);
  public static final Property finish = newProperty(0, BTime.DEFAULT, null);
  public static final Property effectiveValue = newProperty(0, new BStatusNumeric(), null);

  public BTimeSchedule() {}
  public BTimeSchedule(BTime start, BTime finish, BStatusValue value) { setStart(start); setFinish(finish); setEffectiveValue(value); }

  public BTime getStart() { return (BTime)get(start); }
  public void setStart(BTime v) { set(start, v, null); }
  public BTime getFinish() { return (BTime)get(finish); }
  public void setFinish(BTime v) { set(finish, v, null); }
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }
  public void setEffectiveValue(BStatusValue v) { set(effectiveValue, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
}
