// Stand-in for the host framework's Sys: the entry point to the type registry, the station, its services, the licence manager and the homes.
package javax.baja.sys;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;
import javax.baja.naming.BLocalHost;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;

import com.tridium.sys.license.NLicenseManager;
import com.tridium.sys.registry.NRegistry;

public final class Sys
{
  private Sys() {}

////////////////////////////////////////////////////////////////
// Types and modules
////////////////////////////////////////////////////////////////

  /** The Type of a class; its module and name come from the module-include.xml files on the class path. */
  public static Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t == null)
    {
      String[] mn = NRegistry.get().moduleAndName(cls);
      t = new Type(cls, mn[0], mn[1]);
      Type prev = types.putIfAbsent(cls, t);
      if (prev != null) t = prev;
    }
    t.getFrozenSlots(); // names the class's slot constants as its TYPE is made, when the class is initialised
    return t;
  }

  /** The Type of a spec "module:Name". */
  public static Type getType(Class<?> cls) { return loadType(cls); }

  public static Type getType(String spec)
  {
    Class<?> cls = NRegistry.get().classForSpec(spec);
    if (cls == null)
      for (Type t : types.values()) if (t.toString().equals(spec)) return t;
    if (cls == null) throw new TypeNotFoundException(spec);
    return loadType(cls);
  }

  public static BModule getModuleForClass(Class<?> cls) { return loadType(cls).getModule(); }

  public static BModule loadModule(String name)
  {
    if (!NRegistry.get().hasModule(name)) throw new ModuleNotFoundException(name);
    return BModule.make(name);
  }

  public static Registry getRegistry() { return NRegistry.get(); }

  public static LicenseManager getLicenseManager() { return NLicenseManager.INSTANCE; }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }

  public static boolean isStation() { return station != null; }

  public static boolean isStationStarted() { return started; }

  public static boolean atSteadyState() { return steadyState; }

  /**
   * Mounts the station as the root of a component space and starts it: started on each
   * component top down, then atSteadyState on each. (The launcher and tests call this.)
   */
  public static void startStation(BStation s)
  {
    station = s;
    if (!s.isMounted()) new BComponentSpace("station", s);
    s.getComponentSpace().start();
    started = true;
    steadyState = true;
    s.steadyStateTree();
  }

  public static void stopStation()
  {
    BStation s = station;
    if (s != null && s.isMounted()) s.getComponentSpace().stop();
    started = false;
    steadyState = false;
    station = null;
  }

  /** The first running service of the given type in the station. */
  public static BComponent getService(Type type)
  {
    BComponent c = findService(type).orElse(null);
    if (c == null) throw new ServiceNotFoundException(String.valueOf(type));
    return c;
  }

  public static Optional<BComponent> findService(Type type)
  {
    BStation s = station;
    if (s == null) return Optional.empty();
    return Optional.ofNullable(findService(s, type));
  }

  private static BComponent findService(BComponent c, Type type)
  {
    if (c instanceof BIService)
      for (Type t : ((BIService) c).getServiceTypes()) if (t.is(type)) return c;
    if (c.getType().is(type) && c instanceof BIService) return c;
    for (BComponent k : c.getChildComponents())
    {
      BComponent r = findService(k, type);
      if (r != null) return r;
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Homes and host
////////////////////////////////////////////////////////////////

  /** The station home folder: the system property baja.stationHome (set by the launcher and tests). */
  public static File getStationHome() { return new File(System.getProperty("baja.stationHome", "target/station")).getAbsoluteFile(); }

  /** The user home folder: the system property baja.userHome, else target/userHome. */
  public static File getNiagaraUserHome() { return new File(System.getProperty("baja.userHome", "target/userHome")).getAbsoluteFile(); }

  /** The system home folder: the system property baja.home, else target/home. */
  public static File getBajaHome() { return new File(System.getProperty("baja.home", "target/home")).getAbsoluteFile(); }

  public static String getLanguage() { return System.getProperty("baja.language", java.util.Locale.getDefault().getLanguage()); }

  public static String getHostId() { return System.getProperty("baja.hostId", "Linux-" + getLocalHost().getHostName()); }

  /** This machine's address (the loopback address when the host name does not resolve). */
  public static java.net.InetAddress getLocalHost()
  {
    try { return java.net.InetAddress.getLocalHost(); }
    catch (java.net.UnknownHostException e) { return java.net.InetAddress.getLoopbackAddress(); }
  }

  public static String getBajaVersion() { return System.getProperty("baja.version", "4.10"); }

  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();
  private static volatile BStation station;
  private static volatile boolean started;
  private static volatile boolean steadyState;
}
