// Stand-in for the host framework's BEnumToSimpleMap: a converter mapping input values to simples; the mapped values are kept.
package javax.baja.converters;

import javax.baja.sys.*;

public class BEnumToSimpleMap extends BSimple
{
  public BEnumToSimpleMap() { this(new BSimple[0]); }
  public BEnumToSimpleMap(BSimple[] values) { this.values = values; }
  public BSimple[] getValues() { return values.clone(); }
  public boolean equals(Object o) { return o instanceof BEnumToSimpleMap && java.util.Arrays.equals(((BEnumToSimpleMap)o).values, values); }
  public int hashCode() { return java.util.Arrays.hashCode(values); }
  public String encodeToString() { return ""; }
  public BObject decodeFromString(String s) { return NULL; }
  private final BSimple[] values;
  private BSimple defaultValue;
  /** A map with no entries whose value for every input is the given one. */
  public static BEnumToSimpleMap make(BSimple def) { BEnumToSimpleMap m = new BEnumToSimpleMap(); m.defaultValue = def; return m; }
  /** The value kept at the input (the i-th value for input i), else the default (null when none). */
  public BSimple get(int v) { return v >= 0 && v < values.length ? values[v] : defaultValue; }
  public static final BEnumToSimpleMap NULL = new BEnumToSimpleMap();
  public static final BEnumToSimpleMap DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BEnumToSimpleMap.class);
  public Type getType() { return TYPE; }
}
