// Stand-in for the host framework's BSetPointBinding: value binding that writes a set point back to its target
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BSetPointBinding extends BValueBinding
{
  public BSetPointBinding() {}
  /** The widget property that shows and edits the set point. */
  public static final javax.baja.sys.Property widgetProperty = newProperty(0, "text", null);
  public String getWidgetProperty() { return getString(widgetProperty); }
  public void setWidgetProperty(String v) { setString(widgetProperty, v, null); }
  /** Writes a set point to the target: through its "set" action when it has one, else into the bound slot. */
  public void saveSetPoint(javax.baja.sys.BValue value, javax.baja.sys.Context cx) throws Exception
  {
    javax.baja.naming.OrdTarget t = getTarget();
    if (t == null || value == null) return;
    javax.baja.sys.BComponent c = t.getComponent();
    javax.baja.sys.Action set = c == null ? null : c.getAction("set");
    if (set != null && t.getSlotInComponent() == null) { c.invoke(set, value.newCopy(), cx); return; }
    if (t.getParent() != null && t.getSlotInComponent() instanceof javax.baja.sys.Property)
      t.getParent().set((javax.baja.sys.Property)t.getSlotInComponent(), value.newCopy(), cx);
  }
  public static final Type TYPE = Sys.loadType(BSetPointBinding.class);
  public Type getType() { return TYPE; }
}
