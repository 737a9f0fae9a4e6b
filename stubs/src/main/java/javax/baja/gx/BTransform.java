// Stand-in for the host framework's BTransform: transform value kept as its text form
package javax.baja.gx;

import javax.baja.sys.*;

public final class BTransform extends BSimple
{
  /** A scale by x and y. */
  public static class Scale
  {
    public Scale(double x, double y) { this.x = x; this.y = y; }
    public double getX() { return x; }
    public double getY() { return y; }
    private final double x, y;
  }
  public static BTransform make(Scale s) { return makeScale(s.getX(), s.getY()); }
  /**
   * Any text is kept as given and never parsed, where the real BTransform parses it into transform
   * operations.
   */
  public static BTransform make(String s) { return new BTransform(s); }
  public static BTransform makeScale(double sx, double sy) { return new BTransform("scale(" + sx + "," + sy + ")"); }
  private BTransform(String s) { this.s = s; }
  public boolean equals(Object o) { return o instanceof BTransform && ((BTransform)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String s;
  public static final BTransform NULL = new BTransform("");
  public static final BTransform DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTransform.class);
  public Type getType() { return TYPE; }
}
