// Stand-in for the host framework's BWeeklySchedule: no time events are evaluated here; out follows the schedule's defaultOutput.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWeeklySchedule extends BControlSchedule
{
  /** The `defaultOutput` slot of the concrete schedule. */
  public abstract Property getDefaultOutputProperty();

  public static final Property effective = newProperty(0, new BDateRangeSchedule(), null);
  public static final Property schedule = newProperty(0, newSchedule(), null);

  private static BCompositeSchedule newSchedule()
  {
    BCompositeSchedule s = new BCompositeSchedule();
    s.add("specialEvents", new BCompositeSchedule());
    s.add("week", new BCompositeSchedule());
    return s;
  }

  public BDateRangeSchedule getEffective() { return (BDateRangeSchedule) get(effective); }
  public BCompositeSchedule getSchedule() { return (BCompositeSchedule) get(schedule); }

  /** The day schedule of a weekday: the "day" of the week's daily schedule named by the weekday's tag; an empty one when none is set. */
  public BDaySchedule get(javax.baja.sys.BWeekday weekday)
  {
    BValue week = getSchedule().get("week");
    BValue daily = week instanceof BComponent ? ((BComponent) week).get(weekday.getTag()) : null;
    BValue day = daily instanceof BDailySchedule ? ((BDailySchedule) daily).getDay() : null;
    return day instanceof BDaySchedule ? (BDaySchedule) day : new BDaySchedule();
  }

  public static final Property lastModified = newProperty(javax.baja.sys.Flags.READONLY, javax.baja.sys.BAbsTime.NULL, null);
  public void setLastModified(javax.baja.sys.BAbsTime v) { set(lastModified, v, null); }

  /** The special events (daily schedules) of the schedule. */
  public BDailySchedule[] getSpecialEventsChildren()
  {
    BValue v = getSchedule().get("specialEvents");
    return v instanceof BComponent ? ((BComponent) v).getChildren(BDailySchedule.class) : new BDailySchedule[0];
  }

  /** Removes every special event and every weekly time event. */
  public void clear()
  {
    for (String n : new String[] {"specialEvents", "week"})
    {
      BValue v = getSchedule().get(n);
      if (v instanceof BComponent) ((BComponent) v).removeAll();
    }
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    updateOut();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == getDefaultOutputProperty()) updateOut();
  }

  private void updateOut()
  {
    BStatusValue def = (BStatusValue) get(getDefaultOutputProperty());
    BStatusValue out = getOutStatusValue();
    if (out.equivalent(def)) return;
    set(getOutProperty(), def.newCopy(), null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
}
