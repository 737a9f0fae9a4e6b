// Stand-in for the host framework's format: text where %path% is replaced by the value at that slot path of a target.
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static BFormat make(String s) { return new BFormat(s == null ? "" : s); }
  private BFormat(String s) { format = s; }

  public String getFormat() { return format; }

  /** Replaces each %a.b% with the target's slot a, then b (parent and displayName walk up and name). */
  public String format(Object target, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < format.length())
    {
      int a = format.indexOf('%', i);
      int b = a < 0 ? -1 : format.indexOf('%', a + 1);
      if (a < 0 || b < 0) { sb.append(format.substring(i)); break; }
      sb.append(format, i, a);
      sb.append(resolve(target, format.substring(a + 1, b), cx));
      i = b + 1;
    }
    return sb.toString();
  }

  private static String resolve(Object target, String path, Context cx)
  {
    Object cur = target;
    for (String p : path.split("\\."))
    {
      if (!(cur instanceof BComplex)) return "";
      BComplex c = (BComplex)cur;
      if (p.equals("parent")) cur = c.getParent();
      else if (p.equals("displayName")) cur = c.getDisplayName(cx);
      else if (p.equals("name")) cur = c.getName();
      else { BValue v = c.get(p); cur = v; }
    }
    return cur == null ? "" : cur instanceof BObject ? ((BObject)cur).toString(cx) : cur.toString();
  }

  public String encodeToString() { return format; }
  public BObject decodeFromString(String s) { return make(s); }

  private final String format;
  public static final BFormat DEFAULT = new BFormat("");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);
}
