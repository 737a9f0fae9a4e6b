// Stand-in for the host framework's Clock: time sources and timers that invoke a component's action later or periodically.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Clock
{
  private Clock() {}

  /** A monotonic millisecond count. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static long millis() { return System.currentTimeMillis(); }

  public static BAbsTime time() { return BAbsTime.now(); }

  /** Invokes the action on the component once, after the delay. */
  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    t.future = TIMER.schedule(() -> t.fire(c, action, arg, true), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  /** Invokes the action on the component once, at the given time. */
  public static Ticket schedule(BComponent c, BAbsTime at, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(at.getMillis() - millis()), action, arg);
  }

  /** Invokes the action on the component every period, the first time one period from now. */
  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    long p = Math.max(1, period.getMillis());
    t.future = TIMER.scheduleAtFixedRate(() -> t.fire(c, action, arg, false), p, p, TimeUnit.MILLISECONDS);
    return t;
  }

  public static class Ticket
  {
    public void cancel()
    {
      cancelled = true;
      ScheduledFuture<?> f = future;
      if (f != null) f.cancel(false);
    }

    /** True once a one-shot ticket has fired or any ticket is cancelled. */
    public boolean isExpired() { return cancelled || expired; }

    void fire(BComponent c, Action action, BValue arg, boolean once)
    {
      if (cancelled) return;
      if (once) expired = true;
      try { c.invoke(action, arg, null); }
      catch (Throwable e) { LOG.log(Level.WARNING, "Timer action " + action + " failed", e); }
    }

    volatile ScheduledFuture<?> future;
    volatile boolean cancelled;
    volatile boolean expired;
  }

  private static final Logger LOG = Logger.getLogger("baja.clock");

  private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
