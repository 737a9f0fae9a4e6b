// Stand-in for the host framework's BDouble: an immutable double value.
package javax.baja.sys;

public final class BDouble
  extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }

  public static BDouble make(String s) { return new BDouble(Double.parseDouble(s.trim())); }

  public static final BDouble DEFAULT = new BDouble((double) 0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);
  private BDouble(double v) { this.value = v; }

  public double getDouble() { return value; }

  /**
   * Writes NaN and infinities in Java's form, which make(String) alone reads; the framework uses
   * nan, +inf and -inf.
   */
  public String encodeToString() { return Double.toString(value); }

  public BObject decodeFromString(String s) { return make(s); }

  public static String toString(double v) { return Double.toString(v); }

  public String toString(Context cx) { return Double.toString(value); }

  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble) o).value, value) == 0; }

  public int hashCode() { return Double.hashCode(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double value;
}
