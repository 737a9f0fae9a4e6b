// Stand-in for the host framework's BACnet notify type enumeration.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNotifyType extends BFrozenEnum
{
  public static final BBacnetNotifyType alarm = new BBacnetNotifyType(0);
  public static final BBacnetNotifyType event = new BBacnetNotifyType(1);
  public static final BBacnetNotifyType ackNotification = new BBacnetNotifyType(2);

  private BBacnetNotifyType(int ordinal) { super(ordinal); }

  public static final BBacnetNotifyType DEFAULT = alarm;

  public static BBacnetNotifyType make(int ordinal) { return (BBacnetNotifyType)alarm.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotifyType.class);
}
