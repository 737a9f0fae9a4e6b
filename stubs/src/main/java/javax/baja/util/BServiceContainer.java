// Stand-in for the host framework's BServiceContainer: the station's "Services" folder.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceContainer
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);

  public Type getType() { return TYPE; }
}
