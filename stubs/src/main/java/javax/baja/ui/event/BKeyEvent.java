// Stand-in for the host framework's BKeyEvent: key event: id and key code
package javax.baja.ui.event;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BKeyEvent extends BInputEvent
{
  public BKeyEvent() {}
  public BKeyEvent(int id, BWidget widget, int modifiers, int keyCode, char keyChar) { super(id, widget, modifiers); this.keyCode = keyCode; this.keyChar = keyChar; }
  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }
  private int keyCode;
  private char keyChar;
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);
  public Type getType() { return TYPE; }
}
