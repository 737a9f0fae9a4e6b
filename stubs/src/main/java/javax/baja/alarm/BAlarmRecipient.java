// Stand-in for the host framework's alarm recipient: receives the records of the alarm classes linked to its routeAlarm action.
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient
  extends BComponent
{
  /** Linked from an alarm class's alarm topic. */
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }

  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);

  public Type getType() { return TYPE; }

  public void doRouteAlarm(BAlarmRecord record) { handleAlarm(record); }

  /** What this recipient does with an alarm routed to it. */
  public abstract void handleAlarm(BAlarmRecord record);
}
