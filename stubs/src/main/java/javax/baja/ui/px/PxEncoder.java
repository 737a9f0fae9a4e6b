// Stand-in for the host framework's PxEncoder: writes a widget tree as a px file (the bog XML form of its root widget).
package javax.baja.ui.px;

import java.io.*;
import javax.baja.io.ValueDocEncoder;
import javax.baja.ui.*;

public class PxEncoder
{
  public PxEncoder(OutputStream out) { this.out = out; }
  public void encodeDocument(BWidget root) throws IOException
  {
    ValueDocEncoder enc = new ValueDocEncoder(out);
    enc.encodeDocument(root);
    enc.close();
  }
  public void close() throws IOException { out.close(); }
  private final OutputStream out;
}
