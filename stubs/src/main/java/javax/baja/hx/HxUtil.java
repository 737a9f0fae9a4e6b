// Stand-in for the host framework's HxUtil: Hx helpers: a widget background as a style
package javax.baja.hx;

import javax.baja.gx.*;

public class HxUtil
{
  public static void makeBackground(BBrush bg, BBrush fallback, PropertiesCollection style, HxOp op)
  {
    BBrush b = bg == null || bg.isNull() ? fallback : bg;
    if (b != null && !b.isNull()) style.add("background", b.encodeToString());
  }
}
