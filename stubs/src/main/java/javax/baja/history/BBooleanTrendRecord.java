// Stand-in for the host framework's boolean trend record: a timestamped true or false.
package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanTrendRecord extends BHistoryRecord {

    public static final Property value = newProperty(0, false, null);
    public boolean getValue() { return getBoolean(value); }
    public void setValue(boolean v) { setBoolean(value, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);
}
