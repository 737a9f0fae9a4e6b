// Stand-in for the host framework's boolean interval history extension: logs a boolean point's value.
package javax.baja.history.ext;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanIntervalHistoryExt extends BIntervalHistoryExt {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BBooleanIntervalHistoryExt.class);

    @Override
    protected BHistoryRecord makeRecord(BValue value) {
        BBooleanTrendRecord record = new BBooleanTrendRecord();
        record.setValue(Boolean.parseBoolean(value.toString()));
        return record;
    }
}
