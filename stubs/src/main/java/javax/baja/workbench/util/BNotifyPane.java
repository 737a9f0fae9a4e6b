// Stand-in for the host framework's BNotifyPane: pane that shows a notification
package javax.baja.workbench.util;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.pane.*;

public class BNotifyPane extends BEdgePane
{
  public BNotifyPane() {}
  public BNotifyPane(BWidget content) { setCenter(content); }
  /** Shows the pane for the given milliseconds; nothing is shown here. */
  public void open(int millis) { opened = true; lastOpened = this; }
  /** The pane opened last. */
  public static BNotifyPane lastOpened() { return lastOpened; }
  private static BNotifyPane lastOpened;
  public boolean isOpen() { return opened; }
  private boolean opened;
  public static final Type TYPE = Sys.loadType(BNotifyPane.class);
  public Type getType() { return TYPE; }
}
