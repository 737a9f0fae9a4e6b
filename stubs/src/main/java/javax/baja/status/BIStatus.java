// Stand-in for the host framework's BIStatus: an object that carries a status.
package javax.baja.status;

import javax.baja.sys.BInterface;

public interface BIStatus extends BInterface
{
  BStatus getStatus();
}
