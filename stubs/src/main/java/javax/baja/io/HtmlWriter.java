// Stand-in for the host framework's HtmlWriter: writer of HTML text with chained writes and escaped attributes
package javax.baja.io;

import java.io.*;

public class HtmlWriter extends PrintWriter
{
  public HtmlWriter(Writer out) { super(out); }
  public HtmlWriter(OutputStream out) { super(new OutputStreamWriter(out)); }
  public HtmlWriter w(Object s) { print(String.valueOf(s)); return this; }
  public HtmlWriter w(int i) { print(i); return this; }
  public HtmlWriter w(double d) { print(d); return this; }
  public HtmlWriter attr(String name, Object value) { print(' '); print(name.trim()); print("='"); print(safe(String.valueOf(value))); print('\''); return this; }
  public HtmlWriter safe(Object s) { print(safe(String.valueOf(s))); return this; }
  public static String safe(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }
}
