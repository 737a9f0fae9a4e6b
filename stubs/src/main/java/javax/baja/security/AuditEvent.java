// Stand-in for the host framework's audit event: one audit record (operation, target, slot, old and new value, user) with its time.
package javax.baja.security;

import javax.baja.sys.BAbsTime;

public class AuditEvent
{
  public AuditEvent(String operation, String target, String slotName, String oldValue, String value, String userName)
  {
    this.timestamp = BAbsTime.now();
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.value = value;
    this.userName = userName;
  }

  public BAbsTime getTimestamp() { return timestamp; }
  public String getOperation() { return operation; }
  public String getTarget() { return target; }
  public String getSlotName() { return slotName; }
  public String getOldValue() { return oldValue; }
  public String getValue() { return value; }
  public String getUserName() { return userName; }

  public String toString()
  {
    return timestamp + " " + userName + " " + operation + " " + target + " " + slotName + " " + oldValue + " -> " + value;
  }

  private final BAbsTime timestamp;
  private final String operation;
  private final String target;
  private final String slotName;
  private final String oldValue;
  private final String value;
  private final String userName;
}
