// Stand-in for the host framework's spy page writer: writes diagnostic name/value tables as plain text.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  public SpyWriter trTitle(Object title, int span) { println("== " + title); return this; }
  public SpyWriter startProps(String title) { println("== " + title); return this; }
  public SpyWriter startProps() { return this; }
  public SpyWriter endProps() { println(); return this; }
  public SpyWriter prop(Object name, Object value) { println(name + " = " + value); return this; }

  public SpyWriter w(Object s) { print(s); return this; }
  public SpyWriter a(String href, Object text) { print("<a href='" + href + "'>" + text + "</a>"); return this; }
  public SpyWriter startTable(boolean border) { println("<table>"); return this; }
  public SpyWriter endTable() { println("</table>"); return this; }
  public SpyWriter tr() { print("<tr>"); return this; }
  public SpyWriter endTr() { println("</tr>"); return this; }
  public SpyWriter th() { print("<th>"); return this; }
  public SpyWriter endTh() { print("</th>"); return this; }
  public SpyWriter tr(Object... cells)
  {
    print("<tr>");
    for (Object c : cells) print("<td>" + c + "</td>");
    println("</tr>");
    return this;
  }
  /** A page name carrying the session's CSRF token; the stand-in has one token per process. */
  public static String addCsrfToken(String name) { return name + "?csrfToken=" + CSRF_TOKEN; }
  /** True when the requested name is the given page with the right token. */
  public static boolean verifyNameAndCsrfToken(String requested, String name) { return addCsrfToken(name).equals(requested); }
  private static final String CSRF_TOKEN = Long.toHexString(new java.security.SecureRandom().nextLong());
}
