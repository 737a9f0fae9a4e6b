// Stand-in for the host framework's numeric interval history extension: logs a numeric point's value.
package javax.baja.history.ext;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNumericIntervalHistoryExt extends BIntervalHistoryExt {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BNumericIntervalHistoryExt.class);

    @Override
    protected BHistoryRecord makeRecord(BValue value) {
        BNumericTrendRecord record = new BNumericTrendRecord();
        record.setValue(Double.parseDouble(value.toString()));
        return record;
    }
}
