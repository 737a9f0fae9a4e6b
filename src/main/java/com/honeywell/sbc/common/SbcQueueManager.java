/* The request queue of each head station, made when the station starts and kept across restarts. */
package com.honeywell.sbc.common;

import com.honeywell.sbc.BSbcDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.util.Queue;

public final class SbcQueueManager {
  private SbcQueueManager() {}

  private static final Map<BSbcDevice, Queue> queues = new ConcurrentHashMap<>();

  /** The head station's queue, made on its first start. */
  public static Queue make(BSbcDevice headStation) {
    return queues.computeIfAbsent(headStation, d -> new Queue());
  }
}
