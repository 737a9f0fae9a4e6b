// Stand-in for the host framework's BMouseEvent: mouse event: id, position, buttons, clicks
package javax.baja.ui.event;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BMouseEvent extends BInputEvent
{
  public static final int MOUSE_RELEASED = 502;
  public static final int MOUSE_ENTERED = 504;
  public BMouseEvent() {}
  public BMouseEvent(int id, BWidget widget, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, widget, modifiers); this.x = x; this.y = y; this.clickCount = clickCount; this.popupTrigger = popupTrigger;
  }
  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public boolean isPopupTrigger() { return popupTrigger; }
  private double x, y;
  private int clickCount;
  private boolean popupTrigger;
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }
}
