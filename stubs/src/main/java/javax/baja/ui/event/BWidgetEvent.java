// Stand-in for the host framework's BWidgetEvent: event raised by a widget: an id and the widget
package javax.baja.ui.event;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWidgetEvent extends BSimple
{
  public static final int ACTION_PERFORMED = 1;
  public static final int MODIFIED = 2;
  public static final int SELECTION_MODIFIED = 3;
  public BWidgetEvent() { this(0, null); }
  public BWidgetEvent(int id, BWidget widget) { this.id = id; this.widget = widget; }
  public int getId() { return id; }
  /** The event's name from its id. */
  public String getName() { return id == ACTION_PERFORMED ? "actionPerformed" : id == MODIFIED ? "modified" : id == SELECTION_MODIFIED ? "selectionModified" : String.valueOf(id); }
  public BWidget getWidget() { return widget; }
  public void consume() { consumed = true; }
  public boolean isConsumed() { return consumed; }
  public boolean equals(Object o) { return o instanceof BWidgetEvent && ((BWidgetEvent)o).id == id && ((BWidgetEvent)o).widget == widget; }
  public int hashCode() { return id; }
  public String encodeToString() { return String.valueOf(id); }
  public BObject decodeFromString(String s) { return new BWidgetEvent(Integer.parseInt(s.trim()), null); }
  private final int id;
  private final BWidget widget;
  private boolean consumed;
  public static final BWidgetEvent DEFAULT = new BWidgetEvent();
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  public Type getType() { return TYPE; }
}
