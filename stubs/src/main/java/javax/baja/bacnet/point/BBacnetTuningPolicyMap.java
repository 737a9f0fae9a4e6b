// Stand-in for the host framework's BACnet tuning policy map, whose default policy is a BACnet tuning policy.
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTuningPolicyMap extends BTuningPolicyMap
{
  public BBacnetTuningPolicyMap() { super(new BBacnetTuningPolicy()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicyMap.class);
}
