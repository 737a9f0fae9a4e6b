// Stand-in for the host framework's BRelTime: a relative time (a duration in milliseconds).
package javax.baja.sys;

public final class BRelTime
  extends BSimple
  implements Comparable<BRelTime>, javax.baja.data.BIDataValue
{
  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime make(int days, int hours, int minutes, int seconds) { return make(((days * 24L + hours) * 60L + minutes) * 60000L + seconds * 1000L); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }

  /** Text of a duration in milliseconds. */
  public static String toString(long millis) { return make(millis).toString(); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  public static BRelTime makeDays(int d) { return make(d * 86400000L); }

  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime SECOND = new BRelTime(1000L);
  public static final BRelTime MINUTE = new BRelTime(60000L);
  public static final BRelTime HOUR = new BRelTime(3600000L);
  public static final BRelTime DAY = new BRelTime(86400000L);

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int) (millis / 1000L); }
  public int getMinutes() { return (int) (millis / 60000L); }
  public int getDays() { return (int) (millis / 86400000L); }

  public BRelTime add(BRelTime t) { return make(millis + t.millis); }
  public BRelTime subtract(BRelTime t) { return make(millis - t.millis); }

  public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }

  public String encodeToString() { return String.valueOf(millis); }

  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  /** Text such as "1h 2m 3s" (milliseconds only when not whole seconds). */
  public static String toString(long millis, Context cx)
  {
    if (millis == 0) return "0ms";
    StringBuilder sb = new StringBuilder();
    long m = Math.abs(millis);
    if (millis < 0) sb.append('-');
    long d = m / 86400000L, h = m / 3600000L % 24, mi = m / 60000L % 60, s = m / 1000L % 60, ms = m % 1000;
    if (d > 0) sb.append(d).append("d ");
    if (h > 0) sb.append(h).append("h ");
    if (mi > 0) sb.append(mi).append("m ");
    if (s > 0) sb.append(s).append("s ");
    if (ms > 0) sb.append(ms).append("ms ");
    return sb.toString().trim();
  }

  public String toString(Context cx) { return toString(millis, cx); }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
