// Stand-in for the host framework's BBrush: brush value kept as its text form
package javax.baja.gx;

import javax.baja.sys.*;

public final class BBrush extends BSimple
{
  /**
   * Any text is kept as given, unparsed; the real BBrush parses it into a paint.
   */
  public static BBrush make(String s) { return new BBrush(s); }
  public static BBrush make(BColor c) { return new BBrush(c.encodeToString()); }
  public static BBrush makeSolid(BColor c) { return new BBrush(c.encodeToString()); }
  private BBrush(String s) { this.s = s; }
  public boolean isNull() { return s.isEmpty(); }
  public boolean equals(Object o) { return o instanceof BBrush && ((BBrush)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return s; }
  private final String s;
  public static final BBrush NULL = new BBrush("");
  public static final BBrush DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }
}
