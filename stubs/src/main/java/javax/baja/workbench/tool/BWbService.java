// Stand-in for the host framework's BWbService: a workbench service: a tool the workbench starts once and keeps
package javax.baja.workbench.tool;

import javax.baja.sys.*;

public class BWbService extends BWbTool
{
  public BWbService() {}
  /** The manager of workbench services: which service types start with the workbench. */
  public static Manager getManager() { return MANAGER; }

  public static class Manager
  {
    public void setAutoStart(javax.baja.registry.TypeInfo type, boolean autoStart)
    {
      if (autoStart) autoStarts.add(type.getTypeSpec().toString()); else autoStarts.remove(type.getTypeSpec().toString());
    }
    public boolean isAutoStart(javax.baja.registry.TypeInfo type) { return autoStarts.contains(type.getTypeSpec().toString()); }
    private final java.util.Set<String> autoStarts = java.util.concurrent.ConcurrentHashMap.newKeySet();
  }
  private static final Manager MANAGER = new Manager();
  public static final Type TYPE = Sys.loadType(BWbService.class);
  public Type getType() { return TYPE; }
}
