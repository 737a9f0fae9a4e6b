// Stand-in for the host framework's SlotPath: a "slot:" query of slot names, and the $xx escaping of names.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

public class SlotPath
  implements OrdQuery
{
  public SlotPath(String body) { this("slot", body); }

  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body == null ? "" : body;
  }

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  public boolean isHost() { return false; }

  public boolean isSession() { return false; }

  public boolean isAbsolute() { return body.startsWith("/"); }

  /** The (escaped) names of the path; ".." stands for the parent. */
  public String[] getNames()
  {
    List<String> out = new ArrayList<>();
    for (String n : body.split("/")) if (!n.isEmpty()) out.add(n);
    return out.toArray(new String[0]);
  }

  public SlotPath getParentPath()
  {
    String[] n = getNames();
    if (n.length == 0) return null;
    StringBuilder sb = new StringBuilder(isAbsolute() ? "/" : "");
    for (int i = 0; i < n.length - 1; ++i) { if (i > 0) sb.append('/'); sb.append(n[i]); }
    return new SlotPath(scheme, sb.toString());
  }

  /** This path followed by a relative one (an absolute one replaces it). */
  public SlotPath merge(SlotPath child)
  {
    if (child.isAbsolute()) return child;
    String b = body.endsWith("/") || body.isEmpty() ? body + child.body : body + "/" + child.body;
    return new SlotPath(scheme, b);
  }


  public String toString() { return scheme + ":" + body; }

  /** The path with each name unescaped, as shown to a user. */
  public String toDisplayString()
  {
    StringBuilder sb = new StringBuilder(isAbsolute() ? "/" : "");
    String[] n = getNames();
    for (int i = 0; i < n.length; i++) sb.append(i > 0 ? "/" : "").append(unescape(n[i]));
    return sb.toString();
  }

  public boolean equals(Object o) { return o instanceof SlotPath && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

////////////////////////////////////////////////////////////////
// Escaping
////////////////////////////////////////////////////////////////

  /**
   * Escapes a name: letters, digits and '_' stay (a leading digit is escaped), every other
   * character becomes $xx (two hex digits) or $uxxxx above 0xff.
   */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (i > 0 && c >= '0' && c <= '9');
      if (ok) sb.append(c);
      else if (c <= 0xff) sb.append('$').append(String.format("%02x", (int) c));
      else sb.append("$u").append(String.format("%04x", (int) c));
    }
    return sb.toString();
  }

  /** Reverses escape: $xx and $uxxxx become their characters. */
  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if (c == '$')
      {
        try
        {
          if (i + 5 < s.length() + 0 && s.charAt(i + 1) == 'u' && i + 6 <= s.length())
          {
            sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
            i += 5;
            continue;
          }
          if (i + 3 <= s.length())
          {
            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
            i += 2;
            continue;
          }
        }
        catch (NumberFormatException e) { /* not an escape: keep the '$' */ }
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** True for a name made only of letters, digits, '_' and $xx escapes, not starting with a digit. */
  public static boolean isValidName(String s)
  {
    if (s == null || s.isEmpty()) return false;
    if (Character.isDigit(s.charAt(0))) return false;
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '$') continue;
      return false;
    }
    return true;
  }

  private final String scheme;
  private final String body;
}
