// Stand-in for the host framework's notification handler: an agent on notification types that handles each notification raised.
package javax.baja.workbench.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;

@NiagaraType
public abstract class BNotificationHandler extends BObject
{
  public abstract void handle(BWbShell shell, BNotification notification, Context cx);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
}
