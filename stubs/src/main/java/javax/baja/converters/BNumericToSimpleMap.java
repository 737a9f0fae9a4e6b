// Stand-in for the host framework's BNumericToSimpleMap: a converter mapping input values to simples; the mapped values are kept.
package javax.baja.converters;

import javax.baja.sys.*;

public class BNumericToSimpleMap extends BSimple
{
  public BNumericToSimpleMap() { this(new BSimple[0]); }
  public BNumericToSimpleMap(BSimple[] values) { this.values = values; }
  public BSimple[] getValues() { return values.clone(); }
  public boolean equals(Object o) { return o instanceof BNumericToSimpleMap && java.util.Arrays.equals(((BNumericToSimpleMap)o).values, values); }
  public int hashCode() { return java.util.Arrays.hashCode(values); }
  public String encodeToString() { return ""; }
  public BObject decodeFromString(String s) { return NULL; }
  private final BSimple[] values;
  private BSimple defaultValue;
  /** A map with no entries whose value for every input is the given one. */
  public static BNumericToSimpleMap make(BSimple def) { BNumericToSimpleMap m = new BNumericToSimpleMap(); m.defaultValue = def; return m; }
  /** The value kept at the input (the i-th value for input i), else the default (null when none). */
  public BSimple get(double v) { return v == Math.rint(v) && v >= 0 && v < values.length ? values[(int)v] : defaultValue; }
  public static final BNumericToSimpleMap NULL = new BNumericToSimpleMap();
  public static final BNumericToSimpleMap DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BNumericToSimpleMap.class);
  public Type getType() { return TYPE; }
}
