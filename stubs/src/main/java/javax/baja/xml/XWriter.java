// Stand-in for the host framework's XWriter: writes XML text (UTF-8) with escaping.
package javax.baja.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter
  extends Writer
{
  public XWriter(OutputStream out) { this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8); }

  public XWriter(Writer out) { this.out = out; }

  public XWriter w(String s)
  {
    try { out.write(s); }
    catch (IOException e) { throw new XException("write failed", e); }
    return this;
  }

  public XWriter w(char c) { return w(String.valueOf(c)); }

  public XWriter w(Object o) { return w(String.valueOf(o)); }

  /** Writes text with &lt; &gt; &amp; &quot; &apos; and control characters escaped. */
  public XWriter safe(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default:
          if (c < 0x20) sb.append("&#").append((int) c).append(';');
          else sb.append(c);
      }
    }
    return w(sb.toString());
  }

  public XWriter indent(int n)
  {
    for (int i = 0; i < n; ++i) w("  ");
    return this;
  }

  public void write(char[] buf, int off, int len) { w(new String(buf, off, len)); }

  public void write(String s) { w(s); }

  public void flush()
  {
    try { out.flush(); }
    catch (IOException e) { throw new XException("flush failed", e); }
  }

  public void close()
  {
    try { out.close(); }
    catch (IOException e) { throw new XException("close failed", e); }
  }

  private final Writer out;
}
