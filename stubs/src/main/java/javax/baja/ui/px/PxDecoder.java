// Stand-in for the host framework's PxDecoder: reads a px file (the bog XML form of its root widget) into its widget tree.
package javax.baja.ui.px;

import java.io.*;
import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class PxDecoder
{
  public PxDecoder(BIFile file) throws IOException
  {
    this(file.getInputStream());
    this.ord = file.getAbsoluteOrd();
  }
  public PxDecoder(InputStream in) { this.in = in; }

  /** The root widget of the document. */
  public BWidget decodeDocument() throws IOException
  {
    BValue v;
    try { v = new ValueDocDecoder(in).decodeDocument(); }
    finally { close(); }
    if (!(v instanceof BWidget)) throw new IOException("Not a px document: its root is " + (v == null ? "nothing" : v.getType().toString()));
    BWidget w = (BWidget)v;
    if (ord != null) w.setDocumentOrd(ord);
    return w;
  }
  public void close() throws IOException { in.close(); }
  private final InputStream in;
  private BOrd ord;
}
