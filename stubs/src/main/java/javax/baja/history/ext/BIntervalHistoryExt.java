// Stand-in for the host framework's interval history extension: writes a record of its point every interval while the station runs.
package javax.baja.history.ext;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BIntervalHistoryExt extends BHistoryExt {

    public static final Property interval = newProperty(0, BRelTime.make(15L * 60 * 1000), null);
    public BRelTime getInterval() { return (BRelTime) get(interval); }
    public void setInterval(BRelTime v) { set(interval, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIntervalHistoryExt.class);

    private static final Timer TIMER = new Timer("IntervalHistory", true);

    private TimerTask task;

    @Override
    public void started() throws Exception {
        super.started();
        schedule();
    }

    @Override
    public void stopped() throws Exception {
        cancel();
        super.stopped();
    }

    private synchronized void schedule() {
        cancel();
        long ms = Math.max(1000L, getInterval().getMillis());
        task = new TimerTask() {
            public void run() {
                writeRecord();
            }
        };
        TIMER.scheduleAtFixedRate(task, ms, ms);
    }

    private synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
