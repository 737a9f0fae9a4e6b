// Stand-in helper shared by the host framework's BACnet enumerations: the tag of an ordinal, from the class's own constants (field name = tag).
package javax.baja.bacnet.enums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import javax.baja.sys.BFrozenEnum;

final class EnumTags
{
  /** The tag of an ordinal, or a generated name for one the class does not list. */
  static String tag(Class<? extends BFrozenEnum> cls, int ordinal)
  {
    String t = tags(cls).get(ordinal);
    return t != null ? t : "proprietary" + ordinal;
  }

  private static synchronized Map<Integer, String> tags(Class<? extends BFrozenEnum> cls)
  {
    Map<Integer, String> tags = TAGS.get(cls);
    if (tags == null)
    {
      tags = new HashMap<>();
      for (Field f : cls.getFields())
        if (f.getType() == cls && !f.getName().equals("DEFAULT"))
          try { tags.put(((BFrozenEnum)f.get(null)).getOrdinal(), f.getName()); } catch (IllegalAccessException e) { }
      TAGS.put(cls, tags);
    }
    return tags;
  }
  private static final Map<Class<?>, Map<Integer, String>> TAGS = new HashMap<>();
}
