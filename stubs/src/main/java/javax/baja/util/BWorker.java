// Stand-in for the host framework's BWorker: a component that runs a Worker thread while it is running.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker
  extends BComponent
{
  public abstract Worker getWorker();

  /** The worker thread's name. */
  protected String getWorkerThreadName() { return "BWorker:" + getName(); }

  public void started() throws Exception { getWorker().start(getWorkerThreadName()); }

  public void stopped() throws Exception { getWorker().stop(); }

  /** Starts the worker thread when it is not already running. */
  public void start() { if (!getWorker().isAlive()) getWorker().start(getWorkerThreadName()); }

  public static final Type TYPE = Sys.loadType(BWorker.class);

  public Type getType() { return TYPE; }
}
