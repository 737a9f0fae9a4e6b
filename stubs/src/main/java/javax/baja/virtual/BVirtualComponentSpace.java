// Stand-in for the host framework's BVirtualComponentSpace: the space of a gateway's virtual components, kept in memory under a virtual root.
package javax.baja.virtual;

import javax.baja.space.*;
import javax.baja.sys.*;

public class BVirtualComponentSpace extends BComponentSpace
{
  public BVirtualComponentSpace(BVirtualGateway gateway, BVirtualComponent root)
  {
    super("virtual", root);
    this.gateway = gateway;
    root.setSpace(this);
  }
  public BVirtualGateway getGateway() { return gateway; }
  /** The virtual component at a path such as "/a/b", loading the components on the way. */
  public BVirtualComponent find(String path)
  {
    BVirtualComponent c = (BVirtualComponent)getRootComponent();
    for (String part : path.split("/"))
    {
      if (part.isEmpty()) continue;
      gateway.loadVirtualSlots(c);
      BValue v = c.get(javax.baja.naming.SlotPath.escape(part));
      if (v == null) v = c.get(part);
      if (!(v instanceof BVirtualComponent)) return null;
      c = (BVirtualComponent)v;
    }
    return c;
  }
  private final BVirtualGateway gateway;
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);
  public Type getType() { return TYPE; }
}
