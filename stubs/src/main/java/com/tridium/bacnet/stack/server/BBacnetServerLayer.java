// Stand-in for the host framework's BACnet server layer: I-Am broadcasts (counted) and the event handler.
package com.tridium.bacnet.stack.server;

import com.tridium.bacnet.stack.BBacnetStack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class BBacnetServerLayer
{
  public BBacnetServerLayer(BBacnetStack stack) { this.stack = stack; }

  /** Broadcasts the station's I-Am; the stand-in network has no listeners, so it is counted and logged. */
  public void iAm()
  {
    int n = iAmCount.incrementAndGet();
    lastIAm = System.currentTimeMillis();
    Logger.getLogger("bacnet.server").fine("I-Am #" + n);
  }

  public int getIAmCount() { return iAmCount.get(); }
  public long getLastIAm() { return lastIAm; }

  public BEventHandler getEventHandler() { return eventHandler; }

  private final BBacnetStack stack;
  private final AtomicInteger iAmCount = new AtomicInteger();
  private volatile long lastIAm;
  private final BEventHandler eventHandler = new BEventHandler();
}
