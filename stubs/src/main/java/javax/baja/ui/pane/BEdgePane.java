// Stand-in for the host framework's BEdgePane: pane with top, bottom, left, right and center children
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BEdgePane extends BPane
{
  public static final Property top = newProperty(0, new BNullWidget(), null);
  public static final Property bottom = newProperty(0, new BNullWidget(), null);
  public static final Property left = newProperty(0, new BNullWidget(), null);
  public static final Property right = newProperty(0, new BNullWidget(), null);
  public static final Property center = newProperty(0, new BNullWidget(), null);
  public BEdgePane() {}
  public BWidget getTop() { return (BWidget)get(top); }
  public void setTop(BWidget w) { set(top, nn(w), null); }
  public BWidget getBottom() { return (BWidget)get(bottom); }
  public void setBottom(BWidget w) { set(bottom, nn(w), null); }
  public BWidget getLeft() { return (BWidget)get(left); }
  public void setLeft(BWidget w) { set(left, nn(w), null); }
  public BWidget getRight() { return (BWidget)get(right); }
  public void setRight(BWidget w) { set(right, nn(w), null); }
  public BWidget getCenter() { return (BWidget)get(center); }
  public void setCenter(BWidget w) { set(center, nn(w), null); }
  static BWidget nn(BWidget w) { return w == null ? new BNullWidget() : w; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }
}
