// Stand-in for the host framework's BPxFile: a px (graphics) file.
package javax.baja.file.types.text;


import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxFile
  extends BTextFile
{
  public BPxFile() {}

  public BPxFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BPxFile.class);

  public Type getType() { return TYPE; }

  /** The ord of this file in its space. */
  public javax.baja.naming.BOrd getOrdInSpace() { return getOrdInSession(); }
}
