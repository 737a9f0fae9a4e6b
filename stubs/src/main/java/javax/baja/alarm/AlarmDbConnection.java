// Stand-in for the host framework's alarm database connection: reads and writes the alarm database's records.
package javax.baja.alarm;

import java.io.IOException;

public interface AlarmDbConnection
  extends AlarmSpaceConnection
{
  /** Adds a new record. */
  void append(BAlarmRecord record) throws IOException;

  /** Replaces the record with the same uuid. */
  void update(BAlarmRecord record) throws IOException;
}
