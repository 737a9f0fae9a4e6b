// Stand-in for the host framework's history record: one timestamped row of a history.
package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BHistoryRecord extends BStruct {

    public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
    public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }
    public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryRecord.class);
}
