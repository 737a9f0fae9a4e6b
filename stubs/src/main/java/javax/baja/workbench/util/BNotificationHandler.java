// Stand-in for the host framework's BNotificationHandler: the workbench's handler for a kind of notification: handle gets each one
package javax.baja.workbench.util;

import javax.baja.sys.*;
import javax.baja.util.*;
import javax.baja.workbench.*;

public abstract class BNotificationHandler extends BComponent
{
  public BNotificationHandler() {}
  public abstract void handle(BWbShell shell, BNotification notification, Context cx);
  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
  public Type getType() { return TYPE; }
}
