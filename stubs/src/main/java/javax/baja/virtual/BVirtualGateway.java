// Stand-in for the host framework's BVirtualGateway: the gateway to a space of virtual components, which it loads on demand (loadVirtualSlots); ords reach them through the virtual: scheme.
package javax.baja.virtual;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BVirtualGateway extends BComponent
{
  static
  {
    BOrdScheme.register(new VirtualScheme());
  }

  public BVirtualGateway() {}

  public BVirtualComponentSpace getVirtualSpace()
  {
    if (space == null) space = new BVirtualComponentSpace(this, new BVirtualComponent());
    return space;
  }

  /** Loads the children of a virtual component, once, through loadVirtualChildren. */
  public void loadVirtualSlots(BVirtualComponent parent)
  {
    if (parent == null || parent.isLoaded()) return;
    parent.setLoaded(true);
    loadVirtualChildren(parent);
  }

  /** Adds the virtual children of a component; a gateway for a device fills this in. */
  protected void loadVirtualChildren(BVirtualComponent parent) {}


  private BVirtualComponentSpace space;

  /** virtual:/path from a gateway. */
  static final class VirtualScheme extends BOrdScheme
  {
    VirtualScheme() { super("virtual"); }
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      BObject b = base.get();
      if (!(b instanceof BVirtualGateway)) throw new UnresolvedException("virtual: needs a virtual gateway: " + q);
      BVirtualComponent c = ((BVirtualGateway)b).getVirtualSpace().find(q.getBody());
      if (c == null) throw new UnresolvedException("No virtual component " + q);
      return new OrdTarget(base, c);
    }
  }

  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
  public Type getType() { return TYPE; }
}
