// Stand-in for the host framework's BACnet notify type enumeration.
package javax.baja.bacnet.enums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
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
  public static BBacnetNotifyType make(String tag) { return (BBacnetNotifyType)alarm.getRange().get(tag); }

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
      for (Field f : BBacnetNotifyType.class.getFields())
        if (f.getType() == BBacnetNotifyType.class && !f.getName().equals("DEFAULT"))
          try { TAGS.put(((BBacnetNotifyType)f.get(null)).getOrdinal(), f.getName()); } catch (IllegalAccessException e) { }
    }
    return TAGS;
  }
  private static Map<Integer, String> TAGS;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotifyType.class);
}
