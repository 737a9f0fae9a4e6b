// Stand-in for the host framework's Fox client session to a remote station; no Fox connection is made here.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BComponent implements BISession
{
  /** The ord of the remote station this session reaches. */
  public BOrd getAbsoluteOrd() { return BOrd.make("station:"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
