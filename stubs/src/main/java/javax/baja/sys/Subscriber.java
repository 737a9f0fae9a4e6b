// Stand-in for the host framework's Subscriber: receives the events of the components it subscribes to.
package javax.baja.sys;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subscriber
{
  public Subscriber() {}

  /** Called for each event of a subscribed component (on the thread that caused it). */
  public void event(BComponentEvent event) {}

  public void subscribe(BComponent c) { subscribe(c, 0, null); }

  public void subscribe(BComponent c, int depth) { subscribe(c, depth, null); }

  /** Subscribes to a component and, for a depth over 0, its descendants that deep. */
  public void subscribe(BComponent c, int depth, Context cx)
  {
    if (c == null) return;
    if (!components.contains(c)) components.add(c);
    c.subscribe(this);
    subscribed(c, cx);
    if (depth > 0) for (BComponent k : c.getChildComponents()) subscribe(k, depth - 1, cx);
  }

  /** Called once a component is subscribed. */
  protected void subscribed(BComponent c, Context cx) {}

  public void subscribe(BComponent[] cs) { for (BComponent c : cs) subscribe(c); }

  public void unsubscribe(BComponent c) { unsubscribe(c, null); }

  public void unsubscribe(BComponent c, Context cx)
  {
    if (c == null) return;
    components.remove(c);
    c.unsubscribe(this);
  }

  public void unsubscribeAll() { for (BComponent c : getComponents()) unsubscribe(c); }

  /** Drops the subscriptions of components that are no longer mounted in a tree. */
  public void gc() { for (BComponent c : getComponents()) if (c.getParent() == null) unsubscribe(c); }

  public BComponent[] getComponents() { return components.toArray(new BComponent[0]); }

  public BComponent[] getSubscriptions() { return getComponents(); }

  public boolean isSubscribed(BComponent c) { return components.contains(c); }

  public void setMask(BComponentEventMask mask) { this.mask = mask; }

  public BComponentEventMask getMask() { return mask; }

  private final List<BComponent> components = new CopyOnWriteArrayList<>();
  private BComponentEventMask mask = BComponentEventMask.ALL;
}
