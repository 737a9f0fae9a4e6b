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
  /**
   * Hands the target on to the widget: each converter under this binding sets the widget property
   * it is named after to what it makes of the target and the property's current value.
   */
  public void targetChanged()
  {
    super.targetChanged();
    BWidget w = getWidget();
    BObject target = get();
    if (w == null || target == null) return;
    for (Property p : getPropertiesArray())
    {
      Slot slot = w.getSlot(p.getName());
      if (!(get(p) instanceof javax.baja.util.BConverter) || !(slot instanceof Property)) continue;
      BObject v = ((javax.baja.util.BConverter)get(p)).convert(target, w.get((Property)slot), null);
      if (v instanceof BValue) w.set((Property)slot, (BValue)v);
    }
  }
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }
}
