// Stand-in for the host framework's notification: a component of slots raised to the notification handlers registered (as agents) on its type, with the workbench shell when one runs.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

@NiagaraType
public class BNotification extends BComponent
{
  /**
   * Hands this notification to each handler registered on its type, in the running workbench. With
   * wait the handlers run before raise returns; otherwise they run on a thread of their own.
   */
  public void raise(boolean wait)
  {
    // Notifications are handled by a running workbench; with none, nobody receives them.
    if (BWbShell.current() == null) return;
    Runnable dispatch = () -> {
      for (AgentInfo info : getAgents().filter(AgentFilter.is(BNotificationHandler.TYPE)).list())
      {
        try
        {
          ((BNotificationHandler) info.getInstance()).handle(BWbShell.current(), this, null);
        }
        catch (Exception e)
        {
          LOG.log(Level.WARNING, "Notification handler " + info.getAgentId() + " failed", e);
        }
      }
    };
    if (wait) dispatch.run();
    else new Thread(dispatch, "Notification:" + getType()).start();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotification.class);

  private static final Logger LOG = Logger.getLogger("notification");
}
