// Stand-in for the host framework's PxFileRef: a px file a template carries: the file, the ord it was reached by, and its name in the template
package com.tridium.template.file;

import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;

public class PxFileRef
{
  public PxFileRef(BPxFile file, BOrd ord, String pxName) { this.file = file; this.ord = ord; this.pxName = pxName; }
  public BPxFile getPxFile() { return file; }
  public BOrd getOrd() { return ord; }
  public String getPxName() { return pxName; }
  private final BPxFile file;
  private final BOrd ord;
  private final String pxName;
}
