// Stand-in for the host framework's BLayout: layout value of a widget in its parent, kept as text
package javax.baja.ui;

import javax.baja.sys.*;

public final class BLayout extends BSimple
{
  public static BLayout make(String s) { return new BLayout(s); }
  public static BLayout make(double x, double y, double w, double h) { return makeAbs(x, y, w, h); }
  public static BLayout makeAbs(double x, double y, double w, double h) { return new BLayout(x + "," + y + "," + w + "," + h); }
  private double part(int i) { double[] d = getAbs(); return d == null ? 0 : d[i]; }
  public double getX() { return part(0); }
  public double getY() { return part(1); }
  public double getWidth() { return part(2); }
  public double getHeight() { return part(3); }
  /** A layout of x, y, width and height each given as an absolute part and a percent part. */
  public static BLayout make(double x, double xp, double y, double yp, double w, double wp, double h, double hp) { return new BLayout(x + "," + y + "," + w + "," + h); }
  /** The x, y, width and height of an absolute layout, or null. */
  public double[] getAbs()
  {
    String[] p = s.split(",");
    if (p.length != 4) return null;
    double[] d = new double[4];
    try { for (int i = 0; i < 4; i++) d[i] = Double.parseDouble(p[i].trim()); } catch (NumberFormatException e) { return null; }
    return d;
  }
  private BLayout(String s) { this.s = s; }
  public boolean equals(Object o) { return o instanceof BLayout && ((BLayout)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String s;
  public static final BLayout DEFAULT = new BLayout("");
  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }
}
