// Stand-in for the host framework's BCheckBox: check box holding its text and selected state
package javax.baja.ui;

import javax.baja.sys.*;

public class BCheckBox extends BToggleButton
{
  public BCheckBox() {}
  public BCheckBox(String text) { super(text); }
  public BCheckBox(String text, boolean sel) { super(text, sel); }
  public BCheckBox(Command cmd) { super(cmd); }
  public BCheckBox(Command cmd, boolean useIcon, boolean useLabel) { setCommand(cmd, useIcon, useLabel); }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }
}
