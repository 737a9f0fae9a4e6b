// Stand-in for the host framework's BPaletteFile: a palette (.palette) file: a bog document whose components are its nav children.
package com.tridium.file.types.bog;

import javax.baja.file.*;
import javax.baja.io.ValueDocDecoder;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType(ext = @FileExt(name = "palette"))
public class BPaletteFile extends BDataFile
{
  public BPaletteFile() {}
  public BPaletteFile(BIFileStore store) { super(store); }
  /** The root component of the palette, read from the file. */
  public BComponent getRootComponent() throws java.io.IOException
  {
    try (java.io.InputStream in = getInputStream())
    {
      BValue v = new ValueDocDecoder(in).decodeDocument();
      return v instanceof BComponent ? (BComponent)v : null;
    }
  }
  public BINavNode[] getNavChildren()
  {
    try { BComponent root = getRootComponent(); return root == null ? new BINavNode[0] : root.getChildComponents(); }
    catch (Exception e) { return new BINavNode[0]; }
  }
  /** The content written through the output stream is already in the file. */
  public void save() {}
  public static final Type TYPE = Sys.loadType(BPaletteFile.class);
  public Type getType() { return TYPE; }
}
