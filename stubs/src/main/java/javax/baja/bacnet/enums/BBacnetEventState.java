// Stand-in for the host framework's BACnet event state enumeration.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetEventState extends BFrozenEnum
{
  public static final BBacnetEventState normal = new BBacnetEventState(0);
  public static final BBacnetEventState fault = new BBacnetEventState(1);
  public static final BBacnetEventState offnormal = new BBacnetEventState(2);
  public static final BBacnetEventState highLimit = new BBacnetEventState(3);
  public static final BBacnetEventState lowLimit = new BBacnetEventState(4);
  public static final BBacnetEventState lifeSafetyAlarm = new BBacnetEventState(5);

  private BBacnetEventState(int ordinal) { super(ordinal); }

  public static final BBacnetEventState DEFAULT = normal;

  public static BBacnetEventState make(int ordinal) { return (BBacnetEventState)normal.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEventState.class);
}
