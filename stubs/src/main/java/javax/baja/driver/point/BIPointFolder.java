// Stand-in for the host framework's point folder interface: a device extension or folder that holds proxy points.
package javax.baja.driver.point;

import javax.baja.sys.BInterface;

public interface BIPointFolder extends BInterface
{
  /** The point device extension this folder is in (or is). */
  BPointDeviceExt getDeviceExt();
}
