/*
 * Runs posted Runnables on a single worker thread that is fed by a bounded queue. getWorker
 * creates the queue, sized by the maxQueueSize property, together with the Worker on its first
 * call. post, getSize and getMaxSize all depend on that queue, so getWorker must have run before
 * any of them is used. The boolean constructor chooses whether the worker runs at steady state.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

@NiagaraType
@NiagaraProperty(
  name = "maxQueueSize",
  type = "int",
  defaultValue = "256"
)
public class BIndividualThreadWorker
  extends BWorker
{

  /**
   * Read only when the queue is first built, so changing it later does not resize an existing
   * queue.
   */
  public static final Property maxQueueSize = newProperty(0, 256,null);

  public int getMaxQueueSize() { return getInt(maxQueueSize); }

  public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndividualThreadWorker.class);



  public BIndividualThreadWorker()
  {
    super();
  }


  public BIndividualThreadWorker(boolean runAtSteadyState)
  {
    this.runAtSteadyState = runAtSteadyState;
  }


  /**
   * Enqueues without waiting and always returns null, so callers get no future to track
   * completion. Throws NotRunningException when the component is not running or the queue has not
   * yet been created.
   */
  public final IFuture post(Runnable r)
  {
    if (!isRunning() || queue == null)
      throw new NotRunningException();
    queue.enqueue(r);
    return null;
  }


  protected Queue makeQueue(int size)
  {
    return new Queue(size);
  }


  public final Worker getWorker()
  {
    // The queue is created lazily together with the worker thread
    if (worker == null)
    {
      queue  = makeQueue(getMaxQueueSize());
      worker = new Worker(queue);
    }
    return worker;
  }


  /**
   * Reads the live queue; before getWorker has built it, the queue is null and this call fails, as
   * does getMaxSize.
   */
  public int getSize()
  {
    return queue.size();
  }


  public int getMaxSize()
  {
    return queue.maxSize();
  }


  /**
   * Returns the flag given to the boolean constructor, which overrides the BWorker hook; the
   * no-argument constructor leaves it false.
   */
  protected boolean isSteadyStateWorker()
  {
    return runAtSteadyState;
  }


  private Queue queue = null;
  private Worker worker = null;
  private boolean runAtSteadyState = false;
}
