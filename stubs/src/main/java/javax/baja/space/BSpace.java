// Stand-in for the host framework's BSpace: a named tree of objects reachable by ords.
package javax.baja.space;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSpace
  extends BObject
{
  protected BSpace(String name) { this.name = name; }


  public static final Type TYPE = Sys.loadType(BSpace.class);

  public Type getType() { return TYPE; }

  private final String name;
}
