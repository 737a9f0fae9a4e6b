// Stand-in for the host framework's BAbstractManager: a workbench view that manages the components under its target: model, controller, learn and state
package javax.baja.workbench.mgr;

import javax.baja.sys.*;
import javax.baja.workbench.view.*;

public abstract class BAbstractManager extends BWbComponentView
{
  public BAbstractManager() {}
  protected abstract MgrModel makeModel();
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return null; }
  protected MgrState makeState() { return new MgrState(); }
  public MgrModel getModel() { if (model == null) model = makeModel(); return model; }
  public MgrController getController() { if (controller == null) controller = makeController(); return controller; }
  public MgrLearn getLearn() { if (!learnMade) { learn = makeLearn(); learnMade = true; } return learn; }
  protected void doLoadValue(BObject value, Context cx)
  {
    if (!(value instanceof BComponent)) return;
    getModel().load((BComponent)value);
    getLearn();
    subscriber.unsubscribeAll();
    target = (BComponent)value;
    subscriber.subscribe(target, getModel().getSubscribeDepth());
  }
  /** Hears the target and its descendants to the model's depth (those added later too) and hands their events on. */
  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent e)
    {
      if (e.getId() == BComponentEvent.PROPERTY_ADDED && e.getValue() instanceof BComponent)
      {
        int level = 0;
        for (BComplex p = (BComponent)e.getValue(); p != null && p != target; p = p.getParent()) level++;
        if (level <= getModel().getSubscribeDepth()) subscribe((BComponent)e.getValue(), getModel().getSubscribeDepth() - level);
      }
      handleComponentEvent(e);
    }
  };
  private BComponent target;
  /** A component under the manager's target changed: the model hears of it. */
  public void handleComponentEvent(javax.baja.sys.BComponentEvent e) { getModel().handleComponentEvent(e); }
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private boolean learnMade;
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  public Type getType() { return TYPE; }
}
