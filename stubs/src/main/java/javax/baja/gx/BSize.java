// Stand-in for the host framework's BSize: size value
package javax.baja.gx;

import javax.baja.sys.*;

public final class BSize extends BSimple
{
  public static BSize make(double width, double height) { return new BSize(width, height); }
  public static BSize make(String s)
  {
    String[] p = s.trim().split("[ ,]+");
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
  }
  private BSize(double w, double h) { this.width = w; this.height = h; }
  public double width() { return width; }
  public double height() { return height; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public boolean equals(Object o) { return o instanceof BSize && ((BSize)o).width == width && ((BSize)o).height == height; }
  public int hashCode() { return encodeToString().hashCode(); }
  public String encodeToString() { return width + "," + height; }
  public BObject decodeFromString(String s) { return make(s); }
  public final double width, height;
  public static final BSize NULL = new BSize(0, 0);
  public static final BSize DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BSize.class);
  public Type getType() { return TYPE; }
}
