// Stand-in for the host framework's MouseCursor: cursor kinds
package javax.baja.ui;

public final class MouseCursor
{
  private MouseCursor(String n) { name = n; }
  public String toString() { return name; }
  private final String name;
  public static final MouseCursor normal = new MouseCursor("normal");
  public static final MouseCursor hand = new MouseCursor("hand");
  public static final MouseCursor text = new MouseCursor("text");
  public static final MouseCursor wait = new MouseCursor("wait");
  public static final MouseCursor crosshair = new MouseCursor("crosshair");
  public static final MouseCursor move = new MouseCursor("move");
  public static final MouseCursor nResize = new MouseCursor("nResize");
  public static final MouseCursor sResize = new MouseCursor("sResize");
  public static final MouseCursor openHand = new MouseCursor("openHand");
  public static final MouseCursor grabHand = new MouseCursor("grabHand");
  public static final MouseCursor DEFAULT = normal;
}
