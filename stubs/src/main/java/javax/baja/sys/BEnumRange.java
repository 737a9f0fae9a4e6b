// Stand-in for the host framework's BEnumRange: the ordinals and tags an enum may take (a frozen enum's constants and/or listed pairs).
package javax.baja.sys;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange
  extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(null, new LinkedHashMap<Integer, String>());
  public static final BEnumRange NULL = DEFAULT;

  public static BEnumRange make(String[] tags)
  {
    int[] ords = new int[tags.length];
    for (int i = 0; i < ords.length; ++i) ords[i] = i;
    return make(ords, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return make(null, ordinals, tags); }

  public static BEnumRange make(Type frozen) { return new BEnumRange(frozen, new LinkedHashMap<Integer, String>()); }

  public static BEnumRange make(Type frozen, int[] ordinals, String[] tags)
  {
    if (ordinals.length != tags.length) throw new IllegalArgumentException("ordinals and tags differ in length");
    Map<Integer, String> m = new LinkedHashMap<>();
    for (int i = 0; i < ordinals.length; ++i)
    {
      if (m.containsKey(ordinals[i])) throw new IllegalArgumentException("Duplicate ordinal " + ordinals[i]);
      m.put(ordinals[i], tags[i]);
    }
    return new BEnumRange(frozen, m);
  }

  private BEnumRange(Type frozen, Map<Integer, String> dynamic)
  {
    this.frozen = frozen;
    this.dynamic = dynamic;
  }

  public boolean isNull() { return frozen == null && dynamic.isEmpty(); }

  private Map<Integer, Object[]> frozenConstants()
  {
    if (frozen == null) return new LinkedHashMap<>();
    return BFrozenEnum.constants(frozen.getTypeClass());
  }

  public int[] getOrdinals()
  {
    Map<Integer, Object[]> f = frozenConstants();
    int[] out = new int[f.size() + dynamic.size()];
    int i = 0;
    for (int o : f.keySet()) out[i++] = o;
    for (int o : dynamic.keySet()) out[i++] = o;
    return out;
  }

  public boolean isOrdinal(int ordinal) { return frozenConstants().containsKey(ordinal) || dynamic.containsKey(ordinal); }

  /** The tag of an ordinal; the ordinal as text when the range lacks it. */
  public String getTag(int ordinal)
  {
    Object[] c = frozenConstants().get(ordinal);
    if (c != null) return (String) c[0];
    String t = dynamic.get(ordinal);
    return t != null ? t : String.valueOf(ordinal);
  }

  public int tagToOrdinal(String tag)
  {
    Integer o = ordinalOf(tag);
    if (o == null) throw new IllegalArgumentException("No tag " + tag);
    return o;
  }

  private Integer ordinalOf(String tag)
  {
    for (Map.Entry<Integer, Object[]> e : frozenConstants().entrySet()) if (e.getValue()[0].equals(tag)) return e.getKey();
    for (Map.Entry<Integer, String> e : dynamic.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
    return null;
  }

  /** The enum of an ordinal: the frozen constant, else a dynamic enum of this range. */
  public BEnum get(int ordinal)
  {
    Object[] c = frozenConstants().get(ordinal);
    if (c != null) return (BEnum) c[1];
    return BDynamicEnum.make(ordinal, this);
  }

  /** As get(int); with exact, an ordinal outside the range is refused. */
  public BEnum get(int ordinal, boolean exact)
  {
    if (exact && !isOrdinal(ordinal)) throw new IllegalArgumentException("Ordinal " + ordinal + " not in " + this);
    return get(ordinal);
  }

  /** The enum of a tag, or of an ordinal written as text. */
  public BEnum get(String tag)
  {
    Integer o = ordinalOf(tag);
    if (o == null)
    {
      try { o = Integer.parseInt(tag); }
      catch (NumberFormatException e) { throw new IllegalArgumentException("No tag " + tag + " in " + this); }
    }
    return get(o);
  }

  public String getDisplayTag(int ordinal, Context cx) { return BEnum.displayTag(frozen, getTag(ordinal), cx); }

  /** "module:Type" for the frozen part, then "{tag=ordinal,...}" for the listed pairs. */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    if (frozen != null) sb.append(frozen);
    if (!dynamic.isEmpty())
    {
      sb.append('{');
      boolean first = true;
      for (Map.Entry<Integer, String> e : dynamic.entrySet())
      {
        if (!first) sb.append(',');
        first = false;
        sb.append(e.getValue()).append('=').append(e.getKey());
      }
      sb.append('}');
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    s = s.trim();
    if (s.isEmpty()) return DEFAULT;
    int brace = s.indexOf('{');
    String spec = brace < 0 ? s : s.substring(0, brace);
    Type f = spec.isEmpty() ? null : Sys.getType(spec);
    Map<Integer, String> m = new LinkedHashMap<>();
    if (brace >= 0)
    {
      String body = s.substring(brace + 1, s.lastIndexOf('}'));
      if (!body.isEmpty())
        for (String pair : body.split(","))
        {
          int eq = pair.lastIndexOf('=');
          if (eq < 0) throw new IOException("Bad range " + s);
          m.put(Integer.parseInt(pair.substring(eq + 1).trim()), pair.substring(0, eq));
        }
    }
    return new BEnumRange(f, m);
  }

  public boolean equals(Object o)
  {
    return o instanceof BEnumRange && ((BEnumRange) o).frozen == frozen && ((BEnumRange) o).dynamic.equals(dynamic);
  }

  public int hashCode() { return dynamic.hashCode() + (frozen == null ? 0 : frozen.hashCode()); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private final Type frozen;
  private final Map<Integer, String> dynamic;
}
