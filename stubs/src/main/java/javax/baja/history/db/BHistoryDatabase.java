// Stand-in for the host framework's history database: keeps every history of the station in memory, keyed by its encoded id.
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tridium.history.BHistory;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BHistoryDatabase extends BObject implements javax.baja.bql.BqlQuery.Source {

    public static final BHistoryDatabase INSTANCE = new BHistoryDatabase();

    private final Map<String, BHistory> histories = new LinkedHashMap<>();

    private BHistoryDatabase() {
    }

    /** The history under the id, or null when there is none. */
    public synchronized BHistory getHistory(BHistoryId id) {
        return histories.get(id.encodeToString());
    }

    /** The history of the configuration's id, made empty when it did not exist yet. */
    public synchronized BHistory makeHistory(BHistoryConfig config) {
        String key = config.getId().encodeToString();
        BHistory history = histories.get(key);
        if (history == null) {
            history = new BHistory(config);
            histories.put(key, history);
        }
        return history;
    }

    public void append(BHistoryConfig config, BHistoryRecord record) {
        makeHistory(config).append(record);
    }

    public synchronized List<BHistory> getHistories() {
        return new ArrayList<>(histories.values());
    }

    public synchronized void clear() {
        histories.clear();
    }

    /** BQL over the database reads the configuration of each history. */
    public List<BHistoryConfig> bqlRows(String from, javax.baja.sys.Context cx) {
        List<BHistoryConfig> rows = new ArrayList<>();
        for (BHistory h : getHistories()) rows.add(h.getConfig());
        return rows;
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);
}
