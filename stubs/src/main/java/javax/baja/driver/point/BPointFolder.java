// Stand-in for the host framework's point folder under a point device extension.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BComponent implements BIPointFolder
{
  public BPointDeviceExt getDeviceExt()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BPointDeviceExt) return (BPointDeviceExt)p;
    return null;
  }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointFolder.class);
}
