// Stand-in for the host framework's BWindowEvent: window event
package javax.baja.ui.event;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWindowEvent extends BWidgetEvent
{
  public BWindowEvent() {}
  public BWindowEvent(int id, BWidget w) { super(id, w); }
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
  public Type getType() { return TYPE; }
}
