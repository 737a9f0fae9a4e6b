// Stand-in for the host framework's BACnet network worker: runs posted network work on a thread, or on a worker pool child.
package javax.baja.bacnet.util;

import java.util.concurrent.LinkedBlockingQueue;
import javax.baja.bacnet.util.worker.BBacnetWorkerPool;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetWorker extends BComponent
{
  public boolean hasWorkerPool() { return pool() != null; }

  private BBacnetWorkerPool pool()
  {
    for (Property p : getPropertiesArray())
      if (get(p) instanceof BBacnetWorkerPool) return (BBacnetWorkerPool)get(p);
    return null;
  }

  /** Queues work; a worker pool child runs it when there is one, else the worker's own thread. */
  public void post(Runnable r)
  {
    BBacnetWorkerPool pool = pool();
    if (pool != null) { pool.post(r); return; }
    synchronized (this)
    {
      if (thread == null)
      {
        thread = new Thread(() -> {
          while (true)
          {
            try { queue.take().run(); }
            catch (InterruptedException e) { return; }
            catch (Throwable t) { java.util.logging.Logger.getLogger("bacnet").warning("worker: " + t); }
          }
        }, "BacnetWorker");
        thread.setDaemon(true);
        thread.start();
      }
    }
    queue.add(r);
  }

  private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
  private Thread thread;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetWorker.class);
}
