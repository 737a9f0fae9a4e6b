// Stand-in for the host framework's BIDirectory: a folder of a file space.
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDirectory
  extends BIFile
{
  Type TYPE = Sys.loadType(BIDirectory.class);

  BIFile[] listFiles();
}
