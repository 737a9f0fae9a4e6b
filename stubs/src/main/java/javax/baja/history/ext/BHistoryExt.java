// Stand-in for the host framework's history extension: a point extension that writes its point's value into the in-memory history database.
package javax.baja.history.ext;

import javax.baja.control.BPointExtension;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
public abstract class BHistoryExt extends BPointExtension {

    public static final Property enabled = newProperty(0, false, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    public static final Property historyName = newProperty(0, BFormat.make("%parent.name%"), null);
    public BFormat getHistoryName() { return (BFormat) get(historyName); }
    public void setHistoryName(BFormat v) { set(historyName, v, null); }

    public static final Property historyConfig = newProperty(Flags.READONLY, new BHistoryConfig(), null);
    public BHistoryConfig getHistoryConfig() { return (BHistoryConfig) get(historyConfig); }
    public void setHistoryConfig(BHistoryConfig v) { set(historyConfig, v, null); }

    /** The time of the last record this extension wrote. */
    public static final Property lastRecord = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
    public BAbsTime getLastRecord() { return (BAbsTime) get(lastRecord); }
    public void setLastRecord(BAbsTime v) { set(lastRecord, v, null); }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryExt.class);

    /** A record of the given value of the point's out slot. */
    protected abstract BHistoryRecord makeRecord(BValue value);

    /**
     * The history id: the station name and the history name, whose "%parent.name%" and
     * "%parent.displayName%" stand for the point's name and display name.
     */
    public BHistoryId makeHistoryId() {
        String name = getHistoryName().toString();
        BComplex point = getParent();
        if (point != null) {
            name = name.replace("%parent.name%", point.getName())
                .replace("%parent.displayName%", point.getDisplayName(null));
        }
        return BHistoryId.make(Sys.getStation().getStationName(), SlotPath.escape(name));
    }

    /** Writes the point's present out value as one record, when enabled. */
    public void writeRecord() {
        if (!getEnabled() || !(getParent() instanceof BComplex)) {
            return;
        }
        BValue out = getParent().get("out");
        BValue value = out instanceof BComplex ? ((BComplex) out).get("value") : out;
        if (value == null) {
            return;
        }
        BHistoryRecord record = makeRecord(value);
        BAbsTime now = BAbsTime.now();
        record.setTimestamp(now);
        BHistoryId id = makeHistoryId();
        if (!id.equals(getHistoryConfig().getId())) {
            BHistoryConfig config = new BHistoryConfig();
            config.setId(id);
            setHistoryConfig(config);
        }
        BHistoryDatabase.INSTANCE.append(getHistoryConfig(), record);
        setLastRecord(now);
    }
}
