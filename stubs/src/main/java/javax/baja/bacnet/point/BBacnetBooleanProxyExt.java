// Stand-in for the host framework's BACnet boolean proxy extension: device values become BBoolean values.
package javax.baja.bacnet.point;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBooleanProxyExt extends BBacnetProxyExt
{
  protected BValue toPointValue(BValue v)
  {
    if (v instanceof BBoolean) return v;
    return BBoolean.make(com.tridium.bacnet.asn.AsnUtil.toDouble(v) != 0);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBooleanProxyExt.class);
}
