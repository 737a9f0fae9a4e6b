// Stand-in for the host framework's string trend record: a timestamped text.
package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BStringTrendRecord extends BHistoryRecord {

    public static final Property value = newProperty(0, "", null);
    public String getValue() { return getString(value); }
    public void setValue(String v) { setString(value, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);
}
