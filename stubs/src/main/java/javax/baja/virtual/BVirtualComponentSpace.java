// Stand-in for the host framework's virtual component space: the root of a gateway's virtual components.
package javax.baja.virtual;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponentSpace extends BObject
{
  public BVirtualComponentSpace(BVirtualComponent root) { this.root = root; }

  public BVirtualComponent getRootComponent() { return root; }

  /** Brings the cached components up to date; the stand-in builds them fresh on each load. */
  public void update() {}

  private final BVirtualComponent root;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);
}
