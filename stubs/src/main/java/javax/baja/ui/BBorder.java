// Stand-in for the host framework's BBorder: border value, kept as text
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;

/**
 * Keeps a border as unparsed text built by the make forms, so equality and hashing compare that
 * text, and equal borders written differently stay unequal.
 */
public final class BBorder extends BSimple
{
  public static BBorder make(String s) { return new BBorder(s); }
  public static BBorder make(double width, BBrush brush) { return new BBorder(width + " solid " + brush.encodeToString()); }
  public static BBorder make(double width, int style, BBrush brush) { return new BBorder(width + " " + style + " " + brush.encodeToString()); }
  public static BBorder make(double top, double right, double bottom, double left, BBrush brush) { return new BBorder(top + " " + right + " " + bottom + " " + left + " solid " + brush.encodeToString()); }
  private BBorder(String s) { this.s = s; }
  public boolean equals(Object o) { return o instanceof BBorder && ((BBorder)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String s;
  public static final BBorder none = new BBorder("none");
  public static final BBorder NULL = none;
  public static final BBorder DEFAULT = none;
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder outset = new BBorder("outset");
  public static final BBorder groupBox = new BBorder("groupBox");
  public static BBorder make(double width) { return new BBorder(width + " solid"); }
  public static BBorder make(double tw, int ts, BBrush tb, double rw, int rs, BBrush rb, double bw, int bs, BBrush bb, double lw, int ls, BBrush lb)
  {
    return new BBorder(tw + " " + ts + " " + tb.encodeToString() + "," + rw + " " + rs + " " + rb.encodeToString() + "," + bw + " " + bs + " " + bb.encodeToString() + "," + lw + " " + ls + " " + lb.encodeToString());
  }
  public static final BBorder groove = new BBorder("groove");
  public static final Type TYPE = Sys.loadType(BBorder.class);
  public Type getType() { return TYPE; }
}
