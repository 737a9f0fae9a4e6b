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
    if (value instanceof BComponent) getModel().load((BComponent)value);
  }
  /** A component under the manager's target changed: the model hears of it. */
  public void handleComponentEvent(javax.baja.sys.BComponentEvent e) { getModel().handleComponentEvent(e); }
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private boolean learnMade;
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  public Type getType() { return TYPE; }
}
