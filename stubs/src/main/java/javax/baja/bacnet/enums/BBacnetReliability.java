// Stand-in for the host framework's BACnet reliability enumeration.
package javax.baja.bacnet.enums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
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

  public static BBacnetReliability make(int ordinal) { return (BBacnetReliability)noFaultDetected.getRange().get(ordinal, false); }
  public static BBacnetReliability make(String tag) { return (BBacnetReliability)noFaultDetected.getRange().get(tag); }

  /** The tag of an ordinal, or a generated name for one this range does not list. */
  public static String tag(int ordinal)
  {
    String t = tags().get(ordinal);
    return t != null ? t : "proprietary" + ordinal;
  }

  private static synchronized Map<Integer, String> tags()
  {
    if (TAGS == null)
    {
      TAGS = new HashMap<>();
      for (Field f : BBacnetReliability.class.getFields())
        if (f.getType() == BBacnetReliability.class && !f.getName().equals("DEFAULT"))
          try { TAGS.put(((BBacnetReliability)f.get(null)).getOrdinal(), f.getName()); } catch (IllegalAccessException e) { }
    }
    return TAGS;
  }
  private static Map<Integer, String> TAGS;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetReliability.class);
}
