// Stand-in for the host framework's BHxPxBinding: writes what a px binding adds to its widget's HTML
package javax.baja.hx.px.binding;

import java.io.IOException;
import javax.baja.hx.*;
import javax.baja.sys.*;

public class BHxPxBinding extends BSingleton
{
  protected BHxPxBinding() {}
  public void write(HxOp op) throws Exception {}
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws IOException {}
  public static final Type TYPE = Sys.loadType(BHxPxBinding.class);
  public Type getType() { return TYPE; }
}
