// Stand-in for the host framework's day schedule: the time schedules of one day, as children.
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BAbstractSchedule
{
  public BDaySchedule() {}
  public BTimeSchedule[] getTimes() { return getChildren(BTimeSchedule.class); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
}
