// Stand-in for the host framework's daily schedule: the days it applies to and that day's time events.
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailySchedule extends BComponent
{
  public static final Property days = newProperty(0, new BDateSchedule(), null);
  public static final Property day = newProperty(0, new BComponent(), null);

  public BAbstractSchedule getDays() { return (BAbstractSchedule)get(days); }
  public void setDays(BAbstractSchedule v) { set(days, v, null); }
  public BComponent getDay() { return (BComponent)get(day); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDailySchedule.class);
}
