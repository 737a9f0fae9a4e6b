// Stand-in for the host framework's alarm space connection: reads the alarm database's records.
package javax.baja.alarm;

import java.io.IOException;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

public interface AlarmSpaceConnection
  extends AutoCloseable
{
  /** The record with this uuid, or null. */
  BAlarmRecord getRecord(BUuid uuid) throws IOException;

  /** The records of one source, oldest first. */
  Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source) throws IOException;

  void close();
}
