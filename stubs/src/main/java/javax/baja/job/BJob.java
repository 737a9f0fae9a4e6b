// Stand-in for the host framework's job: a component that the job service runs on its own thread, with state and progress.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BJob extends BComponent {

    public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null);

    public BJobState getJobState() { return (BJobState) get(jobState); }

    public void setJobState(BJobState v) { set(jobState, v, null); }

    public static final Property progress = newProperty(Flags.READONLY, 0, null);

    public int getProgress() { return getInt(progress); }

    public void setProgress(int v) { setInt(progress, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJob.class);

    private final JobLog log = new JobLog();

    private volatile Thread thread;

    /** The work of the job; the job service calls it on the job's own thread. */
    public abstract void doRun(Context cx) throws Exception;

    /** Called when the job is asked to stop; the default does nothing. */
    public void doCancel(Context cx) throws Exception {
    }

    /** Hands the job to the station's job service and returns the job's ord. */
    public BOrd submit(Context cx) {
        return BJobService.getService().submit(this, cx);
    }

    public JobLog log() {
        return log;
    }

    public void cancel(Context cx) throws Exception {
        if (!getJobState().isComplete()) {
            setJobState(BJobState.canceling);
            doCancel(cx);
        }
    }

    /** Ends the job in the given state. */
    /** Ends the job as succeeded. */
    public void success() { complete(BJobState.success); }

    public void complete(BJobState state) {
        if (state.getOrdinal() == BJobState.SUCCESS) {
            log.endSuccess();
        }
        setJobState(state);
    }

    /** Ends the job as failed with the given cause, which may be null. */
    public void failed(Throwable cause) {
        log.endFailed(cause);
        setJobState(BJobState.failed);
    }

    /** Starts the job on its own thread; a job that throws ends as failed. */
    void start(final Context cx) {
        setJobState(BJobState.running);
        thread = new Thread(() -> {
            try {
                doRun(cx);
            } catch (Throwable e) {
                failed(e);
            }
        }, "Job:" + getName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Waits up to the given time for the job to complete; returns its state then. */
    public BJobState join(long millis) throws InterruptedException {
        Thread t = thread;
        if (t != null) {
            t.join(millis);
        }
        return getJobState();
    }
}
