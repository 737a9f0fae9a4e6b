// Stand-in for the host framework's BExpandablePane: pane whose content can be folded away under its label
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BExpandablePane extends BLabelPane
{
  public static final Property expanded = newProperty(0, false, null);
  public BExpandablePane() {}
  public BExpandablePane(BLabel label, BWidget content) { super(label, content); }
  public BExpandablePane(BLabel label, BWidget content, boolean expanded) { super(label, content); setExpanded(expanded); }
  public boolean getExpanded() { return getBoolean(expanded); }
  public boolean isExpanded() { return getExpanded(); }
  public void setExpanded(boolean v) { setBoolean(expanded, v, null); }
  public void setExpanderVisible(boolean b) { expanderVisible = b; }
  public boolean isExpanderVisible() { return expanderVisible; }
  private boolean expanderVisible = true;
  public static final Type TYPE = Sys.loadType(BExpandablePane.class);
  public Type getType() { return TYPE; }
}
