// Stand-in for the host framework's dynamic time range: a named period relative to now (allTime, today, last24Hours, last7Days) or a fixed "start;end" range.
package com.tridium.bql.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDynamicTimeRange
  extends BSimple
{
  public static final BDynamicTimeRange DEFAULT = new BDynamicTimeRange("allTime", BAbsTime.NULL, BAbsTime.NULL);

  /** A named period: allTime, today, last24Hours or last7Days. */
  public static BDynamicTimeRange make(String period)
  {
    switch (period)
    {
      case "allTime": return DEFAULT;
      case "today": case "last24Hours": case "last7Days": return new BDynamicTimeRange(period, BAbsTime.NULL, BAbsTime.NULL);
      default: throw new IllegalArgumentException("Unknown time range " + period);
    }
  }

  /** A fixed range; a null end means open. */
  public static BDynamicTimeRange make(BAbsTime start, BAbsTime end)
  {
    return new BDynamicTimeRange(RANGE, start, end);
  }

  private BDynamicTimeRange(String period, BAbsTime start, BAbsTime end)
  {
    this.period = period;
    this.start = start;
    this.end = end;
  }

  public String getPeriod() { return period; }

  /** The start of the range at the given time; NULL when open. */
  public BAbsTime getStartTime(BAbsTime now)
  {
    switch (period)
    {
      case "today": return now.timeOfDay(0, 0, 0, 0);
      case "last24Hours": return now.subtract(BRelTime.makeHours(24));
      case "last7Days": return now.subtract(BRelTime.makeHours(24 * 7));
      default: return start;
    }
  }

  /** The end of the range at the given time; NULL when open. */
  public BAbsTime getEndTime(BAbsTime now)
  {
    return period.equals(RANGE) ? end : BAbsTime.NULL;
  }

  public String encodeToString()
  {
    return period.equals(RANGE) ? start.encodeToString() + ";" + end.encodeToString() : period;
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    int semi = s.indexOf(';');
    if (semi < 0) return make(s);
    return make((BAbsTime) BAbsTime.NULL.decodeFromString(s.substring(0, semi)),
                (BAbsTime) BAbsTime.NULL.decodeFromString(s.substring(semi + 1)));
  }

  public static final Type TYPE = Sys.loadType(BDynamicTimeRange.class);

  public Type getType() { return TYPE; }

  private static final String RANGE = "timeRange";

  private final String period;
  private final BAbsTime start;
  private final BAbsTime end;
}
