// Stand-in for the host framework's alarm service: stores each routed alarm in the alarm database and hands it to its alarm class.
package javax.baja.alarm;

import java.io.File;
import java.io.IOException;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BAlarmService
  extends BAbstractService
{
  /** Fired with every alarm routed through the service. */
  public static final Topic alarm = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  public Type getType() { return TYPE; }

  public BAlarmDatabase getAlarmDb() { return alarmDb; }

  /** The alarm classes under this service (not those of a nested folder). */
  public BAlarmClass[] getAlarmClasses() { return getChildren(BAlarmClass.class); }

  /** The alarm class named defaultAlarmClass, added when missing. */
  public BAlarmClass getDefaultAlarmClass()
  {
    BAlarmClass c = lookupAlarmClass("defaultAlarmClass");
    if (c == null) { c = new BAlarmClass(); add("defaultAlarmClass", c); }
    return c;
  }

  /** The alarm class with that name, or null. */
  public BAlarmClass lookupAlarmClass(String name)
  {
    for (BAlarmClass c : getAlarmClasses()) if (c.getName().equals(name)) return c;
    return null;
  }

  /** Stores the record (new, with a fresh uuid if it has none, or updated by uuid), then hands it to its alarm class and fires the alarm topic. */
  public void routeAlarm(BAlarmRecord record) throws IOException
  {
    if (record.getUuid().isNull()) record.setUuid(BUuid.make());
    AlarmDbConnection db = alarmDb.getDbConnection(null);
    if (db.getRecord(record.getUuid()) == null) db.append(record); else db.update(record);
    BAlarmClass alarmClass = lookupAlarmClass(record.getAlarmClass());
    if (alarmClass != null) alarmClass.routeAlarm(record);
    fire(alarm, record, null);
  }

  /** Loads the records stored in the station home's alarms.bog (a folder of alarm records) into the database. */
  public void serviceStarted() throws Exception
  {
    File stored = new File(Sys.getStationHome(), "alarms.bog");
    if (!stored.isFile()) return;
    BComplex folder;
    try (ValueDocDecoder decoder = new ValueDocDecoder(stored)) { folder = (BComplex) decoder.decodeDocument(); }
    for (Property p : folder.getPropertiesArray())
    {
      BValue v = folder.get(p);
      if (v instanceof BAlarmRecord) alarmDb.getDbConnection(null).append((BAlarmRecord) v.newCopy(true));
    }
  }

  private final BAlarmDatabase alarmDb = new BAlarmDatabase();
}
