// Stand-in for the host framework's bog/px encoder: writes a value and its tree as the XML value document ValueDocDecoder reads.
package javax.baja.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class ValueDocEncoder
  implements AutoCloseable
{
  public ValueDocEncoder(OutputStream out) { this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8); }

  public ValueDocEncoder(File file) throws IOException { this(new FileOutputStream(file)); }

  /** Writes the whole document: the value, its properties (frozen ones only where they differ from the type's default) and dynamic properties. */
  public void encodeDocument(BValue value) throws IOException
  {
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bajaObjectGraph version=\"1.0\">\n");
    encode(null, value, 0, BFacets.NULL, true, 1);
    out.write("</bajaObjectGraph>\n");
    out.flush();
  }

  private void encode(String name, BValue value, int flags, BFacets facets, boolean writeType, int depth) throws IOException
  {
    indent(depth);
    out.write("<p");
    if (name != null) attr("n", name);
    if (writeType) attr("t", value.getType().toString());
    if (value instanceof BComponent && ((BComponent) value).getHandle() != null) attr("h", ((BComponent) value).getHandle().toString());
    if (flags != 0) attr("f", Integer.toHexString(flags));
    if (facets != null && !facets.isEmpty()) attr("x", facets.encodeToString());
    if (value instanceof BSimple)
    {
      attr("v", ((BSimple) value).encodeToString());
      out.write("/>\n");
      return;
    }
    out.write(">\n");
    BComplex complex = (BComplex) value;
    for (Property p : complex.getPropertiesArray())
    {
      BValue v = complex.get(p);
      boolean dynamic = p.isDynamic();
      BValue def = dynamic ? null : p.getDefaultValue();
      if (!dynamic && v instanceof BSimple && v.equals(def) && complex.getFlags(p) == p.getDefaultFlags()) continue;
      boolean typeDiffers = dynamic || def == null || def.getType() != v.getType();
      int f = dynamic || complex.getFlags(p) != p.getDefaultFlags() ? complex.getFlags(p) : 0;
      encode(p.getName(), v, f, dynamic && complex instanceof BComponent ? complex.getSlotFacets(p) : null, typeDiffers, depth + 1);
    }
    indent(depth);
    out.write("</p>\n");
  }

  private void attr(String name, String value) throws IOException
  {
    out.write(' ');
    out.write(name);
    out.write("=\"");
    for (char c : value.toCharArray())
    {
      switch (c)
      {
        case '<': out.write("&lt;"); break;
        case '>': out.write("&gt;"); break;
        case '&': out.write("&amp;"); break;
        case '"': out.write("&quot;"); break;
        case '\n': out.write("&#10;"); break;
        default: out.write(c);
      }
    }
    out.write('"');
  }

  private void indent(int depth) throws IOException
  {
    for (int i = 0; i < depth; i++) out.write("  ");
  }

  public void flush() throws IOException { out.flush(); }

  public void close() throws IOException { out.close(); }

  private final Writer out;
}
