// Stand-in for the host framework's BDirectory: a folder of a file space.
package javax.baja.file;

import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Children come from its file space, sorted by name.
 */
public class BDirectory
  extends BAbstractFile
  implements BIDirectory
{
  public BDirectory() {}

  public BDirectory(BIFileStore store) { super(store); }

  public BIFile[] listFiles() { return getFileSpace().getChildren(this); }

  public BINavNode[] getNavChildren() { return listFiles(); }

  public BINavNode getNavChild(String name)
  {
    BIFile f = getFileSpace().findFile(getFilePath().merge(name));
    return f;
  }

  public boolean isDirectory() { return true; }

  public static final Type TYPE = Sys.loadType(BDirectory.class);

  public Type getType() { return TYPE; }
}
