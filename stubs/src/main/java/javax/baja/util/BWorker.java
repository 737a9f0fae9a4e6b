// Stand-in for the host framework's worker component: while it runs, a daemon thread named by
// getWorkerThreadName runs the Worker the subclass hands out.
package javax.baja.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWorker extends BComponent
{
  public abstract Worker getWorker();

  protected String getWorkerThreadName()
  {
    return getType().getTypeName() + ":" + getName();
  }

  /** A steady-state worker starts its thread at steady state instead of at start. */
  protected boolean isSteadyStateWorker()
  {
    return false;
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    if (!isSteadyStateWorker()) startWorker();
  }

  @Override
  public void atSteadyState() throws Exception
  {
    super.atSteadyState();
    if (isSteadyStateWorker()) startWorker();
  }

  @Override
  public void stopped() throws Exception
  {
    Worker worker = getWorker();
    if (worker != null) worker.stop();
    thread = null;
    super.stopped();
  }

  private synchronized void startWorker()
  {
    if (thread != null) return;
    thread = new Thread(getWorker(), getWorkerThreadName());
    thread.setDaemon(true);
    thread.start();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);

  private Thread thread;
}
