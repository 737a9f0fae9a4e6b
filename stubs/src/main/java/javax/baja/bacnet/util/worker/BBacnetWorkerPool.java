// Stand-in for the host framework's BACnet worker pool: runs posted work on up to maxThreads threads.
package javax.baja.bacnet.util.worker;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetWorkerPool extends BComponent
{
  public static final Property maxThreads = newProperty(0, 4, null);

  public int getMaxThreads() { return getInt(maxThreads); }
  public void setMaxThreads(int v) { setInt(maxThreads, v, null); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == maxThreads && executor != null)
    {
      int n = Math.max(1, getMaxThreads());
      if (n > executor.getMaximumPoolSize()) { executor.setMaximumPoolSize(n); executor.setCorePoolSize(n); }
      else { executor.setCorePoolSize(n); executor.setMaximumPoolSize(n); }
    }
  }

  /** Queues work for the pool's threads. */
  public synchronized void post(Runnable r)
  {
    if (executor == null)
    {
      int n = Math.max(1, getMaxThreads());
      executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r2 -> {
        Thread t = new Thread(r2, getName() + "-worker");
        t.setDaemon(true);
        return t;
      });
    }
    executor.execute(r);
  }

  public void stopped() throws Exception
  {
    super.stopped();
    if (executor != null) executor.shutdownNow();
    executor = null;
  }

  protected ThreadPoolExecutor executor;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetWorkerPool.class);
}
