// Stand-in for the host framework's BEnum: a value that is one ordinal/tag of a range.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public abstract class BEnum
  extends BSimple
  implements BIEnum, javax.baja.data.BIDataValue
{
  public abstract int getOrdinal();

  public abstract String getTag();

  public abstract BEnumRange getRange();

  /** True for any ordinal but 0. */
  public boolean isActive() { return getOrdinal() != 0; }

  public BEnum getEnum() { return this; }

  /** Facets naming the enum's range. */
  public BFacets getEnumFacets() { return BFacets.make(BFacets.RANGE, getRange()); }

  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }

  public String toString(Context cx) { return getDisplayTag(cx); }

  static String displayTag(Type owner, String tag, Context cx)
  {
    if (owner != null)
    {
      String s = Lexicon.make(owner.getModule().getModuleName(), cx).get(owner.getTypeName() + "." + tag, null);
      if (s == null) s = Lexicon.make(owner.getModule().getModuleName(), cx).get(tag, null);
      if (s != null) return s;
    }
    return javax.baja.naming.SlotPath.unescape(tag);
  }

  public static final Type TYPE = Sys.loadType(BEnum.class);

  public Type getType() { return TYPE; }
}
