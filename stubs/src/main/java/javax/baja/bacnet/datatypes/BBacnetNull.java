// Stand-in for the host framework's BACnet NULL value (relinquishes a commanded priority).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNull extends BSimple implements BIBacnetDataType
{
  private BBacnetNull() {}
  public boolean equals(Object o) { return o instanceof BBacnetNull; }
  public int hashCode() { return 0; }
  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) { return DEFAULT; }
  public String toString(Context cx) { return "null"; }

  public static final BBacnetNull DEFAULT = new BBacnetNull();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNull.class);
}
