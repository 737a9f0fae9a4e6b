// Stand-in for the host framework's alarm database: the station's alarm records in memory, latest per uuid.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

public class BAlarmDatabase
{
  public AlarmSpaceConnection getDbConnection(Context cx) { return connection; }

  /** All records, oldest first. */
  public synchronized List<BAlarmRecord> getRecords() { return new ArrayList<>(records.values()); }

  private synchronized void put(BAlarmRecord r) { records.put(r.getUuid().encodeToString(), (BAlarmRecord)r.newCopy()); }

  private final Map<String, BAlarmRecord> records = new LinkedHashMap<>();

  private final AlarmSpaceConnection connection = new AlarmSpaceConnection()
  {
    public BAlarmRecord getRecord(BUuid uuid)
    {
      synchronized (BAlarmDatabase.this)
      {
        BAlarmRecord r = records.get(uuid.encodeToString());
        return r == null ? null : (BAlarmRecord)r.newCopy();
      }
    }

    public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source)
    {
      List<BAlarmRecord> l = new ArrayList<>();
      for (BAlarmRecord r : getRecords()) if (r.getSource().equals(source)) l.add(r);
      Iterator<BAlarmRecord> it = l.iterator();
      return new Cursor<BAlarmRecord>()
      {
        BAlarmRecord cur;
        public boolean next() { cur = it.hasNext() ? it.next() : null; return cur != null; }
        public BAlarmRecord get() { return cur; }
        public Context getContext() { return null; }
      };
    }

    public void append(BAlarmRecord record) { put(record); }
    public void close() {}
  };
}
