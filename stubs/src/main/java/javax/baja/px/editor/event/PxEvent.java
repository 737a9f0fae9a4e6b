// Stand-in for the host framework's Px editor event: an event of a Px editor, with its type.
package javax.baja.px.editor.event;

public class PxEvent
{
  public PxEvent(int eventType) { this.eventType = eventType; }
  public int getEventType() { return eventType; }
  private final int eventType;
}
