// Stand-in for the host framework's BISession: a connection to a station (here only the local one).
package javax.baja.naming;

import javax.baja.sys.BInterface;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISession
  extends BInterface
{
  Type TYPE = Sys.loadType(BISession.class);

  /** The context of work done through this session. */
  default Context getSessionContext() { return new BasicContext(); }

  /** The session of the local station. */
  BISession LOCAL = new BISession() { public Type getType() { return TYPE; } };
}
