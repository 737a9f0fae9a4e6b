// Stand-in for the host framework's BACnet date-time; held as an absolute time (DEFAULT means unspecified).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps one absolute time, unlike the framework's BACnet date-time with separate date and time
 * parts whose fields can be unspecified; here unspecified is the default time.
 */
public class BBacnetDateTime extends BStruct implements BIBacnetDataType, Comparable<BBacnetDateTime>
{
  public static final Property absTime = newProperty(0, BAbsTime.DEFAULT, null);

  public BBacnetDateTime() {}
  public BBacnetDateTime(BAbsTime t) { setAbsTime(t); }

  public static BBacnetDateTime fromString(String s)
  {
    if (s.indexOf('*') >= 0) return new BBacnetDateTime(); // unspecified fields: no date and time
    try { return new BBacnetDateTime((BAbsTime)BAbsTime.DEFAULT.decodeFromString(s.trim())); }
    catch (java.io.IOException e) { throw new IllegalArgumentException(s); }
  }

  public BAbsTime getAbsTime() { return (BAbsTime)get(absTime); }
  public void setAbsTime(BAbsTime v) { set(absTime, v, null); }
  public BAbsTime toBAbsTime() { return getAbsTime(); }
  public boolean isAnyUnspecified() { return getAbsTime().equals(BAbsTime.DEFAULT); }

  public int compareTo(BBacnetDateTime o)
  {
    return Long.compare(getAbsTime().getMillis(), o.getAbsTime().getMillis());
  }

  public boolean equals(Object o) { return o instanceof BBacnetDateTime && ((BBacnetDateTime)o).getAbsTime().equals(getAbsTime()); }
  public int hashCode() { return getAbsTime().hashCode(); }
  public String toString(Context cx) { return getAbsTime().encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDateTime.class);
}
