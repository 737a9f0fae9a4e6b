// Stand-in for the host framework's job service: holds submitted jobs as children and starts each on its own thread.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BJobService extends BComponent implements BIService {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJobService.class);

    public static BJobService getService() {
        return (BJobService) Sys.getService(TYPE);
    }

    /** Adds the job under this service, starts it and returns its ord. */
    public BOrd submit(BJob job, Context cx) {
        synchronized (this) {
            String base = job.getType().getTypeName();
            int n = 1;
            while (get(base + n) != null) {
                n++;
            }
            add(base + n, job);
        }
        job.start(cx);
        return job.getNavOrd();
    }
}
