// Stand-in for the host framework's time filter: a predicate keeping timestamps within a start and end (either may be open).
package com.tridium.bql.filter;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.util.BDynamicTimeRange;

public class BAbsTimeFilter
  extends BStruct
  implements BIFilter
{
  public static final Property startTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getStartTime() { return (BAbsTime) get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }
  public BAbsTime getEndTime() { return (BAbsTime) get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public static final Type TYPE = Sys.loadType(BAbsTimeFilter.class);

  public Type getType() { return TYPE; }

  /** Takes the range's start and end as they stand now. */
  public void initFromDynamicTimeRange(BDynamicTimeRange range)
  {
    BAbsTime now = BAbsTime.now();
    setStartTime(range.getStartTime(now));
    setEndTime(range.getEndTime(now));
  }

  public String getPredicate(String columnName)
  {
    StringBuilder s = new StringBuilder();
    if (!getStartTime().isNull())
      s.append(columnName).append(".millis >= ").append(getStartTime().getMillis());
    if (!getEndTime().isNull())
    {
      if (s.length() > 0) s.append(" and ");
      s.append(columnName).append(".millis <= ").append(getEndTime().getMillis());
    }
    return s.toString();
  }
}
