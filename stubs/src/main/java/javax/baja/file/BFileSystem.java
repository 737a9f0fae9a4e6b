// Stand-in for the host framework's BFileSystem: the file space of this machine; "^" is the station home, "~" the user home, "!" the system home.
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem
  extends BFileSpace
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  protected BFileSystem() { super("file"); }

  public File pathToLocalFile(FilePath path)
  {
    File root;
    switch (path.getRoot())
    {
      case '~': root = Sys.getNiagaraUserHome(); break;
      case '!': root = Sys.getBajaHome(); break;
      case '/': root = new File("/"); break;
      default: root = Sys.getStationHome(); break;
    }
    File f = root;
    for (String n : path.getNames())
    {
      if (n.equals("..")) { f = f.getParentFile(); continue; }
      f = new File(f, n);
    }
    return f;
  }

  public static final Type TYPE = Sys.loadType(BFileSystem.class);

  public Type getType() { return TYPE; }
}
