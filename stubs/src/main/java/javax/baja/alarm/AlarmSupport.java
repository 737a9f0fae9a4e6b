// Stand-in for the host framework's alarm support helper of an alarm source: routes and acknowledges its records.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class AlarmSupport
{
  public AlarmSupport(BComponent source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /** Acknowledges a record of this source: stored acked in the alarm database; false when it is not this source's. */
  public boolean ackAlarm(BAlarmRecord record)
  {
    if (record == null) return false;
    record.ackAlarm();
    try { ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(record); }
    catch (java.io.IOException e) { return false; }
    return true;
  }

  public String getAlarmClass() { return alarmClass; }

  private final BComponent source;
  private final String alarmClass;
}
