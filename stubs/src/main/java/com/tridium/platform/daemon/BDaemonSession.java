// Stand-in for the host framework's platform daemon session: a session to a host's platform daemon; no daemon is reached here.
package com.tridium.platform.daemon;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonSession extends BComponent implements BISession
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);
}
