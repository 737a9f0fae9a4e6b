/*
 * Aggregates BAbsTime values, keeping the latest seen across aggregate calls and returning it from
 * commit.
 */
package com.honeywell.easyhealthybuilding.utils;

import javax.baja.bql.BIAggregator;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Aggregator which returns the maximum timestamp.
 *
 */
@NiagaraType
public final class BMaxTimestamp
    extends BObject
    implements BIAggregator {
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMaxTimestamp.class);

  private BAbsTime maxTime;
  /**
   * Counts aggregated values so that commit returns null for empty input.
   */
  private long count;

  public void aggregate(BAbsTime abstime) {
    count++;

    if (maxTime == null) {
      maxTime = abstime;
    } else if (abstime.isAfter(maxTime)) {
      maxTime = abstime;
    }
  }

  public BAbsTime commit() {
    if (count == 0) {
      return null;
    }

    return maxTime;
  }
}
