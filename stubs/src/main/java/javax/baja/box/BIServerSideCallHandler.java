// Stand-in for the host framework's server-side-call marker: an agent whose methods (component, value, context) the RPC route calls.
package javax.baja.box;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIServerSideCallHandler
  extends BInterface
{
  Type TYPE = Sys.loadType(BIServerSideCallHandler.class);
}
