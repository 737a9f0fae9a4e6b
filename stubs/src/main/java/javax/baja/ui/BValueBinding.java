// Stand-in for the host framework's BValueBinding: binding that shows its target's value on the widget
package javax.baja.ui;

import javax.baja.sys.*;

public class BValueBinding extends BBinding
{
  public static final Property hyperlink = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public static final Property popupEnabled = newProperty(0, true, null);
  public static final Topic mouseEvent = newTopic(0, null);
  public javax.baja.naming.BOrd getHyperlink() { return (javax.baja.naming.BOrd)get(hyperlink); }
  public void setHyperlink(javax.baja.naming.BOrd v) { set(hyperlink, v, null); }
  public boolean getPopupEnabled() { return getBoolean(popupEnabled); }
  public void setPopupEnabled(boolean v) { setBoolean(popupEnabled, v, null); }
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }
}
