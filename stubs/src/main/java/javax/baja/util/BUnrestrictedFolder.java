// Stand-in for the host framework's BUnrestrictedFolder: a folder that accepts any child.
package javax.baja.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUnrestrictedFolder
  extends BFolder
{
  public static final Type TYPE = Sys.loadType(BUnrestrictedFolder.class);

  public Type getType() { return TYPE; }
}
