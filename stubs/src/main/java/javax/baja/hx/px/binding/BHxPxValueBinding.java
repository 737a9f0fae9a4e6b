// Stand-in for the host framework's BHxPxValueBinding: writes what a value binding adds to its widget's HTML
package javax.baja.hx.px.binding;

import javax.baja.hx.*;
import javax.baja.sys.*;

public class BHxPxValueBinding extends BSingleton
{
  protected BHxPxValueBinding() {}
  public void write(HxOp op) throws Exception {}
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception {}
  public static final Type TYPE = Sys.loadType(BHxPxValueBinding.class);
  public Type getType() { return TYPE; }
}
