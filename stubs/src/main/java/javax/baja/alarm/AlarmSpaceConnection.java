// Stand-in for the host framework's connection to the alarm database.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

public interface AlarmSpaceConnection
{
  BAlarmRecord getRecord(BUuid uuid);
  Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source);
  void append(BAlarmRecord record);
  void close();
}
