// Stand-in for the host framework's BFolder: a plain component that groups others.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFolder
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BFolder.class);

  public Type getType() { return TYPE; }
}
