// Stand-in for the host framework's date schedule: a day given by year, month and day (-1 means any).
package javax.baja.schedule;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateSchedule extends BAbstractSchedule
{
  public static final Property year = newProperty(0, -1, null);
  public static final Property month = newProperty(0, -1, null);
  public static final Property day = newProperty(0, -1, null);
  /** The weekday ordinal the date falls on, -1 for any. */
  public static final Property weekday = newProperty(0, -1, null);

  public BDateSchedule() {}
  public BDateSchedule(int y, int m, int d) { setInt(year, y, null); setInt(month, m, null); setInt(day, d, null); }

  public int getYear() { return getInt(year); }
  public int getMonth() { return getInt(month); }
  public int getDay() { return getInt(day); }
  public int getWeekday() { return getInt(weekday); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateSchedule.class);
}
