// Stand-in for the host framework's BDynamicEnum: an ordinal with the range it belongs to.
package javax.baja.sys;

import java.io.IOException;

public final class BDynamicEnum
  extends BEnum
{
  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }

  /** The first value of the range. */
  public static BDynamicEnum make(BEnumRange range)
  {
    int[] o = range == null ? new int[0] : range.getOrdinals();
    return make(o.length == 0 ? 0 : o[0], range);
  }

  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range == null ? BEnumRange.DEFAULT : range); }

  public static BDynamicEnum make(BEnum e) { return e instanceof BDynamicEnum ? (BDynamicEnum) e : make(e.getOrdinal(), e.getRange()); }

  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);

  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return range.getTag(ordinal); }

  public BEnumRange getRange() { return range; }

  /** "ordinal" or "ordinal@range". */
  public String encodeToString() throws IOException
  {
    return range.isNull() ? String.valueOf(ordinal) : ordinal + "@" + range.encodeToString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    int at = s.indexOf('@');
    try
    {
      if (at < 0) return make(Integer.parseInt(s.trim()));
      return make(Integer.parseInt(s.substring(0, at).trim()), (BEnumRange) BEnumRange.DEFAULT.decodeFromString(s.substring(at + 1)));
    }
    catch (NumberFormatException e) { throw new IOException("Bad enum " + s); }
  }

  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum) o).ordinal == ordinal && ((BDynamicEnum) o).range.equals(range); }

  public int hashCode() { return ordinal; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);

  private final int ordinal;
  private final BEnumRange range;
}
