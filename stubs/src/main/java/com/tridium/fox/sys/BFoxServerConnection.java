// Stand-in for the host framework's server side of one fox client connection: a state property ("idle", "open", "closed") and the session of the connected user while open.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxSession;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BFoxServerConnection extends BComponent
{
  public static final Property state = newProperty(Flags.READONLY | Flags.TRANSIENT, "idle", null);

  public String getState() { return getString(state); }
  public void setState(String v) { setString(state, v, null); }

  /** The connected user's session, or null once the connection is closed. */
  public FoxSession session() { return session; }

  public void open(FoxSession s)
  {
    session = s;
    setState("open");
  }

  public void close()
  {
    session = null;
    setState("closed");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxServerConnection.class);

  private volatile FoxSession session;
}
