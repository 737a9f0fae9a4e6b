// Stand-in for the host framework's time trigger: while started it fires every interval of its mode, stamping lastTrigger and firing fireTrigger (links carry it on).
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, new BIntervalTriggerMode(), null);
  /** The time of the last firing; a link carries it to the owner. */
  public static final Property lastTrigger = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Action fire = newAction(Flags.HIDDEN, null);
  public static final Topic fireTrigger = newTopic(0, null);

  public BTimeTrigger() {}
  public BTimeTrigger(BTriggerMode mode) { setTriggerMode(mode); }

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v.newCopy(), null); }
  public BAbsTime getLastTrigger() { return (BAbsTime)get(lastTrigger); }

  public void doFire()
  {
    set(lastTrigger, Clock.time(), null);
    fire(fireTrigger, null);
  }

  public void started() throws Exception { schedule(); }
  public void stopped() throws Exception { cancel(); }

  /** A new mode takes effect at once while running. */
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == triggerMode && isRunning()) schedule();
  }

  private synchronized void schedule()
  {
    cancel();
    if (getTriggerMode() instanceof BIntervalTriggerMode)
      ticket = Clock.schedulePeriodically(this, ((BIntervalTriggerMode)getTriggerMode()).getInterval(), fire, null);
  }

  private synchronized void cancel()
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);

  private Clock.Ticket ticket;
}
