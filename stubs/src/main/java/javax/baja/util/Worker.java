// Stand-in for the host framework's worker: runs the runnables of its queue one after another
// on the thread that runs it, until stopped.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Worker implements Runnable
{
  public Worker(Queue queue)
  {
    this.queue = queue;
  }

  public Queue getQueue() { return queue; }

  public void stop() { running = false; }

  @Override
  public void run()
  {
    running = true;
    while (running)
    {
      try
      {
        Object item = queue.dequeue(200);
        if (item instanceof Runnable) ((Runnable)item).run();
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (Throwable e)
      {
        LOG.log(Level.WARNING, "worker item failed", e);
      }
    }
  }

  private static final Logger LOG = Logger.getLogger("sys.worker");
  private final Queue queue;
  private volatile boolean running;
}
