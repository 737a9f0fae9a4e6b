// Stand-in for the host framework's history configuration: the id a history is stored under.
package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHistoryConfig extends BStruct {

    public static final Property id = newProperty(0, BHistoryId.NULL, null);
    public BHistoryId getId() { return (BHistoryId) get(id); }
    public void setId(BHistoryId v) { set(id, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
}
