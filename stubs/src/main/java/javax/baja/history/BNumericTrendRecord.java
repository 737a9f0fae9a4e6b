// Stand-in for the host framework's numeric trend record: a timestamped number.
package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNumericTrendRecord extends BHistoryRecord {

    public static final Property value = newProperty(0, 0d, null);
    public double getValue() { return getDouble(value); }
    public void setValue(double v) { setDouble(value, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);
}
