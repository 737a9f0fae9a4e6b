// Stand-in for the host framework's BWidgetShell: the root of a widget tree: holds its content and knows its application
package javax.baja.ui;

import javax.baja.sys.*;

public class BWidgetShell extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidgetShell() {}
  public BWidget getContent() { return (BWidget)get(content); }
  /** Shows a widget tree (a graphic): its bindings are started, and each bound one is handed its target. */
  public void setContent(BWidget w)
  {
    set(content, w == null ? new BNullWidget() : w, null);
    startBindings(getContent());
  }
  private static void startBindings(BWidget w)
  {
    for (BBinding b : w.getBindings())
    {
      try
      {
        b.started();
        if (b.isBound() && b.getTarget() != null) b.targetChanged();
      }
      catch (Exception e) { java.util.logging.Logger.getLogger("bajaui").log(java.util.logging.Level.WARNING, "binding " + b.getOrd(), e); }
    }
    for (BWidget kid : w.getChildren(BWidget.class)) startBindings(kid);
  }
  public BWidgetShell getShell() { return this; }
  /** The target the shell shows (the graphic's page), which carries its user; none here. */
  public javax.baja.naming.OrdTarget getActiveOrdTarget() { return null; }
  public BWindow getWindow() { return null; }
  public void showStatus(String s) {}
  final com.tridium.ui.awt.AwtShellManager shellManager = new com.tridium.ui.awt.AwtShellManager();
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
  public Type getType() { return TYPE; }
}
