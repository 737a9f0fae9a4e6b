// Stand-in for the host framework's BInteger: an immutable int value.
package javax.baja.sys;

public final class BInteger
  extends BNumber
{
  public static BInteger make(int v) { return new BInteger(v); }

  public static BInteger make(String s) { return new BInteger(Integer.parseInt(s.trim())); }

  public static final BInteger DEFAULT = new BInteger((int) 0);
  public static final BInteger MAX_VALUE = new BInteger(Integer.MAX_VALUE);
  public static final BInteger MIN_VALUE = new BInteger(Integer.MIN_VALUE);
  private BInteger(int v) { this.value = v; }

  public int getInt() { return value; }

  public double getDouble() { return value; }

  public String encodeToString() { return Integer.toString(value); }

  public BObject decodeFromString(String s) { return make(s); }

  public static String toString(int v) { return Integer.toString(v); }

  public String toString(Context cx) { return Integer.toString(value); }

  public boolean equals(Object o) { return o instanceof BInteger && Integer.compare(((BInteger) o).value, value) == 0; }

  public int hashCode() { return Integer.hashCode(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int value;
}
