// Stand-in for the host framework's alarm service: alarm classes as children, an in-memory alarm database,
// and routing that stores each record (with its class's ack requirement) in that database.
package javax.baja.alarm;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BAbstractService
{
  public static final Property defaultAlarmClass = newProperty(0, new BAlarmClass(), null);

  public BAlarmClass getDefaultAlarmClass() { return (BAlarmClass)get(defaultAlarmClass); }

  public Type[] getServiceTypes() { return new Type[] {TYPE}; }

  /** The alarm class of that name, or the default class. */
  public BAlarmClass lookupAlarmClass(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BAlarmClass ? (BAlarmClass)v : getDefaultAlarmClass();
  }

  public BAlarmDatabase getAlarmDb() { return db; }

  /** Stores the record in the alarm database. */
  public void routeAlarm(BAlarmRecord record)
  {
    db.getDbConnection(null).append(record);
  }

  private final BAlarmDatabase db = new BAlarmDatabase();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);
}
