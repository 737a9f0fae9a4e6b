// Stand-in for the host framework's BLong: an immutable long value.
package javax.baja.sys;

public final class BLong
  extends BNumber
{
  public static BLong make(long v) { return new BLong(v); }

  public static BLong make(String s) { return new BLong(Long.parseLong(s.trim())); }

  public static final BLong DEFAULT = new BLong((long) 0);
  public static final BLong MAX_VALUE = new BLong(Long.MAX_VALUE);
  public static final BLong MIN_VALUE = new BLong(Long.MIN_VALUE);
  private BLong(long v) { this.value = v; }

  public long getLong() { return value; }

  public double getDouble() { return value; }

  public String encodeToString() { return Long.toString(value); }

  public BObject decodeFromString(String s) { return make(s); }

  public static String toString(long v) { return Long.toString(v); }

  public String toString(Context cx) { return Long.toString(value); }

  public boolean equals(Object o) { return o instanceof BLong && Long.compare(((BLong) o).value, value) == 0; }

  public int hashCode() { return Long.hashCode(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long value;
}
