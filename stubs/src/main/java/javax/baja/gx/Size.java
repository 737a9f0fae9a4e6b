// Stand-in for the host framework's Size: a width and a height
package javax.baja.gx;

public class Size
{
  public Size(double width, double height) { this.width = width; this.height = height; }
  public double width() { return width; }
  public double height() { return height; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public final double width, height;
}
