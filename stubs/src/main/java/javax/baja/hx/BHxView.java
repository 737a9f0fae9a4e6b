// Stand-in for the host framework's BHxView: a view written as HTML: write, update and save through an op
package javax.baja.hx;

import javax.baja.sys.*;

public class BHxView extends BSingleton
{
  protected BHxView() {}
  public void write(HxOp op) throws Exception {}
  public void update(HxOp op) throws Exception {}
  public BObject save(HxOp op) throws Exception { return op.get(); }
  public static final Type TYPE = Sys.loadType(BHxView.class);
  public Type getType() { return TYPE; }
}
