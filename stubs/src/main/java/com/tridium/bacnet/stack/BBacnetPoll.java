// Stand-in for the host framework's BACnet poll service: reads each subscribed pollable's entries on a timer.
package com.tridium.bacnet.stack;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Gives each subscribed pollable its own task on one shared daemon timer, which starts at once and
 * repeats at least every 500 ms. Each run reads every poll-list entry through the stack's client
 * layer and passes the bytes to readPolled or fromEncodedValue, reporting each failing entry
 * through readFail.
 */
public class BBacnetPoll extends BComponent
{
  public BBacnetPoll() { this(null); }
  public BBacnetPoll(BBacnetStack stack) { this.stack = stack; }

  public void subscribe(BIBacnetPollable p)
  {
    if (p == null || subscribed.containsKey(p)) return;
    long period = Math.max(500L, p.getPollFrequency().getMillis());
    TimerTask task = new TimerTask() { public void run() { poll(p); } };
    subscribed.put(p, task);
    timer().schedule(task, 0, period);
  }

  public void unsubscribe(BIBacnetPollable p)
  {
    TimerTask t = subscribed.remove(p);
    if (t != null) t.cancel();
  }

  public boolean isSubscribed(BIBacnetPollable p) { return subscribed.containsKey(p); }

  /** Polls each subscribed pollable once now. */
  public void pollStart() { for (BIBacnetPollable p : subscribed.keySet()) poll(p); }

  /** Polls the pollable once now. */
  public void pollNow(BIBacnetPollable p) { poll(p); }

  /** Whether a subscribed pollable belongs to the device. */
  public boolean isPolling(BBacnetDevice d)
  {
    for (BIBacnetPollable p : subscribed.keySet()) if (p.device() == d) return true;
    return false;
  }

  /** Reads every entry of the pollable from its device once. */
  public void poll(BIBacnetPollable p)
  {
    PollListEntry[] entries;
    try { entries = p.getPollListEntries(); }
    catch (Exception e) { return; }
    if (entries == null) return;
    for (PollListEntry e : entries)
    {
      try
      {
        BBacnetDevice d = e.getDevice() != null ? e.getDevice() : p.device();
        byte[] v = stack.getClient().readProperty(d.getAddress(), e.getObjectId(), e.getPropertyId(), e.getPropertyArrayIndex());
        if (p instanceof BBacnetObject) ((BBacnetObject)p).readPolled(e, v);
        else p.fromEncodedValue(v, BStatus.ok, null);
      }
      catch (Exception ex)
      {
        p.readFail(ex.toString());
      }
    }
  }

  private static synchronized Timer timer()
  {
    if (timer == null) timer = new Timer("BacnetPoll", true);
    return timer;
  }

  private static Timer timer;
  private final BBacnetStack stack;
  private final Map<BIBacnetPollable, TimerTask> subscribed = new ConcurrentHashMap<>();
  static final Logger log = Logger.getLogger("bacnet.poll");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPoll.class);
}
