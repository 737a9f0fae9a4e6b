// Stand-in for the host framework's BDataFile: a file of any kind without a more specific type.
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile
  extends BAbstractFile
{
  public BDataFile() {}

  public BDataFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BDataFile.class);

  public Type getType() { return TYPE; }
}
