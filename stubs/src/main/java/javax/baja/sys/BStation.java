// Stand-in for the host framework's BStation: the root component of a station, with its Services container.
package javax.baja.sys;

import java.io.File;

import javax.baja.util.BServiceContainer;

public class BStation
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);

  public Type getType() { return TYPE; }

  /** The station's name: the system property baja.stationName, else the station home folder's name. */
  public String getStationName()
  {
    String n = System.getProperty("baja.stationName");
    return n != null ? n : Sys.getStationHome().getName();
  }

  /** The "Services" child. */
  public BServiceContainer getServices()
  {
    BValue v = get("Services");
    if (v instanceof BServiceContainer) return (BServiceContainer) v;
    BServiceContainer[] c = getChildren(BServiceContainer.class);
    return c.length == 0 ? null : c[0];
  }

  public File getStationHome() { return Sys.getStationHome(); }
}
