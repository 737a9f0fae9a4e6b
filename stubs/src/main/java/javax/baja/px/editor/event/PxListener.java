// Stand-in for the host framework's Px editor listener.
package javax.baja.px.editor.event;

public interface PxListener
{
  void pxEvent(PxEvent event);
}
