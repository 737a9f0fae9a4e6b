// Stand-in for the host framework's BFacets: an immutable map of named values describing a slot (units, range, min, max...).
package javax.baja.sys;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets
  extends BSimple
  implements Context
{
  /** As a context the facets stand alone: no user, the default language. */
  public javax.baja.user.BUser getUser() { return null; }
  public BFacets getFacets() { return this; }
  public String getLanguage() { return Sys.getLanguage(); }

  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String MULTI_LINE = "multiLine";
  public static final String SHOW_SECONDS = "showSeconds";

  public static final BFacets NULL = new BFacets(Collections.<String, BObject>emptyMap());
  public static final BFacets DEFAULT = NULL;

////////////////////////////////////////////////////////////////
// Make
////////////////////////////////////////////////////////////////

  /** One facet; the value is a data value (a simple such as BString, BBoolean, a number, an enum...). */
  public static BFacets make(String key, BIObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (value != null) m.put(key, (BObject) value);
    return make(m);
  }

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, long value) { return make(key, BLong.make(value)); }
  public static BFacets make(String key, float value) { return make(key, BFloat.make(value)); }
  public static BFacets make(String key, double value) { return make(key, BDouble.make(value)); }

  public static BFacets make(String[] keys, BIObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; ++i) if (values[i] != null) m.put(keys[i], (BObject) values[i]);
    return make(m);
  }

  public static BFacets make(Map<String, ? extends BObject> map)
  {
    if (map == null || map.isEmpty()) return NULL;
    return new BFacets(new LinkedHashMap<String, BObject>(map));
  }

  /** The facets of both; b's value wins for a key in both. */
  public static BFacets make(BFacets f) { return f == null ? NULL : f; }

  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.isNull()) return b == null ? NULL : b;
    if (b == null || b.isNull()) return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return make(m);
  }

  public static BFacets make(BFacets a, String key, BIObject value) { return make(a, make(key, value)); }

  /** Decodes "key=s:value|key=b:true|...". */
  public static BFacets make(String encoded) throws IOException
  {
    return (BFacets) DEFAULT.decodeFromString(encoded);
  }

  public static BFacets makeRemove(BFacets facets, String key)
  {
    if (facets == null || !facets.map.containsKey(key)) return facets == null ? NULL : facets;
    Map<String, BObject> m = new LinkedHashMap<>(facets.map);
    m.remove(key);
    return make(m);
  }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) });
  }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  private BFacets(Map<String, BObject> map) { this.map = map; }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BObject get(String key) { return map.get(key); }

  /** A copy of the facets carrying an object for the caller's own use (not part of the facets' value). */
  public static BFacets makePickle(BFacets f, Object pickle)
  {
    BFacets c = new BFacets(f.map);
    c.pickle = pickle;
    return c;
  }

  public Object getPickle() { return pickle; }
  private Object pickle;

  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }

  public BObject getFacet(String key) { return map.get(key); }

  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }

  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber) v).getInt() : def; }

  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean) v).getBoolean() : def; }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public boolean isNull() { return map.isEmpty(); }

  public boolean isEmpty() { return map.isEmpty(); }

  public Map<String, BObject> toMap() { return new LinkedHashMap<>(map); }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////

  public String encodeToString() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      sb.append(e.getKey()).append('=');
      BObject v = e.getValue();
      if (v instanceof BString) sb.append("s:").append(((BString) v).getString());
      else if (v instanceof BBoolean) sb.append("b:").append(v);
      else if (v instanceof BInteger) sb.append("i:").append(v);
      else if (v instanceof BLong) sb.append("l:").append(v);
      else if (v instanceof BFloat) sb.append("f:").append(v);
      else if (v instanceof BDouble) sb.append("d:").append(v);
      else if (v instanceof BSimple) sb.append('@').append(v.getType()).append('@').append(((BSimple) v).encodeToString());
      else sb.append("s:").append(v);
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s == null || s.trim().isEmpty()) return NULL;
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('=');
      if (eq < 0) throw new IOException("Bad facets: " + s);
      String key = part.substring(0, eq);
      String v = part.substring(eq + 1);
      BObject value;
      if (v.startsWith("s:")) value = BString.make(v.substring(2));
      else if (v.startsWith("b:")) value = BBoolean.make(v.substring(2));
      else if (v.startsWith("i:")) value = BInteger.make(v.substring(2));
      else if (v.startsWith("l:")) value = BLong.make(v.substring(2));
      else if (v.startsWith("f:")) value = BFloat.make(v.substring(2));
      else if (v.startsWith("d:")) value = BDouble.make(v.substring(2));
      else if (v.startsWith("@") && v.indexOf('@', 1) > 0)
      {
        int at = v.indexOf('@', 1);
        BSimple proto = (BSimple) Sys.getType(v.substring(1, at)).getInstance();
        value = proto.decodeFromString(v.substring(at + 1));
      }
      else value = BString.make(v);
      m.put(key, value);
    }
    return make(m);
  }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets) o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, BObject> map;
}
