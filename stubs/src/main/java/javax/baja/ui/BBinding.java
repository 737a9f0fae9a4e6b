// Stand-in for the host framework's BBinding: a binding under a widget: an ord whose target it resolves for the widget
package javax.baja.ui;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BBinding extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  public static final Property degradeBehavior = newProperty(0, javax.baja.ui.enums.BDegradeBehavior.none, null);
  public javax.baja.ui.enums.BDegradeBehavior getDegradeBehavior() { return (javax.baja.ui.enums.BDegradeBehavior)get(degradeBehavior); }
  public void setDegradeBehavior(javax.baja.ui.enums.BDegradeBehavior v) { set(degradeBehavior, v, null); }
  /** When the ord cannot be resolved, disables or hides the widget as the degrade behavior says. */
  public void applyDegradeBehavior()
  {
    BWidget w = getWidget();
    if (w == null || getDegradeBehavior() == javax.baja.ui.enums.BDegradeBehavior.none) return;
    boolean ok;
    try { ok = getTarget() != null; } catch (Exception e) { ok = false; }
    if (ok) return;
    if (getDegradeBehavior() == javax.baja.ui.enums.BDegradeBehavior.disable) w.setEnabled(false);
    else w.setVisible(false);
  }

  public BWidget getWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }
  /** Resolves the ord (once, until it changes) and hands the target on. */
  public OrdTarget getTarget()
  {
    if (target == null && !getOrd().isNull()) target = getOrd().resolve(base(), shellContext());
    return target;
  }
  /** The context of the page the shell shows, so that a target carries the page's user. */
  private Context shellContext()
  {
    BWidgetShell s = getShell();
    OrdTarget page = s == null ? null : s.getActiveOrdTarget();
    if (page == null || page.getUser() == null) return null;
    return new BasicContext(page.getUser());
  }
  public boolean isBound() { return !getOrd().isNull(); }
  public BObject get() { OrdTarget t = getTarget(); return t == null ? null : t.get(); }
  public void targetChanged() {}
  public boolean firedOnWidget(Topic topic, BValue event, Context cx) { return false; }
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == ord) target = null;
  }
  /** The component the ord is resolved against: the station's root, reached through this binding's own tree when it sits in one. */
  protected BObject base()
  {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c instanceof BComponent && ((BComponent)c).getHandle() != null ? c : null;
  }
  private OrdTarget target;
  /** The view the widget of this binding sits in. */
  public javax.baja.workbench.view.BWbView getView()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent()) if (c instanceof javax.baja.workbench.view.BWbView) return (javax.baja.workbench.view.BWbView)c;
    return null;
  }
  /** The shell of the widget this binding is on. */
  public BWidgetShell getShell() { BWidget w = getWidget(); return w == null ? null : w.getShell(); }
  /** Started with its graphic; a binding's start throws nothing. */
  public void started() {}
  public void stopped() {}
  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }
}
