/*
 * The worker thread of the offline-engineering service: runs its posted actions one after another.
 * An action that leaves its thread interrupted does not end the worker.
 */
package com.honeywell.sbc.offline.engineering.common;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

@NiagaraType
public class BSbcOfflineEngineeringWorker extends BWorker {

  public void postAsync(Runnable r) {
    queue.enqueue((Runnable) () -> {
      r.run();
      Thread.interrupted();
    });
  }

  @Override
  public Worker getWorker() { return worker; }

  private final Queue queue = new Queue();
  private final Worker worker = new Worker(queue::todo);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcOfflineEngineeringWorker.class);
}
