/*
 * Niagara worker that runs posted Runnables on its own thread through a coalescing queue;
 * getWorker lazily creates the queue and worker together, and postAsync accepts work only once
 * that has happened and the component is running.
 */
package com.honeywell.galileo.point.common;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Worker;

@NiagaraType
public class BPointListViewWorker extends BWorker {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointListViewWorker.class);
    private CoalesceQueue queue;
    private Worker worker;

    public void postAsync(Runnable runnable) {
        // Throws rather than queuing when the component is stopped or getWorker has not yet
        // created the queue.
        if (!isRunning() || queue == null)
            throw new NotRunningException();
        queue.enqueue(runnable);
    }

    public Worker getWorker() {
        if (worker == null) {
            // Queue and worker are created together once, with 1000 passed as the queue size;
            // later calls return the same worker.
            queue = new CoalesceQueue(1000);
            worker = new Worker(queue);
        }
        return worker;
    }
}
