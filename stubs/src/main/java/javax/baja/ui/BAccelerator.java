// Stand-in for the host framework's BAccelerator: keyboard accelerator value kept as text
package javax.baja.ui;

import javax.baja.sys.*;

/**
 * Keeps the accelerator as unparsed text; equality compares that text.
 */
public final class BAccelerator extends BSimple
{
  public static BAccelerator make(String s) { return new BAccelerator(s); }
  public static BAccelerator make(int keyCode, int modifiers) { return new BAccelerator(modifiers + "+" + keyCode); }
  private BAccelerator(String s) { this.s = s; }
  public boolean equals(Object o) { return o instanceof BAccelerator && ((BAccelerator)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String s;
  public static final BAccelerator NULL = new BAccelerator("");
  public static final BAccelerator DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAccelerator.class);
  public Type getType() { return TYPE; }
}
