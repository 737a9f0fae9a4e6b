// Stand-in for the host framework's BWidgetApplication: the running desktop application, if any
package javax.baja.ui;

import javax.baja.sys.*;

public class BWidgetApplication extends BComponent
{
  public static BWidgetApplication getApplication() { return application; }
  public static void setApplication(BWidgetApplication a) { application = a; }
  private static BWidgetApplication application;
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);
  public Type getType() { return TYPE; }
}
