// Stand-in for the host framework's BFrozenEnum: an enum whose range is the class's own static constants (field name = tag).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum
  extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag()
  {
    for (Map.Entry<Integer, Object[]> e : constants(getClass()).entrySet())
      if (e.getKey() == ordinal) return (String) e.getValue()[0];
    return String.valueOf(ordinal);
  }

  public BEnumRange getRange() { return BEnumRange.make(getType()); }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    BEnum e = getRange().get(s);
    if (e == null) throw new java.io.IOException("No tag " + s + " in " + getType());
    return e;
  }

  public boolean equals(Object o) { return o == this || (o != null && o.getClass() == getClass() && ((BFrozenEnum) o).ordinal == ordinal); }

  public int hashCode() { return ordinal; }

  /** ordinal -> {tag, instance} of the static constants of a frozen enum class; tags from its @NiagaraEnum range, else the field names. */
  static Map<Integer, Object[]> constants(Class<?> cls)
  {
    Map<Integer, Object[]> m = CONSTANTS.get(cls);
    if (m != null) return m;
    m = new TreeMap<>();
    boolean complete = true;
    for (Field f : cls.getDeclaredFields())
    {
      int mod = f.getModifiers();
      if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod) || f.getType() != cls) continue;
      if (f.getName().equals("DEFAULT")) continue;
      try
      {
        BFrozenEnum e = (BFrozenEnum) f.get(null);
        if (e == null) { complete = false; continue; }
        if (!m.containsKey(e.ordinal)) m.put(e.ordinal, new Object[] { f.getName(), e });
      }
      catch (IllegalAccessException ignore) {}
    }
    javax.baja.nre.annotations.NiagaraEnum ne = cls.getAnnotation(javax.baja.nre.annotations.NiagaraEnum.class);
    if (ne != null)
    {
      javax.baja.nre.annotations.Range[] range = ne.range();
      for (int i = 0; i < range.length; ++i)
      {
        Object[] c = m.get(range[i].ordinal() < 0 ? i : range[i].ordinal());
        if (c != null) c[0] = range[i].value();
      }
    }
    if (complete) CONSTANTS.put(cls, m);
    return m;
  }

  private static final Map<Class<?>, Map<Integer, Object[]>> CONSTANTS = new ConcurrentHashMap<>();

  private final int ordinal;

  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  public Type getType() { return TYPE; }
}
