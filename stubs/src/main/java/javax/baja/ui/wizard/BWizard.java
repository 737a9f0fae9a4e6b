// Stand-in for the host framework's BWizard: wizard dialog around a wizard model; nothing is shown: open sets the model up and the buttons are pressed through back, next, finish and cancel
package javax.baja.ui.wizard;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWizard extends BDialog
{
  public static final int BACK = 1;
  public static final int NEXT = 2;
  public static final int FINISH = 4;

  public static BWizard open(BWidget owner, WizardModel model)
  {
    BWizard w = new BWizard(owner, model);
    current = w;
    model.setWizard(w);
    model.init();
    w.open();
    return w;
  }
  /** The wizard opened last. */
  public static BWizard current() { return current; }
  private static BWizard current;

  public BWizard() {}
  public BWizard(BWidget owner, WizardModel model) { super(owner, model.getTitle(), true); this.model = model; }
  public WizardModel getModel() { return model; }
  /**
   * The mode is ignored in this stub, unlike the framework's wizard, which uses it to set which
   * buttons the step offers.
   */
  void setStep(BWidget content, int mode) { setContent(content); }
  public void back() { if (backEnabled) model.back(); }
  public void next() { if (nextEnabled) model.next(); }
  public boolean finish() { if (!finishEnabled) return false; boolean done = model.finish(); if (done) close(); return done; }
  public void cancel() { if (cancelEnabled) model.cancel(); close(); }
  public void setBackEnabled(boolean b) { backEnabled = b; }
  public void setNextEnabled(boolean b) { nextEnabled = b; }
  public void setFinishEnabled(boolean b) { finishEnabled = b; }
  public void setCancelEnabled(boolean b) { cancelEnabled = b; }
  public boolean isBackEnabled() { return backEnabled; }
  public boolean isNextEnabled() { return nextEnabled; }
  public boolean isFinishEnabled() { return finishEnabled; }
  public boolean isCancelEnabled() { return cancelEnabled; }
  public void setNextAsDefault() {}
  private WizardModel model;
  private boolean backEnabled = true, nextEnabled = true, finishEnabled = true, cancelEnabled = true;
  public static final Type TYPE = Sys.loadType(BWizard.class);
  public Type getType() { return TYPE; }
}
