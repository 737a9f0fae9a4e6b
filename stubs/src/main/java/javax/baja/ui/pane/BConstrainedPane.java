// Stand-in for the host framework's BConstrainedPane: pane that bounds the size of one child
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BConstrainedPane extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property minWidth = newProperty(0, 0d, null);
  public static final Property minHeight = newProperty(0, 0d, null);
  public static final Property maxWidth = newProperty(0, Double.POSITIVE_INFINITY, null);
  public static final Property maxHeight = newProperty(0, Double.POSITIVE_INFINITY, null);
  public BConstrainedPane() {}
  public BConstrainedPane(BWidget content) { setContent(content); }
  public BConstrainedPane(BWidget content, double minWidth, double minHeight) { setContent(content); setMinWidth(minWidth); setMinHeight(minHeight); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, BEdgePane.nn(w), null); }
  public double getMinWidth() { return getDouble(minWidth); }
  public void setMinWidth(double v) { setDouble(minWidth, v, null); }
  public double getMinHeight() { return getDouble(minHeight); }
  public void setMinHeight(double v) { setDouble(minHeight, v, null); }
  public double getMaxWidth() { return getDouble(maxWidth); }
  public void setMaxWidth(double v) { setDouble(maxWidth, v, null); }
  public double getMaxHeight() { return getDouble(maxHeight); }
  public void setMaxHeight(double v) { setDouble(maxHeight, v, null); }
  public void setFixedSize(double w, double h) { setMinWidth(w); setMaxWidth(w); setMinHeight(h); setMaxHeight(h); }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }
}
