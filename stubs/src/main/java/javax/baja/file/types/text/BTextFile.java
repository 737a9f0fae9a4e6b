// Stand-in for the host framework's BTextFile: a text file.
package javax.baja.file.types.text;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextFile
  extends BAbstractFile
{
  public BTextFile() {}

  public BTextFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BTextFile.class);

  public Type getType() { return TYPE; }
}
