// Stand-in for the host framework's BColor: colour value kept as its text form
package javax.baja.gx;

import javax.baja.sys.*;

public final class BColor extends BSimple
{
  public static BColor make(String s) { return new BColor(s); }
  public static BColor make(int r, int g, int b) { return new BColor(String.format("#%02x%02x%02x", r, g, b)); }
  public static BColor make(int rgb) { return new BColor(String.format("#%06x", rgb & 0xffffff)); }
  private BColor(String s) { this.s = s; }
  public BBrush toBrush() { return BBrush.makeSolid(this); }
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).s.equalsIgnoreCase(s); }
  public int hashCode() { return s.toLowerCase().hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return s; }
  private final String s;
  public static final BColor black = new BColor("#000000");
  public static final BColor white = new BColor("#ffffff");
  public static final BColor red = new BColor("#ff0000");
  public static final BColor green = new BColor("#008000");
  public static final BColor blue = new BColor("#0000ff");
  public static final BColor yellow = new BColor("#ffff00");
  public static final BColor orange = new BColor("#ffa500");
  public static final BColor gray = new BColor("#808080");
  public static final BColor grey = gray;
  public static final BColor lightGrey = new BColor("#d3d3d3");
  public static final BColor lightGray = lightGrey;
  public static final BColor darkGray = new BColor("#a9a9a9");
  public static final BColor transparent = new BColor("transparent");
  public static final BColor DEFAULT = black;
  public static final BColor ivory = new BColor("#fffff0");
  /**
   * The alpha argument is ignored here, so the colour stays opaque, unlike the real class, which
   * keeps alpha.
   */
  public static BColor make(int r, int g, int b, int a) { return make(r, g, b); }
  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }
}
