// Stand-in for the host framework's IRectGeom: a rectangle read through x, y, width and height
package javax.baja.gx;

public interface IRectGeom
{
  double x();
  double y();
  double width();
  double height();
}
