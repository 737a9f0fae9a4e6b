// Stand-in for the host framework's RectGeom: plain rectangle value
package javax.baja.gx;

public class RectGeom implements IRectGeom
{
  public RectGeom(double x, double y, double w, double h) { this.x = x; this.y = y; this.w = w; this.h = h; }
  public double x() { return x; }
  public double y() { return y; }
  public double width() { return w; }
  public double height() { return h; }
  private final double x, y, w, h;
}
