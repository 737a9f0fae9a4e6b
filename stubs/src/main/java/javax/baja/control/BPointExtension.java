// Stand-in for the host framework's BPointExtension: a component that lives under a control point and extends it.
package javax.baja.control;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BPointExtension extends BComponent
{
  /** The control point this extension sits under, or null. */
  public BControlPoint getParentPoint()
  {
    return getParent() instanceof BControlPoint ? (BControlPoint) getParent() : null;
  }

  /** Has the parent point recompute; asked while that point is executing (or running its extensions) on this thread, the request is already being served and is dropped. */
  public void executePoint()
  {
    BControlPoint p = getParentPoint();
    if (p == null || BControlPoint.isRunningExtensions(p) || !EXECUTING.get().add(p)) return;
    try { p.execute(); }
    finally { EXECUTING.get().remove(p); }
  }

  private static final ThreadLocal<java.util.Set<BControlPoint>> EXECUTING = ThreadLocal.withInitial(java.util.HashSet::new);

  /** Whether the parent point must be subscribed for this extension to work. */
  public boolean requiresPointSubscription() { return false; }

  /** Called each time the parent point executes, with its current out value. */
  public void onExecute(BStatusValue out, Context cx)
  {
  }

  /** True only for the extension that stands for no extension (the null proxy). */
  public boolean isNull()
  {
    return false;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BControlPoint;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointExtension.class);
}
