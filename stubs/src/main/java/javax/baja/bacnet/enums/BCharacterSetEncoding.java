// Stand-in for the host framework's BACnet character set enumeration.
package javax.baja.bacnet.enums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final BCharacterSetEncoding ansiX34 = new BCharacterSetEncoding(0);
  public static final BCharacterSetEncoding ibmMsDbcs = new BCharacterSetEncoding(1);
  public static final BCharacterSetEncoding jisC6226 = new BCharacterSetEncoding(2);
  public static final BCharacterSetEncoding iso10646_UCS4 = new BCharacterSetEncoding(3);
  public static final BCharacterSetEncoding iso10646_UCS2 = new BCharacterSetEncoding(4);
  public static final BCharacterSetEncoding iso8859_1 = new BCharacterSetEncoding(5);

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  public static final BCharacterSetEncoding DEFAULT = ansiX34;

  public static BCharacterSetEncoding make(int ordinal) { return (BCharacterSetEncoding)ansiX34.getRange().get(ordinal, false); }
  public static BCharacterSetEncoding make(String tag) { return (BCharacterSetEncoding)ansiX34.getRange().get(tag); }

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
      for (Field f : BCharacterSetEncoding.class.getFields())
        if (f.getType() == BCharacterSetEncoding.class && !f.getName().equals("DEFAULT"))
          try { TAGS.put(((BCharacterSetEncoding)f.get(null)).getOrdinal(), f.getName()); } catch (IllegalAccessException e) { }
    }
    return TAGS;
  }
  private static Map<Integer, String> TAGS;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}
