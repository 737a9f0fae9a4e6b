// Stand-in for the host framework's Mark: a marked set of objects, for copy, delete and rename: their names.
package javax.baja.space;

import javax.baja.nav.BINavNode;
import javax.baja.sys.*;

public class Mark
{
  public Mark(BObject o) { this(new BObject[] { o }); }
  public Mark(BObject[] objects) { this.objects = objects; }
  public int size() { return objects.length; }
  public BObject getValue(int i) { return objects[i]; }
  /** The name of the i-th object: its nav name. */
  public String getName(int i)
  {
    BObject o = objects[i];
    if (o instanceof BINavNode) return ((BINavNode)o).getNavName();
    if (o instanceof BComplex) return ((BComplex)o).getName();
    return String.valueOf(o);
  }
  private final BObject[] objects;
}
