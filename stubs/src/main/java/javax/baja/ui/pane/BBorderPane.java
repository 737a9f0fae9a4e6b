// Stand-in for the host framework's BBorderPane: pane that wraps one child with border, padding and background
package javax.baja.ui.pane;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BBorderPane extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property border = newProperty(0, BBorder.none, null);
  public static final Property padding = newProperty(0, BInsets.NULL, null);
  public static final Property margin = newProperty(0, BInsets.NULL, null);
  public static final Property background = newProperty(0, BBrush.NULL, null);
  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }
  public BBorderPane(BWidget content, BInsets padding) { setContent(content); setPadding(padding); }
  public BBorderPane(BWidget content, BBorder border) { setContent(content); setBorder(border); }
  public BBorderPane(BWidget content, BBorder border, BInsets padding) { setContent(content); setBorder(border); setPadding(padding); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { this(content, BInsets.make(top, right, bottom, left)); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, BEdgePane.nn(w), null); }
  public BBorder getBorder() { return (BBorder)get(border); }
  public void setBorder(BBorder v) { set(border, v, null); }
  public BInsets getPadding() { return (BInsets)get(padding); }
  public void setPadding(BInsets v) { set(padding, v, null); }
  public BInsets getMargin() { return (BInsets)get(margin); }
  public void setMargin(BInsets v) { set(margin, v, null); }
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }
  public void setFill(BBrush v) { setBackground(v); }
  public BBrush getFill() { return getBackground(); }
  public void setLabel(BWidget label) { this.label = label; }
  private BWidget label;
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }
}
