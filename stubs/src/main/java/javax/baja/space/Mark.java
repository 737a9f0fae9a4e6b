// Stand-in for the host framework's Mark: a marked set of objects, for copy, delete and rename: their names.
package javax.baja.space;

import javax.baja.nav.BINavNode;
import javax.baja.sys.*;

public class Mark
{
  public Mark(BObject o) { this(new BObject[] { o }); }
  public Mark(BObject[] objects) { this.objects = objects; }
  public int size() { return objects.length; }
  public BObject getValue(int i) { return objects[i]; }
  /** The name of the i-th object: its nav name. */
  public String getName(int i)
  {
    BObject o = objects[i];
    if (o instanceof BINavNode) return ((BINavNode)o).getNavName();
    if (o instanceof BComplex) return ((BComplex)o).getName();
    return String.valueOf(o);
  }
  /** Copies each marked file or folder (with its content) into the folder. */
  public void copyTo(javax.baja.file.BDirectory target, Context cx) throws Exception
  {
    for (BObject o : objects) copyFile((javax.baja.file.BIFile) o, target);
  }

  /** Copies each marked file or folder into the folder, then deletes the original. */
  public void moveTo(javax.baja.file.BDirectory target, Context cx) throws Exception
  {
    copyTo(target, cx);
    for (BObject o : objects) ((javax.baja.file.BIFile) o).delete();
  }

  private static void copyFile(javax.baja.file.BIFile f, javax.baja.file.BDirectory target) throws Exception
  {
    javax.baja.file.FilePath to = target.getFilePath().merge(f.getFileName());
    if (f instanceof javax.baja.file.BDirectory)
    {
      javax.baja.file.BDirectory d = target.getFileSpace().makeDir(to);
      for (javax.baja.file.BIFile k : ((javax.baja.file.BDirectory) f).listFiles()) copyFile(k, d);
    }
    else
    {
      target.getFileSpace().makeFile(to).write(f.read());
    }
  }

  private final BObject[] objects;
}
