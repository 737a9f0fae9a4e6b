// Stand-in for the host framework's calendar schedule: out is true on the days its date list covers.
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarSchedule extends BAbstractSchedule
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.ok), null);
  public static final Property dateList = newProperty(0, new BCompositeSchedule(), null);

  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public BCompositeSchedule getDateList() { return (BCompositeSchedule)get(dateList); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
}
