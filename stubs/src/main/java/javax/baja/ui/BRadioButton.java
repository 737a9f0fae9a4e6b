// Stand-in for the host framework's BRadioButton: radio button holding its text and selected state
package javax.baja.ui;

import javax.baja.sys.*;

public class BRadioButton extends BToggleButton
{
  public BRadioButton() {}
  public BRadioButton(String text) { super(text); }
  public BRadioButton(String text, boolean sel) { super(text, sel); }
  public BRadioButton(Command cmd) { super(cmd); }
  /** A radio button of the group: its own toggle command joins the group. */
  /** A radio button of the group: selecting it clears the group's other buttons. */
  public BRadioButton(ToggleCommandGroup<ToggleCommand> group, String text, boolean sel) { super(text); this.group = group; group.add(new ToggleCommand(this, text)); setSelected(sel); }
  public void setSelected(boolean v)
  {
    super.setSelected(v);
    if (v && group != null) for (ToggleCommand c : group.getCommands()) if (c.getOwner() != this && c.getOwner() instanceof BToggleButton) ((BToggleButton)c.getOwner()).setSelected(false);
  }
  private ToggleCommandGroup<ToggleCommand> group;
  protected void pressed() { setSelected(true); }
  public BRadioButton(Command cmd, boolean useIcon, boolean useLabel) { setCommand(cmd, useIcon, useLabel); }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }
}
