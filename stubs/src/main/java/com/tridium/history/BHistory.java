// Stand-in for the host framework's history: one history of the in-memory history database, its configuration and its records in time order.
package com.tridium.history;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bql.BqlQuery;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHistory extends BObject implements BqlQuery.Source {

    private final BHistoryConfig config;
    private final List<BHistoryRecord> records = new ArrayList<>();

    public BHistory(BHistoryConfig config) {
        this.config = config;
    }

    public BHistoryConfig getConfig() {
        return config;
    }

    public BHistoryId getId() {
        return config.getId();
    }

    public synchronized void append(BHistoryRecord record) {
        records.add(record);
    }

    /** A copy of the records, oldest first. */
    public synchronized List<BHistoryRecord> getRecords() {
        return new ArrayList<>(records);
    }

    /** BQL over a history reads its records. */
    @Override
    public List<? extends BIObject> bqlRows(String from, Context cx) {
        return getRecords();
    }

    public synchronized int getRecordCount() {
        return records.size();
    }

    public String toString() {
        return "history:" + getId().encodeToString();
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistory.class);

    /** A property of the history's configuration, such as its source. */
    public javax.baja.sys.BValue get(String name) { return config.get(name); }
}
