// Stand-in for the host framework's BACnet numeric proxy extension: device values become BDouble values.
package javax.baja.bacnet.point;

import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNumericProxyExt extends BBacnetProxyExt
{
  protected BValue toPointValue(BValue v)
  {
    if (v instanceof BDouble) return v;
    return BDouble.make(com.tridium.bacnet.asn.AsnUtil.toDouble(v));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNumericProxyExt.class);
}
