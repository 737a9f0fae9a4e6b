/*
 * The worker pool the module adds to a BACnet network's worker as "ClWorkerPool". Its HonWorker
 * threads take work in order, except that work posted from a thread registered with
 * activatePriorityThread (a caller blocking on the result) goes to the front of the queue.
 */
package com.honeywell.hon.rt.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.baja.bacnet.util.worker.BBacnetWorkerPool;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Worker;

@NiagaraType
public class BHonBacnetWorkerPool extends BBacnetWorkerPool implements Worker.ITodo
{
  /** Registers a thread whose posted work runs before the rest; registrations are counted. */
  public synchronized void activatePriorityThread(String threadName)
  {
    Integer n = priorityThreads.get(threadName);
    priorityThreads.put(threadName, n == null ? 1 : n + 1);
  }

  public synchronized void removePriorityThread(String threadName)
  {
    Integer n = priorityThreads.get(threadName);
    if (n == null) return;
    if (n <= 1) priorityThreads.remove(threadName);
    else priorityThreads.put(threadName, n - 1);
  }

  public synchronized boolean isPriorityThread(String threadName)
  {
    return priorityThreads.containsKey(threadName);
  }

  @Override
  public synchronized void post(Runnable r)
  {
    if (isPriorityThread(Thread.currentThread().getName())) queue.addFirst(r);
    else queue.addLast(r);
    notifyAll();
    while (workers.size() < Math.max(1, getMaxThreads()))
    {
      HonWorker w = new HonWorker(this);
      w.setTimeout(1000);
      workers.add(w);
      w.start(getName() + "-" + workers.size());
    }
  }

  @Override
  public synchronized Runnable todo(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (queue.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    return queue.removeFirst();
  }

  @Override
  public void stopped() throws Exception
  {
    List<HonWorker> l;
    synchronized (this)
    {
      l = new ArrayList<>(workers);
      workers.clear();
    }
    for (HonWorker w : l) w.stop();
    super.stopped();
  }

  private final LinkedList<Runnable> queue = new LinkedList<>();
  private final List<HonWorker> workers = new ArrayList<>();
  private final Map<String, Integer> priorityThreads = new HashMap<>();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetWorkerPool.class);
}
