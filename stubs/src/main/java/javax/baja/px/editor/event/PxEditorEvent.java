// Stand-in for the host framework's Px editor event of the editor itself: loaded (0) or saved (1).
package javax.baja.px.editor.event;

public class PxEditorEvent extends PxEvent
{
  public static final int LOADED = 0, SAVED = 1;
  public PxEditorEvent(int eventId) { super(0); this.eventId = eventId; }
  public int getEventId() { return eventId; }
  private final int eventId;
}
