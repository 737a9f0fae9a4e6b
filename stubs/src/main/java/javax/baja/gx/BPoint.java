// Stand-in for the host framework's BPoint: point value
package javax.baja.gx;

import javax.baja.sys.*;

public final class BPoint extends BSimple
{
  public static BPoint make(double x, double y) { return new BPoint(x, y); }
  public static BPoint make(String s)
  {
    String[] p = s.trim().split("[ ,]+");
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
  }
  private BPoint(double x, double y) { this.x = x; this.y = y; }
  public double x() { return x; }
  public double y() { return y; }
  public boolean equals(Object o) { return o instanceof BPoint && ((BPoint)o).x == x && ((BPoint)o).y == y; }
  public int hashCode() { return encodeToString().hashCode(); }
  public String encodeToString() { return x + "," + y; }
  public BObject decodeFromString(String s) { return make(s); }
  public final double x, y;
  public static final BPoint NULL = new BPoint(0, 0);
  public static final BPoint DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BPoint.class);
  public Type getType() { return TYPE; }
}
