// Stand-in for the host framework's Worker: a thread that runs the Runnables it takes from its todo source.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Worker
  implements Runnable
{
  /** A source of work: the next Runnable, waiting up to the timeout (ms), or null. */
  public interface ITodo
  {
    Runnable todo(long timeout) throws InterruptedException;
  }

  public Worker(ITodo todo) { this.todo = todo; }

  public ITodo getTodo() { return todo; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    alive = true;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    alive = false;
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public boolean isAlive() { return alive; }

  public void run()
  {
    while (alive)
    {
      Runnable r;
      try { r = todo.todo(1000); }
      catch (InterruptedException e) { break; }
      if (r == null) continue;
      try { r.run(); }
      catch (Throwable e) { LOG.log(Level.WARNING, "Worker task failed", e); }
    }
  }

  private static final Logger LOG = Logger.getLogger("baja.worker");

  private final ITodo todo;
  private volatile boolean alive;
  private Thread thread;
}
