// Stand-in for the host framework's BPane: a widget that lays out child widgets
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BPane extends BWidget
{
  public BPane() {}
  public static final Type TYPE = Sys.loadType(BPane.class);
  public Type getType() { return TYPE; }
}
