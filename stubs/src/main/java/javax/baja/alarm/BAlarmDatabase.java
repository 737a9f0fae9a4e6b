// Stand-in for the host framework's alarm database: an in-memory list of records that routed alarms land in (BQL reads them all, or the open ones from openAlarms).
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BAlarmDatabase
  extends BObject
  implements BqlQuery.Source
{
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

  public Type getType() { return TYPE; }

  public AlarmDbConnection getDbConnection(Context cx) { return connection; }

  /** A snapshot of every record, oldest first. */
  public synchronized List<BAlarmRecord> getRecords() { return new ArrayList<>(records); }

  public synchronized void clear() { records.clear(); }

  /** BQL reads every record of the database; "openAlarms" only those not both normal and acked. */
  public List<BAlarmRecord> bqlRows(String from, Context cx)
  {
    List<BAlarmRecord> list = getRecords();
    if ("openAlarms".equals(from)) list.removeIf(r -> r.isNormal() && r.isAcknowledged());
    return list;
  }

  private synchronized BAlarmRecord find(BUuid uuid)
  {
    for (BAlarmRecord r : records) if (r.getUuid().equals(uuid)) return r;
    return null;
  }

  private final List<BAlarmRecord> records = new ArrayList<>();

  private static final class ListCursor
    implements Cursor<BAlarmRecord>
  {
    ListCursor(List<BAlarmRecord> list) { this.list = list; }

    public boolean next() { return ++index < list.size(); }

    public BAlarmRecord get() { return list.get(index); }

    public Context getContext() { return null; }

    private final List<BAlarmRecord> list;
    private int index = -1;
  }

  private final AlarmDbConnection connection = new AlarmDbConnection()
  {
    public BAlarmRecord getRecord(BUuid uuid) { return find(uuid); }

    public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source)
    {
      List<BAlarmRecord> list = new ArrayList<>();
      for (BAlarmRecord r : getRecords()) if (r.getSource().equals(source)) list.add(r);
      return new ListCursor(list);
    }

    public void append(BAlarmRecord record)
    {
      synchronized (BAlarmDatabase.this) { records.add(record); }
    }

    public void update(BAlarmRecord record)
    {
      synchronized (BAlarmDatabase.this)
      {
        BAlarmRecord old = find(record.getUuid());
        if (old == null) records.add(record); else records.set(records.indexOf(old), record);
      }
    }

    public void close() {}
  };
}
