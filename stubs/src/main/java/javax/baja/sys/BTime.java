// Stand-in for the host framework's BTime: a time of day.
package javax.baja.sys;

public final class BTime
  extends BSimple
  implements Comparable<BTime>
{
  public static BTime make(int hour, int min, int sec, int millis) { return new BTime(((hour * 60L + min) * 60L + sec) * 1000L + millis); }

  public static BTime make(int hour, int min, int sec) { return make(hour, min, sec, 0); }

  /** The time of day that lies the given time after midnight (wrapping at a day). */
  public static BTime make(BRelTime sinceMidnight) { return new BTime(Math.floorMod(sinceMidnight.getMillis(), 86400000L)); }

  public static BTime make(BAbsTime t) { return t.getTime(); }

  public static final BTime DEFAULT = new BTime(0);
  public static final BTime MIDNIGHT = DEFAULT;

  private BTime(long millis) { this.millis = millis; }

  public int getHour() { return (int) (millis / 3600000L); }
  public int getMinute() { return (int) (millis / 60000L % 60); }
  public int getSecond() { return (int) (millis / 1000L % 60); }
  public int getMillisecond() { return (int) (millis % 1000); }
  public long getTimeOfDayMillis() { return millis; }

  public boolean isBefore(BTime t) { return millis < t.millis; }
  public boolean isAfter(BTime t) { return millis > t.millis; }
  public int compareTo(BTime o) { return Long.compare(millis, o.millis); }

  public String encodeToString() { return String.format("%02d:%02d:%02d.%03d", getHour(), getMinute(), getSecond(), getMillisecond()); }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    try
    {
      String[] p = s.trim().split("[:.]");
      return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? Integer.parseInt(p[3]) : 0);
    }
    catch (RuntimeException e) { throw new java.io.IOException("Bad time " + s); }
  }

  public boolean equals(Object o) { return o instanceof BTime && ((BTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTime.class);

  private final long millis;
}
