// Stand-in for the host framework's WidgetSubscriber: turns the topics its widgets fire (actionPerformed, the modified topics) into actionPerformed and modified calls.
package javax.baja.ui.event;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BWidget;

public class WidgetSubscriber extends Subscriber
{
  public void event(BComponentEvent event)
  {
    if (event.getId() != BComponentEvent.TOPIC_FIRED || !(event.getSourceComponent() instanceof BWidget)) return;
    BWidget widget = (BWidget) event.getSourceComponent();
    String topic = event.getSlotName();
    // A widget that fires its own event (a drop-down firing its editor's) hands that one on.
    BWidgetEvent fired = event.getValue() instanceof BWidgetEvent ? (BWidgetEvent) event.getValue() : null;
    if ("actionPerformed".equals(topic)) actionPerformed(fired != null ? fired : new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, widget));
    else if (topic.endsWith("Modified")) modified(fired != null ? fired : new BWidgetEvent(BWidgetEvent.MODIFIED, widget));
  }

  public void actionPerformed(BWidgetEvent event) {}

  public void modified(BWidgetEvent event) {}
}
