/*
 * Accumulates the alarm records of one source in insertion order and keeps running counts of them
 * by ack state. getMultiSourceSummary uses the first added record as the row's representative.
 */
package com.honeywell.honAlarmConsole;

import java.util.LinkedList;
import java.util.List;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;

public class MultiSourceRowSummary {
    private String source;
    private List<BAlarmRecord> records;
    private int ackedCount;
    private int unackedCount;
    private int ackPendingCount;

    public MultiSourceRowSummary(String source) {
        this.source = source;
        this.records = new LinkedList<>();
        this.ackedCount = 0;
        this.unackedCount = 0;
        this.ackPendingCount = 0;
    }

    /**
     * The record is always kept in the list, but a record whose ack state matches none of the
     * three ordinals adds to no count. The three counts can then sum to less than the number of
     * records.
     */
    public void add(BAlarmRecord record) {
        records.add(record);
        // Ack state ordinals: 0 acked, 1 unacked, 2 ack pending
        if (record.getAckState().getOrdinal() == BAckState.ACKED) {
            ackedCount++;
        } else if (record.getAckState().getOrdinal() == BAckState.UNACKED) {
            unackedCount++;
        } else if (record.getAckState().getOrdinal() == BAckState.ACK_PENDING) {
            ackPendingCount++;
        }
    }

    public String getSource() {
        return source;
    }

    public List<BAlarmRecord> getRecords() {
        return records;
    }

    public int getAckedCount() {
        return ackedCount;
    }

    public int getUnackedCount() {
        return unackedCount;
    }

    public int getAckPendingCount() {
        return ackPendingCount;
    }
}
