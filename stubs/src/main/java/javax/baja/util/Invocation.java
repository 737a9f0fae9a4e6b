// Stand-in for the host framework's Invocation: an action invocation queued as a Runnable (run on a worker).
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation
  implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  /** Runs the action's doX method on the target. */
  public void run() { target.doInvoke(action, arg, cx); }

  public BComponent getTarget() { return target; }
  public Action getAction() { return action; }
  public Context getContext() { return cx; }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
}
