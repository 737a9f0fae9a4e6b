// Stand-in for the host framework's BACnet point folder.
package javax.baja.bacnet.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointFolder extends BPointFolder
{
  /** The control points below whose BACnet proxy extension names the object. */
  public javax.baja.control.BControlPoint[] findPoints(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier id)
  {
    java.util.List<javax.baja.control.BControlPoint> l = new java.util.ArrayList<>();
    BBacnetPointDeviceExt.collect(this, id, l);
    return l.toArray(new javax.baja.control.BControlPoint[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointFolder.class);
}
