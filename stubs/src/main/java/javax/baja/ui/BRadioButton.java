// Stand-in for the host framework's BRadioButton: radio button holding its text and selected state
package javax.baja.ui;

import javax.baja.sys.*;

public class BRadioButton extends BToggleButton
{
  public BRadioButton() {}
  public BRadioButton(String text) { super(text); }
  public BRadioButton(String text, boolean sel) { super(text, sel); }
  public BRadioButton(Command cmd) { super(cmd); }
  protected void pressed() { setSelected(true); }
  public BRadioButton(Command cmd, boolean useIcon, boolean useLabel) { setCommand(cmd, useIcon, useLabel); }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }
}
