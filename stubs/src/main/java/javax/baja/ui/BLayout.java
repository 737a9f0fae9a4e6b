// Stand-in for the host framework's BLayout: layout value of a widget in its parent, kept as text
package javax.baja.ui;

import javax.baja.sys.*;

public final class BLayout extends BSimple
{
  public static BLayout make(String s) { return new BLayout(s); }
  public static BLayout make(double x, double y, double w, double h) { return new BLayout(x + "," + y + "," + w + "," + h); }
  private BLayout(String s) { this.s = s; }
  public boolean equals(Object o) { return o instanceof BLayout && ((BLayout)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String s;
  public static final BLayout DEFAULT = new BLayout("");
  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }
}
