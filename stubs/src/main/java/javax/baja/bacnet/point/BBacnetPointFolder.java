// Stand-in for the host framework's BACnet point folder.
package javax.baja.bacnet.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointFolder extends BPointFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointFolder.class);
}
