// Stand-in for the host framework's job state enum: the states a BJob passes through.
package javax.baja.job;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("unknown"),
                @Range("running"),
                @Range("canceling"),
                @Range("canceled"),
                @Range("success"),
                @Range("failed")
        },
        defaultValue = "unknown"
)
public final class BJobState extends BFrozenEnum {

    public static final int UNKNOWN = 0;
    public static final int RUNNING = 1;
    public static final int CANCELING = 2;
    public static final int CANCELED = 3;
    public static final int SUCCESS = 4;
    public static final int FAILED = 5;

    public static final BJobState unknown = new BJobState(UNKNOWN);
    public static final BJobState running = new BJobState(RUNNING);
    public static final BJobState canceling = new BJobState(CANCELING);
    public static final BJobState canceled = new BJobState(CANCELED);
    public static final BJobState success = new BJobState(SUCCESS);
    public static final BJobState failed = new BJobState(FAILED);

    public static BJobState make(int ordinal) {
        return (BJobState) unknown.getRange().get(ordinal, false);
    }

    public static BJobState make(String tag) {
        return (BJobState) unknown.getRange().get(tag);
    }

    private BJobState(int ordinal) {
        super(ordinal);
    }

    /** A job is complete once it was canceled, succeeded or failed. */
    public boolean isComplete() {
        int o = getOrdinal();
        return o == CANCELED || o == SUCCESS || o == FAILED;
    }

    public static final BJobState DEFAULT = unknown;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJobState.class);
}
