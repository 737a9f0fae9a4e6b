// Stand-in for the host framework's BWidgetShell: the root of a widget tree: holds its content and knows its application
package javax.baja.ui;

import javax.baja.sys.*;

public class BWidgetShell extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidgetShell() {}
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w, null); }
  public BWidgetShell getShell() { return this; }
  public BWindow getWindow() { return null; }
  public void showStatus(String s) {}
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
  public Type getType() { return TYPE; }
}
