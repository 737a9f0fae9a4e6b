// Stand-in for the host framework's BFlowPane: pane that lays its children out in a row that wraps
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.enums.*;

public class BFlowPane extends BPane
{
  public static final Property halign = newProperty(0, BHalign.left, null);
  public BFlowPane() {}
  public BFlowPane(BHalign align) { setHalign(align); }
  public BFlowPane(BHalign align, double hgap, double vgap) { setHalign(align); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public void setAlign(BHalign v) { setHalign(v); }
  public static final Type TYPE = Sys.loadType(BFlowPane.class);
  public Type getType() { return TYPE; }
}
