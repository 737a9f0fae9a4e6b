// Stand-in for the host framework's BScrollPane: pane that scrolls one child
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.enums.*;

public class BScrollPane extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property hpolicy = newProperty(0, BScrollBarPolicy.asNeeded, null);
  public static final Property vpolicy = newProperty(0, BScrollBarPolicy.asNeeded, null);
  public BScrollPane() {}
  public BScrollPane(BWidget content) { setContent(content); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, BEdgePane.nn(w), null); }
  public BScrollBarPolicy getHpolicy() { return (BScrollBarPolicy)get(hpolicy); }
  public void setHpolicy(BScrollBarPolicy v) { set(hpolicy, v, null); }
  public BScrollBarPolicy getVpolicy() { return (BScrollBarPolicy)get(vpolicy); }
  public void setVpolicy(BScrollBarPolicy v) { set(vpolicy, v, null); }
  public void setBorderPolicy(BScrollBarPolicy p) {}
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }
}
