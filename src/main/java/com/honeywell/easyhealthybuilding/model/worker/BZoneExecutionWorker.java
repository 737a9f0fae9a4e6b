/*
 * Supplies a worker thread that drains a queue capped at 100 entries, and lets callers enqueue
 * runnables onto that queue; getWorker must run first, because postAsync enqueues onto the queue
 * that getWorker creates.
 */
package com.honeywell.easyhealthybuilding.model.worker;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Worker;

@NiagaraType
public class BZoneExecutionWorker extends BWorker {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BZoneExecutionWorker.class);

    private CoalesceQueue queue;
    private Worker worker;

    public Worker getWorker()
    {
        // Queue and worker are created together on the first call, so later calls return the same
        // worker bound to the same queue.
        if(worker == null) {
            queue = new CoalesceQueue(100);
            worker = new Worker(queue);
        }
        return worker;
    }

    public IFuture postAsync(Runnable r)
    {
        // Throws when the component is stopped or no queue exists yet.
        if(!isRunning() || queue == null) {
            throw new NotRunningException();
        }
        queue.enqueue(r);
        // Callers never get a future back.
        return null;
    }

    protected String getWorkerThreadName() {
        // The thread name ends with the parent component's name.
        return "HealthyBuildingZoneExecutionWorker:"+getParent().getName();
    }
}
