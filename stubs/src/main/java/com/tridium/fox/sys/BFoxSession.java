// Stand-in for the host framework's Fox client session to a remote station; no Fox connection is made here.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BComponent implements BISession
{
  /** The sessions open in this process: a session to the in-process station stands in for a connection. */
  public static BFoxSession[] list() { return SESSIONS.toArray(new BFoxSession[0]); }
  private static final java.util.List<BFoxSession> SESSIONS = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Opens the session: it reaches the station running in this process. */
  public void connect() { if (!SESSIONS.contains(this)) SESSIONS.add(this); }
  public void disconnect() { SESSIONS.remove(this); }
  public boolean isConnected() { return SESSIONS.contains(this) && Sys.getStation() != null; }
  public String getStationName() { return Sys.getStation() == null ? "" : Sys.getStation().getStationName(); }

  /** The ord of the remote station this session reaches. */
  public BOrd getAbsoluteOrd() { return BOrd.make("station:"); }

  public BFoxSession() {}
  public BFoxSession(BFoxClientConnection connection) { this.connection = connection; }

  /** The connection of the user signed in through this session, or null before one is made. */
  public BFoxClientConnection getConnection() { return connection; }

  /** A service of the remote station: here the local station's. */
  public BComponent getService(Type type) { return Sys.getService(type); }

  /** The context of work done through this session: facets naming the signed-in user ("username"). */
  public javax.baja.sys.Context getSessionContext()
  {
    return connection == null ? javax.baja.sys.BFacets.NULL : javax.baja.sys.BFacets.make("username", connection.getFoxSession().getUsername());
  }

  private BFoxClientConnection connection;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
