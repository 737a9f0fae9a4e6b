// Stand-in for the host framework's BLocalHost: this machine, the base an ord resolves from.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalHost
  extends BObject
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  /** The host name: the system property baja.hostName, else "localhost". */
  public String getHostName() { return System.getProperty("baja.hostName", "localhost"); }

  public BOrd getOrd() { return BOrd.make("local:"); }

  public BOrd getNavOrd() { return getOrd(); }

  public String toString() { return getHostName(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLocalHost.class);
}
