// Stand-in for the host framework's BInputEvent: input event with its modifiers
package javax.baja.ui.event;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BInputEvent extends BWidgetEvent
{
  public static final int BUTTON1_DOWN_MASK = 1 << 10;
  public BInputEvent() {}
  public BInputEvent(int id, BWidget widget, int modifiers) { super(id, widget); this.modifiers = modifiers; }
  public int getModifiers() { return modifiers; }
  public boolean isButton1Down() { return (modifiers & BUTTON1_DOWN_MASK) != 0; }
  private int modifiers;
  public static final Type TYPE = Sys.loadType(BInputEvent.class);
  public Type getType() { return TYPE; }
}
