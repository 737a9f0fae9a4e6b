// Stand-in for the host framework's BACnet bit string helpers: bit names as facets.
package javax.baja.bacnet.util;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public final class BacnetBitStringUtil
{
  private BacnetBitStringUtil() {}

  private static BFacets bits(String tags) { return BFacets.make("bitTags", BString.make(tags)); }

  public static final BFacets BACNET_STATUS_FLAGS_FACETS = bits("inAlarm,fault,overridden,outOfService");
  public static final BFacets BACNET_EVENT_TRANSITION_BITS_FACETS = bits("toOffnormal,toFault,toNormal");
  public static final BFacets BACNET_LIMIT_ENABLE_FACETS = bits("lowLimitEnable,highLimitEnable");
  /** The bit names a context's "bitTags" facet lists (empty without one). */
  public static String[] getTags(Context cx)
  {
    Object t = cx == null ? null : cx.getFacet("bitTags");
    return t == null || t.toString().isEmpty() ? new String[0] : t.toString().split(",");
  }

  public static BBacnetBitString getBacnetLimitEnable(BLimitEnable v) { return BBacnetBitString.make(new boolean[] { v.getLowLimitEnable(), v.getHighLimitEnable() }); }
  public static BBacnetBitString getBacnetEventTransitionBits(BAlarmTransitionBits v) { return BBacnetBitString.make(new boolean[] { v.isToOffnormal(), v.isToFault(), v.isToNormal() }); }
  public static final Context BacnetEventTransitionBits = new BasicContext(null, BACNET_EVENT_TRANSITION_BITS_FACETS, null);
}
