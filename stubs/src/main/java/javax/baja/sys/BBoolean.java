// Stand-in for the host framework's BBoolean: the two boolean values.
package javax.baja.sys;

/**
 * Two shared instances serve as an enum of ordinals 0 and 1; text under a context takes the
 * facets' trueText or falseText when present.
 */
public final class BBoolean
  extends BEnum
  implements BIBoolean
{
  public int getOrdinal() { return value ? 1 : 0; }
  public String getTag() { return String.valueOf(value); }
  public BEnumRange getRange() { return RANGE; }
  private static final BEnumRange RANGE = BEnumRange.make(new String[] {"false", "true"});

  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  private BBoolean(boolean b) { this.value = b; }

  public boolean getBoolean() { return value; }

  public String encodeToString() { return String.valueOf(value); }

  public BObject decodeFromString(String s) { return make(s); }

  public static String toString(boolean b) { return String.valueOf(b); }

  /** The text for a boolean under the context's facets (trueText/falseText), else "true"/"false". */
  public static String toString(boolean b, Context cx)
  {
    if (cx != null && cx.getFacets() != null)
    {
      BObject t = cx.getFacets().get(b ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT);
      if (t != null) return t.toString();
    }
    return String.valueOf(b);
  }

  public String toString(Context cx) { return toString(value, cx); }

  public boolean equals(Object o) { return o instanceof BBoolean && ((BBoolean) o).value == value; }

  public int hashCode() { return value ? 1 : 0; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean value;
}
