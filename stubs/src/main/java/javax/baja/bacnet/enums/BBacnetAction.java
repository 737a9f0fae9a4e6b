// Stand-in for the host framework's BACnet action enumeration.
package javax.baja.bacnet.enums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetAction extends BFrozenEnum
{
  public static final BBacnetAction direct = new BBacnetAction(0);
  public static final BBacnetAction reverse = new BBacnetAction(1);

  private BBacnetAction(int ordinal) { super(ordinal); }

  public static final BBacnetAction DEFAULT = direct;

  public static BBacnetAction make(int ordinal) { return (BBacnetAction)direct.getRange().get(ordinal, false); }
  public static BBacnetAction make(String tag) { return (BBacnetAction)direct.getRange().get(tag); }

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
      for (Field f : BBacnetAction.class.getFields())
        if (f.getType() == BBacnetAction.class && !f.getName().equals("DEFAULT"))
          try { TAGS.put(((BBacnetAction)f.get(null)).getOrdinal(), f.getName()); } catch (IllegalAccessException e) { }
    }
    return TAGS;
  }
  private static Map<Integer, String> TAGS;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAction.class);
}
