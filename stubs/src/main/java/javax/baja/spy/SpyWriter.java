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
}
