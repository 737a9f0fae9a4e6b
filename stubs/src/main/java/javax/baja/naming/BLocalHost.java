// Stand-in for the host framework's BLocalHost: this machine, the base an ord resolves from.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalHost
  extends BObject
  implements javax.baja.nav.BINavNode
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  /** The host name: the system property baja.hostName, else "localhost". */
  public String getHostName() { return System.getProperty("baja.hostName", "localhost"); }

  public BOrd getOrd() { return BOrd.make("local:"); }

  public BOrd getNavOrd() { return getOrd(); }

  public String getNavName() { return getHostName(); }

  public String getNavDisplayName(javax.baja.sys.Context cx) { return getHostName(); }

  public javax.baja.nav.BINavNode getNavParent() { return null; }

  /** The station, when one runs here. */
  public javax.baja.nav.BINavNode[] getNavChildren() { return Sys.getStation() == null ? new javax.baja.nav.BINavNode[0] : new javax.baja.nav.BINavNode[] { Sys.getStation() }; }

  public javax.baja.nav.BINavNode getNavChild(String name) { for (javax.baja.nav.BINavNode n : getNavChildren()) if (n.getNavName().equals(name)) return n; return null; }

  public String toString() { return getHostName(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLocalHost.class);

}
