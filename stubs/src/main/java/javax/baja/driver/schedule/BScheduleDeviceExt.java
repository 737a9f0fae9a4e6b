// Stand-in for the host framework's schedule device extension: the folder of a device's schedule imports and exports.
package javax.baja.driver.schedule;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleDeviceExt extends BDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleDeviceExt.class);
}
