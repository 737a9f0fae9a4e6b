// Stand-in for the host framework's ScaledLayout: fits an inner size into an outer one by a scale mode
package com.tridium.ui.util;

import javax.baja.gx.*;
import javax.baja.ui.enums.*;

public class ScaledLayout
{
  public static Size scale(Size inner, Size outer, BHalign halign, BValign valign, BScaleMode mode)
  {
    if (mode == null || mode == BScaleMode.none) return inner;
    if (mode == BScaleMode.fit) return outer;
    double r = Math.min(outer.width / Math.max(inner.width, 1), outer.height / Math.max(inner.height, 1));
    return new Size(inner.width * r, inner.height * r);
  }
}
