// Stand-in for the host framework's BFormat: a text pattern whose %script% parts are filled from an object (e.g. %parent.displayName%, %value%, %user()%).
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat
  extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");
  public static final BFormat NULL = DEFAULT;

  public static BFormat make(String pattern) { return pattern == null || pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }

  public static String format(String pattern, BObject base) { return make(pattern).format(base, null); }

  public static String format(String pattern, BObject base, Context cx) { return make(pattern).format(base, cx); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }

  public String format(BObject base) { return format(base, null); }

  public boolean isNull() { return pattern.isEmpty(); }

  /** The pattern with each %script% replaced by its value on the base ("%%" is a plain '%'). */
  public String format(BObject base, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i + 1) : -1;
      if (end < 0) { sb.append(c); ++i; continue; }
      String script = pattern.substring(i + 1, end);
      if (script.isEmpty()) sb.append('%');
      else sb.append(eval(script, base, cx));
      i = end + 1;
    }
    return sb.toString();
  }

  private static String eval(String script, BObject base, Context cx)
  {
    if (script.equals("user()")) return cx == null || cx.getUser() == null ? "" : cx.getUser().getUsername();
    if (script.startsWith("lexicon(") && script.endsWith(")"))
    {
      String arg = script.substring(8, script.length() - 1);
      int colon = arg.indexOf(':');
      return colon < 0 ? arg : Lexicon.make(arg.substring(0, colon), cx).get(arg.substring(colon + 1));
    }
    Object cur = base;
    BComplex owner = null;
    Slot slot = null;
    for (String part : script.split("\\."))
    {
      if (part.equals("parent") && cur instanceof BComplex) { cur = ((BComplex) cur).getParent(); owner = null; slot = null; }
      else if (part.equals("name") && cur instanceof BComplex) cur = ((BComplex) cur).getName();
      else if (part.equals("displayName"))
      {
        if (owner != null && slot != null) cur = owner.getDisplayName(slot, cx);
        else if (cur instanceof BComplex) cur = ((BComplex) cur).getDisplayName(cx);
      }
      else if (cur instanceof BComplex && ((BComplex) cur).getSlot(part) instanceof Property)
      {
        owner = (BComplex) cur;
        slot = owner.getSlot(part);
        cur = owner.get((Property) slot);
      }
      else return "%" + script + "%";
      if (cur == null) return "null";
    }
    if (cur instanceof BValue) return ((BValue) cur).toString(cx);
    return String.valueOf(cur);
  }

  public String encodeToString() { return pattern; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return pattern; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFormat.class);

  private final String pattern;
}
