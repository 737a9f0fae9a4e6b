// Stand-in for the host framework's alarm class: fires each alarm routed to it on its alarm topic, which links hand to recipients.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BAlarmClass
  extends BComponent
{
  /** Fired with each alarm record routed to this class. */
  public static final Topic alarm = newTopic(0, null);

  public static final Property ackRequired = newProperty(0, BAlarmTransitionBits.ALL, null);
  public static final Property priority = newProperty(0, BAlarmPriorities.DEFAULT, null);

  public BAlarmTransitionBits getAckRequired() { return (BAlarmTransitionBits) get(ackRequired); }
  public void setAckRequired(BAlarmTransitionBits v) { set(ackRequired, v, null); }
  public BAlarmPriorities getPriority() { return (BAlarmPriorities) get(priority); }
  public void setPriority(BAlarmPriorities v) { set(priority, v, null); }

  public void fireAlarm(BAlarmRecord event) { fire(alarm, event, null); }

  public static final Type TYPE = Sys.loadType(BAlarmClass.class);

  public Type getType() { return TYPE; }

  /** Hands the record to the recipients linked to the alarm topic. */
  public void routeAlarm(BAlarmRecord record) { fireAlarm(record); }
}
