// Stand-in for the host framework's simple job: runs run(Context) and ends in success unless run set another end state or threw.
package javax.baja.job;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BSimpleJob extends BJob {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSimpleJob.class);

    public abstract void run(Context cx) throws Exception;

    @Override
    public void doRun(Context cx) throws Exception {
        try {
            run(cx);
            if (!getJobState().isComplete()) {
                complete(BJobState.success);
            }
        } catch (Exception e) {
            failed(e);
        }
    }
}
