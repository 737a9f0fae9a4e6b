// Stand-in for the host framework's BNotifyPane: pane that shows a notification
package javax.baja.workbench.util;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.pane.*;

public class BNotifyPane extends BEdgePane
{
  public BNotifyPane() {}
  public BNotifyPane(BWidget content) { setCenter(content); }
  public static final Type TYPE = Sys.loadType(BNotifyPane.class);
  public Type getType() { return TYPE; }
}
