// Stand-in for the host framework's BACnet reliability enumeration.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetReliability extends BFrozenEnum
{
  public static final BBacnetReliability noFaultDetected = new BBacnetReliability(0);
  public static final BBacnetReliability noSensor = new BBacnetReliability(1);
  public static final BBacnetReliability overRange = new BBacnetReliability(2);
  public static final BBacnetReliability underRange = new BBacnetReliability(3);
  public static final BBacnetReliability openLoop = new BBacnetReliability(4);
  public static final BBacnetReliability shortedLoop = new BBacnetReliability(5);
  public static final BBacnetReliability noOutput = new BBacnetReliability(6);
  public static final BBacnetReliability unreliableOther = new BBacnetReliability(7);
  public static final BBacnetReliability processError = new BBacnetReliability(8);
  public static final BBacnetReliability multiStateFault = new BBacnetReliability(9);
  public static final BBacnetReliability configurationError = new BBacnetReliability(10);

  private BBacnetReliability(int ordinal) { super(ordinal); }

  public static final BBacnetReliability DEFAULT = noFaultDetected;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetReliability.class);
}
