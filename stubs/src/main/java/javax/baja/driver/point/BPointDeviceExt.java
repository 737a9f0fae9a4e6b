// Stand-in for the host framework's point device extension: the folder of a device's proxy points.
package javax.baja.driver.point;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointDeviceExt extends BDeviceExt implements BIPointFolder
{
  public BPointDeviceExt getDeviceExt() { return this; }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
