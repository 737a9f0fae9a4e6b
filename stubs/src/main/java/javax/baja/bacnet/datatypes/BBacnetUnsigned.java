// Stand-in for the host framework's BACnet unsigned integer value.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetUnsigned extends BSimple implements BIBacnetDataType
{

  public static BBacnetUnsigned make(long v) { return new BBacnetUnsigned(v); }
  public static BBacnetUnsigned make(int v) { return new BBacnetUnsigned(v & 0xFFFFFFFFL); }

  private BBacnetUnsigned(long v) { value = v; }

  public long getLong() { return value; }
  public int getInt() { return (int)value; }
  public long getUnsigned() { return value; }

  public boolean equals(Object o) { return o instanceof BBacnetUnsigned && ((BBacnetUnsigned)o).value == value; }
  public int hashCode() { return Long.hashCode(value); }
  public String encodeToString() { return String.valueOf(value); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }
  public String toString(Context cx) { return encodeToString(); }

  private final long value;
  public static final BBacnetUnsigned DEFAULT = new BBacnetUnsigned(0);
  public static final BBacnetUnsigned MAX_UNSIGNED = new BBacnetUnsigned(4294967295L);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetUnsigned.class);
}
