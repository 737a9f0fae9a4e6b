// Stand-in for the host framework's BACnet enum proxy extension: device values become BDynamicEnum values.
package javax.baja.bacnet.point;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEnumProxyExt extends BBacnetProxyExt
{
  protected BValue toPointValue(BValue v)
  {
    if (v instanceof BDynamicEnum) return v;
    return BDynamicEnum.make((int)com.tridium.bacnet.asn.AsnUtil.toDouble(v));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEnumProxyExt.class);
}
