// Stand-in for the host framework's BCanvasPane: pane whose children are placed by their layout
package javax.baja.ui.pane;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BCanvasPane extends BPane
{
  public static final Property viewSize = newProperty(0, BSize.make(500, 500), null);
  public static final Property background = newProperty(0, BBrush.NULL, null);
  public static final Property scale = newProperty(0, javax.baja.ui.enums.BScaleMode.none, null);
  public BCanvasPane() {}
  public BSize getViewSize() { return (BSize)get(viewSize); }
  public void setViewSize(BSize v) { set(viewSize, v, null); }
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }
  public javax.baja.ui.enums.BScaleMode getScale() { return (javax.baja.ui.enums.BScaleMode)get(scale); }
  public void setScale(javax.baja.ui.enums.BScaleMode v) { set(scale, v, null); }
  public double getMinScaleFactor() { return minScale; }
  public void setMinScaleFactor(double d) { minScale = d; }
  public double getMaxScaleFactor() { return maxScale; }
  public void setMaxScaleFactor(double d) { maxScale = d; }
  /**
   * Alignment is dropped in this stub: both setters ignore their argument and store nothing, while
   * the framework's canvas pane keeps halign and valign properties that place its view inside the
   * pane.
   */
  public void setHalign(javax.baja.ui.enums.BHalign h) {}
  public void setValign(javax.baja.ui.enums.BValign v) {}
  private double minScale = 0, maxScale = 0;
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
  public Type getType() { return TYPE; }
}
