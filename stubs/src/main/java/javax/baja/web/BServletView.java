// Stand-in for the host framework's BServletView: a view agent whose page a servlet writes.
package javax.baja.web;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BServletView
  extends BSingleton
{
  public static final Type TYPE = Sys.loadType(BServletView.class);

  public Type getType() { return TYPE; }
}
