// Stand-in for the host framework's BACnet string proxy extension: device values become BString values.
package javax.baja.bacnet.point;

import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStringProxyExt extends BBacnetProxyExt
{
  protected BValue toPointValue(BValue v)
  {
    if (v instanceof BString) return v;
    return BString.make(String.valueOf(v));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStringProxyExt.class);
}
