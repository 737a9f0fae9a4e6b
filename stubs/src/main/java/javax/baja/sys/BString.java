// Stand-in for the host framework's BString: an immutable string value.
package javax.baja.sys;

public final class BString
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  public static final BString DEFAULT = new BString("");

  private BString(String s) { this.value = s; }

  public String getString() { return value; }

  public String encodeToString() { return value; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString(Context cx) { return value; }

  public String toString() { return value; }

  public boolean equals(Object o) { return o instanceof BString && ((BString) o).value.equals(value); }

  public int hashCode() { return value.hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BString.class);

  private final String value;
}
