// Stand-in for the host framework's alarm class: a named routing target with priorities and ack requirements.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmClass extends BComponent
{
  public static final Property ackRequired = newProperty(0, BAlarmTransitionBits.ALL, null);
  public static final Property priority = newProperty(0, BAlarmPriorities.DEFAULT, null);

  public BAlarmTransitionBits getAckRequired() { return (BAlarmTransitionBits)get(ackRequired); }
  public void setAckRequired(BAlarmTransitionBits v) { set(ackRequired, v, null); }
  public BAlarmPriorities getPriority() { return (BAlarmPriorities)get(priority); }
  public void setPriority(BAlarmPriorities v) { set(priority, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
