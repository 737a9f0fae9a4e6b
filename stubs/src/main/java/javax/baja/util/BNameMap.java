// Stand-in for the host framework's BNameMap: slot names mapped to display name formats (a component's "displayNames" slot).
package javax.baja.util;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap
  extends BSimple
{
  public static final BNameMap NULL = new BNameMap(Collections.<String, BFormat>emptyMap());
  public static final BNameMap DEFAULT = NULL;

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static BNameMap make(Map entries)
  {
    Map<String, BFormat> m = new LinkedHashMap<>();
    for (Object o : entries.entrySet())
    {
      Map.Entry e = (Map.Entry) o;
      Object v = e.getValue();
      m.put(String.valueOf(e.getKey()), v instanceof BFormat ? (BFormat) v : BFormat.make(String.valueOf(v)));
    }
    return m.isEmpty() ? NULL : new BNameMap(m);
  }

  /** The map with one more (or replaced) entry. */
  public static BNameMap make(BNameMap base, String name, BFormat format)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(base == null ? Collections.<String, BFormat>emptyMap() : base.map);
    m.put(name, format);
    return new BNameMap(m);
  }

  public static BNameMap makeRemove(BNameMap base, String name)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(base.map);
    m.remove(name);
    return make(m);
  }

  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  public BFormat get(String name) { return map.get(name); }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public boolean isNull() { return map.isEmpty(); }

  /** name=format entries separated by ';' (names escaped). */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BFormat> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(';');
      sb.append(SlotPath.escape(e.getKey())).append('=').append(SlotPath.escape(e.getValue().getFormat()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    Map<String, BFormat> m = new LinkedHashMap<>();
    for (String part : s.split(";"))
    {
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      if (eq < 0) throw new IOException("Bad name map " + s);
      m.put(SlotPath.unescape(part.substring(0, eq)), BFormat.make(SlotPath.unescape(part.substring(eq + 1))));
    }
    return make(m);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNameMap.class);

  private final Map<String, BFormat> map;
}
