// Stand-in for the host framework's Graphics: drawing surface; nothing is rendered, calls are accepted and ignored
package javax.baja.gx;

public interface Graphics
{
  default void setBrush(BBrush brush) {}
  default void setFont(BFont font) {}
  default void fillRect(double x, double y, double w, double h) {}
  default void drawString(String s, double x, double y) {}
  default void drawImage(BImage img, double x, double y) {}
  default void drawImage(BImage img, double x, double y, double w, double h) {}
  default void strokeLine(double x1, double y1, double x2, double y2) {}
  default void push() {}
  default void pop() {}
  default void clip(double x, double y, double w, double h) {}
  default void transform(BTransform t) {}
}
