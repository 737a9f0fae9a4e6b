// Stand-in for the host framework's BWidgetApplication: the running desktop application, if any
package javax.baja.ui;

import javax.baja.sys.*;

public class BWidgetApplication extends BComponent
{
  public static BWidgetApplication getApplication() { return application; }
  public static void setApplication(BWidgetApplication a) { application = a; }
  private static BWidgetApplication application;
  public BWidgetShell[] getShells() { return shells.toArray(new BWidgetShell[0]); }
  public void addShell(BWidgetShell s) { shells.add(s); }
  private final java.util.List<BWidgetShell> shells = new java.util.ArrayList<>();
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);
  public Type getType() { return TYPE; }
}
