// Stand-in for the host framework's WizardModel: the steps of a wizard: init, back, next, finish and cancel move between them
package javax.baja.ui.wizard;

import javax.baja.gx.*;
import javax.baja.ui.*;

public abstract class WizardModel
{
  public WizardModel() {}
  public abstract void init();
  public void back() {}
  public void next() {}
  public boolean finish() { return true; }
  public boolean cancel() { if (wizard != null) wizard.close(); return true; }
  public String getTitle() { return ""; }
  public Size getPreferredSizeOfSteps() { return new Size(600, 400); }
  /** Shows the content of a step; mode says which buttons the step offers. */
  public void update(BWidget content, int mode)
  {
    this.content = content;
    this.mode = mode;
    if (wizard != null) wizard.setStep(content, mode);
  }
  public BWidget getContent() { return content; }
  public int getMode() { return mode; }
  public BWizard getWizard() { return wizard; }
  void setWizard(BWizard w) { wizard = w; }
  private BWizard wizard;
  private BWidget content;
  private int mode;
}
