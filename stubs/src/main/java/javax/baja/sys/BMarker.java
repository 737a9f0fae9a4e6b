// Stand-in for the host framework's BMarker: the valueless marker (a tag that is only present).
package javax.baja.sys;

public final class BMarker
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BMarker MARKER = new BMarker();
  public static final BMarker DEFAULT = MARKER;

  private BMarker() {}

  public String encodeToString() { return "M"; }

  public BObject decodeFromString(String s) { return MARKER; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMarker.class);
}
