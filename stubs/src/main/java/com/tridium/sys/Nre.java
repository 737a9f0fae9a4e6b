// Stand-in for the host framework's Nre: the runtime's service manager, main thread group and auditor.
package com.tridium.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.security.Auditor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;

public final class Nre
{
  private Nre() {}

  public static final Auditor auditor = new Auditor();

  public static final ThreadGroup mainThreadGroup = Thread.currentThread().getThreadGroup();

  public static ServiceManager getServiceManager() { return SERVICE_MANAGER; }

  /** The services of the running station. */
  public static final class ServiceManager
  {
    /** Every service component of the station, in tree order. */
    public BComponent[] getAllServices()
    {
      List<BComponent> out = new ArrayList<>();
      if (Sys.getStation() != null) collect(Sys.getStation(), out);
      return out.toArray(new BComponent[0]);
    }

    private static void collect(BComponent c, List<BComponent> out)
    {
      if (c instanceof BIService) out.add(c);
      for (BComponent k : c.getChildComponents()) collect(k, out);
    }
  }

  private static final ServiceManager SERVICE_MANAGER = new ServiceManager();
}
