// Stand-in for the host framework's BVirtualComponent: a component of a virtual space, made on demand by its gateway; its ord is the gateway's ord followed by |virtual: and its path in the space.
package javax.baja.virtual;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BVirtualComponent extends BComponent
{
  public BVirtualComponent() {}

  /** The space this component belongs to, found through its root. */
  public BVirtualComponentSpace getVirtualSpace()
  {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c instanceof BVirtualComponent ? ((BVirtualComponent)c).space : null;
  }
  void setSpace(BVirtualComponentSpace s) { space = s; }

  /** The path of this component from the root of its space, "/" for the root. */
  public String getVirtualPath()
  {
    StringBuilder sb = new StringBuilder();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) sb.insert(0, "/" + c.getName());
    return sb.length() == 0 ? "/" : sb.toString();
  }

  public BOrd getNavOrd()
  {
    BVirtualComponentSpace s = getVirtualSpace();
    if (s == null || s.getGateway() == null || s.getGateway().getNavOrd() == null) return null;
    return BOrd.make(s.getGateway().getNavOrd() + "|virtual:" + getVirtualPath());
  }
  public BOrd getAbsoluteOrd() { return getNavOrd(); }
  public BOrd getSlotPathOrd() { return getNavOrd(); }

  /** Has the gateway load this component's virtual children, once. */
  public BComponent loadSlots()
  {
    BVirtualComponentSpace s = getVirtualSpace();
    if (s != null && s.getGateway() != null) s.getGateway().loadVirtualSlots(this);
    return this;
  }

  /** Whether the gateway has loaded this component's children. */
  public boolean isLoaded() { return loaded; }
  void setLoaded(boolean b) { loaded = b; }

  private BVirtualComponentSpace space;
  private boolean loaded;
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
  public Type getType() { return TYPE; }
}
