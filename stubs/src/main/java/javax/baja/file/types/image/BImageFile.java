// Stand-in for the host framework's BImageFile: an image file.
package javax.baja.file.types.image;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BImageFile
  extends BAbstractFile
{
  public BImageFile() {}

  public BImageFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BImageFile.class);

  public Type getType() { return TYPE; }
}
