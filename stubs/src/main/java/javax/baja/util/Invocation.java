// Stand-in for the host framework's queued action call: running it invokes the action on its
// component; two invocations of the same action on the same component with the same argument are
// equal, so a coalescing queue keeps one.
package javax.baja.util;

import java.util.Objects;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  @Override
  public void run()
  {
    target.invoke(action, arg, cx);
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Invocation)) return false;
    Invocation other = (Invocation)o;
    return other.target == target && other.action == action && Objects.equals(other.arg, arg);
  }

  @Override
  public int hashCode()
  {
    return System.identityHashCode(target) * 31 + System.identityHashCode(action);
  }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
}
