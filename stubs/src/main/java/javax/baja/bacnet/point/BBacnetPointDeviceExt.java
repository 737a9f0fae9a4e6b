// Stand-in for the host framework's BACnet point device extension: finds the points of a BACnet object.
package javax.baja.bacnet.point;

import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointDeviceExt extends BPointDeviceExt
{
  /** The control points below whose BACnet proxy extension names the object. */
  public BControlPoint[] findPoints(BBacnetObjectIdentifier id)
  {
    List<BControlPoint> l = new ArrayList<>();
    collect(this, id, l);
    return l.toArray(new BControlPoint[0]);
  }

  static void collect(BComponent c, BBacnetObjectIdentifier id, List<BControlPoint> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BControlPoint)
      {
        BControlPoint p = (BControlPoint)k;
        if (p.getProxyExt() instanceof BBacnetProxyExt && ((BBacnetProxyExt)p.getProxyExt()).getObjectId().equals(id)) l.add(p);
      }
      else collect(k, id, l);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointDeviceExt.class);
}
