// Stand-in for the host framework's BToggleButton: button that holds a selected state
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;

public class BToggleButton extends BAbstractButton
{
  public static final Property selected = newProperty(0, false, null);
  public BToggleButton() {}
  public BToggleButton(String text) { super(text); }
  public BToggleButton(String text, boolean sel) { super(text); setSelected(sel); }
  public BToggleButton(Command cmd) { super(cmd); }
  public boolean getSelected() { return getBoolean(selected); }
  public boolean isSelected() { return getSelected(); }
  public void setSelected(boolean v) { setBoolean(selected, v, null); }
  public void setSelected(boolean v, boolean fire) { setSelected(v); if (fire) fire(actionPerformed, new javax.baja.ui.event.BWidgetEvent(javax.baja.ui.event.BWidgetEvent.ACTION_PERFORMED, this), null); }
  protected void pressed() { setSelected(!getSelected()); }
  public BToggleButton(Command cmd, boolean useIcon, boolean useLabel) { setCommand(cmd, useIcon, useLabel); }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);
  public Type getType() { return TYPE; }
}
