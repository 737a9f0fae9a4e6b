// Stand-in for the host framework's BIcon: an icon given by the ord of its image.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public final class BIcon
  extends BSimple
{
  public static BIcon make(String ord) { return new BIcon(ord); }

  public static BIcon make(BOrd ord) { return new BIcon(ord.toString()); }

  /** One of the standard icons of the host, by file name. */
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  /** An icon with a badge drawn over it (both images, base first). */
  public static BIcon make(BIcon base, BIcon badge) { return new BIcon(base.ord + (badge.ord.isEmpty() ? "" : "\n" + badge.ord)); }

  public static final BIcon DEFAULT = new BIcon("");
  public static final BIcon NULL = DEFAULT;

  private BIcon(String ord) { this.ord = ord; }

  public BOrd getImageOrd() { return BOrd.make(ord); }

  public BOrd[] getImageOrds() { return new BOrd[] { getImageOrd() }; }

  public boolean isNull() { return ord.isEmpty(); }

  public String encodeToString() { return ord; }

  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String ord;

  public javax.baja.naming.BOrdList getOrdList() { return javax.baja.naming.BOrdList.make(getImageOrds()); }
}
