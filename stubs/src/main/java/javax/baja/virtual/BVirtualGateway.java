// Stand-in for the host framework's virtual gateway: a component that owns a virtual space and fills it on demand.
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BVirtualGateway extends BComponent
{
  public synchronized BVirtualComponentSpace getVirtualSpace()
  {
    if (space == null) space = new BVirtualComponentSpace(new BVirtualComponent());
    return space;
  }

  /** Gateways start with their device; a stopped one stays stopped. */
  public void start() {}

  /** Adds the virtual children of a virtual component. */
  public abstract void loadVirtualSlots(BVirtualComponent parent);

  private BVirtualComponentSpace space;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
}
