// Stand-in for the host framework's BHxPxWidget: writes a px widget as HTML: write once, update as it changes
package javax.baja.hx.px;

import javax.baja.hx.*;
import javax.baja.sys.*;

public class BHxPxWidget extends BSingleton
{
  protected BHxPxWidget() {}
  public void write(HxOp op) throws Exception {}
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception {}
  public static final Type TYPE = Sys.loadType(BHxPxWidget.class);
  public Type getType() { return TYPE; }
}
