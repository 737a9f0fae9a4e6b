// Stand-in for the host framework's BWbService: a workbench service: a tool the workbench starts once and keeps
package javax.baja.workbench.tool;

import javax.baja.sys.*;

public class BWbService extends BWbTool
{
  public BWbService() {}
  public static Object getManager() { return null; }
  public static final Type TYPE = Sys.loadType(BWbService.class);
  public Type getType() { return TYPE; }
}
