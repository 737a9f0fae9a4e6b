// Stand-in for the host framework's BLabelPane: pane with a label above its content.
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BLabelPane extends BPane
{
  public static final Property label = newProperty(0, new BLabel(), null);
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BLabelPane() {}
  public BLabelPane(String text, BWidget content) { this(new BLabel(text), content); }
  public BLabelPane(BLabel label, BWidget content) { setLabel(label); setContent(content); }
  public BLabel getLabel() { return (BLabel)get(label); }
  public void setLabel(BLabel w) { set(label, w == null ? new BLabel() : w, null); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, BEdgePane.nn(w), null); }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);
  public Type getType() { return TYPE; }
}
