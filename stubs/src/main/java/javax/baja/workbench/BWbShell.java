// Stand-in for the host framework's desktop client shell; no desktop client runs here, so handlers get none.
package javax.baja.workbench;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbShell extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
