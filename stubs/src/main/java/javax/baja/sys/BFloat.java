// Stand-in for the host framework's BFloat: an immutable float value.
package javax.baja.sys;

public final class BFloat
  extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }

  public static BFloat make(String s) { return new BFloat(Float.parseFloat(s.trim())); }

  public static final BFloat DEFAULT = new BFloat((float) 0);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public static final BFloat POSITIVE_INFINITY = new BFloat(Float.POSITIVE_INFINITY);
  public static final BFloat NEGATIVE_INFINITY = new BFloat(Float.NEGATIVE_INFINITY);
  private BFloat(float v) { this.value = v; }

  public float getFloat() { return value; }

  public double getDouble() { return value; }

  /**
   * Writes NaN and infinities in Java's form, which make(String) alone reads; the framework uses
   * nan, +inf and -inf.
   */
  public String encodeToString() { return Float.toString(value); }

  public BObject decodeFromString(String s) { return make(s); }

  public static String toString(float v) { return Float.toString(v); }

  public static String toString(float v, Context cx) { return make(v).toString(cx); }

  public String toString(Context cx) { return Float.toString(value); }

  public boolean equals(Object o) { return o instanceof BFloat && Float.compare(((BFloat) o).value, value) == 0; }

  public int hashCode() { return Float.hashCode(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float value;
}
