// Stand-in for the host framework's BACnet time of day (hour, minute, second, hundredths; 255 = any).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetTime extends BSimple implements BIBacnetDataType
{
  public static BBacnetTime make(int h, int m, int s, int hu) { return new BBacnetTime(h, m, s, hu); }

  public static BBacnetTime make(javax.baja.sys.BTime t) { return make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond() / 10); }
  public static BBacnetTime fromString(String s)
  {
    String[] p = s.trim().split("[:.]");
    int[] v = {255, 255, 255, 0};
    for (int i = 0; i < p.length && i < 4; i++) v[i] = p[i].equals("*") ? 255 : Integer.parseInt(p[i]);
    return make(v[0], v[1], v[2], v[3]);
  }

  private BBacnetTime(int h, int m, int s, int hu) { hour = h; minute = m; second = s; hundredth = hu; }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }
  public int getHundredth() { return hundredth; }
  public boolean isAnyUnspecified() { return hour == 255 || minute == 255 || second == 255 || hundredth == 255; }
  public int getMillis() { return ((hour * 60 + minute) * 60 + second) * 1000 + hundredth * 10; }

  public boolean equals(Object o)
  {
    return o instanceof BBacnetTime && encodeToString().equals(((BBacnetTime)o).encodeToString());
  }
  public int hashCode() { return encodeToString().hashCode(); }

  public String encodeToString() { return f(hour) + ":" + f(minute) + ":" + f(second) + "." + f(hundredth); }
  private static String f(int v) { return v == 255 ? "*" : String.format("%02d", v); }
  public BObject decodeFromString(String s) { return fromString(s); }
  public String toString(Context cx) { return encodeToString(); }

  private final int hour, minute, second, hundredth;
  public static final BBacnetTime DEFAULT = new BBacnetTime(255, 255, 255, 255);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTime.class);
}
