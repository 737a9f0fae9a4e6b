// Stand-in for the host framework's BAbsTime: an absolute time (milliseconds since the epoch) in the local time zone.
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class BAbsTime
  extends BSimple
  implements Comparable<BAbsTime>, javax.baja.data.BIDataValue
{
  public static BAbsTime make() { return now(); }

  public static BAbsTime now() { return new BAbsTime(Clock.millis()); }

  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec) { return make(year, month, day, hour, min, sec, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, millis);
    return new BAbsTime(c.getTimeInMillis());
  }

  /** A date of this time with the given time of day. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
  }

  public static int getDaysInMonth(int year, BMonth month)
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month.getOrdinal(), 1);
    return c.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  /** The latest time there is: what never expires expires at. */
  public static final BAbsTime END_OF_TIME = new BAbsTime(Long.MAX_VALUE);

  private BAbsTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public boolean isNull() { return millis == 0; }

  /** The time zone this time is shown in: the local one. */
  public javax.baja.timezone.BTimeZone getTimeZone() { return javax.baja.timezone.BTimeZone.getLocal(); }

  /**
   * Each field getter reads this time through a Calendar in the JVM's default zone, because this
   * stub keeps only the millis and no zone. The framework's BAbsTime, by contrast, carries the
   * time zone it was made with.
   */
  private Calendar cal()
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    return c;
  }

  public int getYear() { return cal().get(Calendar.YEAR); }

  public boolean dateEquals(BAbsTime t)
  {
    Calendar a = cal(), b = t.cal();
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
  }

  public boolean timeEquals(BAbsTime t) { return getTimeOfDayMillis() == t.getTimeOfDayMillis(); }
  public BMonth getMonth() { return BMonth.make(cal().get(Calendar.MONTH)); }
  public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal().get(Calendar.MINUTE); }
  public int getSecond() { return cal().get(Calendar.SECOND); }
  public int getMillisecond() { return cal().get(Calendar.MILLISECOND); }
  public BWeekday getWeekday() { return BWeekday.make(cal().get(Calendar.DAY_OF_WEEK) - 1); }

  /** Milliseconds since local midnight. */
  public long getTimeOfDayMillis()
  {
    Calendar c = cal();
    return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L + c.get(Calendar.MILLISECOND);
  }

  public BTime getTime() { return BTime.make(getHour(), getMinute(), getSecond(), getMillisecond()); }

  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }

  /** The time from this to the other. */
  public BRelTime delta(BAbsTime other) { return BRelTime.make(other.millis - millis); }

  public BAbsTime timeOfDay(int hour, int min, int sec, int ms) { return make(getYear(), getMonth(), getDay(), hour, min, sec, ms); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }

  /** ISO 8601 with the zone offset, e.g. 2024-05-01T10:20:30.000+02:00; "null" for NULL. */
  public String encodeToString()
  {
    if (millis == 0) return "null";
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    f.setTimeZone(TimeZone.getDefault());
    return f.format(new Date(millis));
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    s = s.trim();
    if (s.isEmpty() || s.equals("null")) return NULL;
    try
    {
      return make(java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli());
    }
    catch (RuntimeException e)
    {
      try { return make(java.time.LocalDateTime.parse(s).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()); }
      catch (RuntimeException e2) { throw new java.io.IOException("Bad time " + s); }
    }
  }

  public String toString(Context cx)
  {
    if (millis == 0) return "null";
    boolean secs = cx != null && cx.getFacets() != null && cx.getFacets().getb(BFacets.SHOW_SECONDS, false);
    SimpleDateFormat f = new SimpleDateFormat(secs ? "dd-MMM-yy h:mm:ss a z" : "dd-MMM-yy h:mm a z");
    return f.format(new Date(millis));
  }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
}
