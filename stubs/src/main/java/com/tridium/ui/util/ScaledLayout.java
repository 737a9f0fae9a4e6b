// Stand-in for the host framework's ScaledLayout: fits an inner size into an outer one by the alignments and a scale mode.
package com.tridium.ui.util;

import javax.baja.gx.*;
import javax.baja.ui.enums.*;

public class ScaledLayout
{
  public static ScaledLayout scale(BSize inner, BSize outer, BHalign halign, BValign valign, BScaleMode mode)
  {
    double sx = 1, sy = 1;
    double iw = Math.max(inner.width, 1), ih = Math.max(inner.height, 1);
    if (mode == BScaleMode.fit) { sx = outer.width / iw; sy = outer.height / ih; }
    else if (mode == BScaleMode.fitRatio || mode == BScaleMode.zoom) { sx = sy = Math.min(outer.width / iw, outer.height / ih); }
    double w = inner.width * sx, h = inner.height * sy;
    double dx = halign == BHalign.center ? (outer.width - w) / 2 : halign == BHalign.right ? outer.width - w : 0;
    double dy = valign == BValign.center ? (outer.height - h) / 2 : valign == BValign.bottom ? outer.height - h : 0;
    return new ScaledLayout(dx, dy, new BTransform.Scale(sx, sy));
  }
  private ScaledLayout(double dx, double dy, BTransform.Scale s) { this.dx = dx; this.dy = dy; this.s = s; }
  public double getOffsetX() { return dx; }
  public double getOffsetY() { return dy; }
  public BTransform.Scale getScale() { return s; }
  private final double dx, dy;
  private final BTransform.Scale s;
}
