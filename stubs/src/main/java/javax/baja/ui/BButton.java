// Stand-in for the host framework's BButton: push button
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.enums.*;

/**
 * Push button; constructors just set text, image, command or style.
 */
public class BButton extends BAbstractButton
{
  public BButton() {}
  public BButton(String text) { super(text); }
  public BButton(BImage img) { setImage(img); }
  public BButton(BImage img, String text) { super(img, text); }
  public BButton(String text, BImage img) { super(img, text); }
  public BButton(Command cmd) { super(cmd); }
  public BButton(Command cmd, boolean useIcon, boolean useLabel) { setCommand(cmd, useIcon, useLabel); }
  public BButton(Command cmd, boolean useIcon, boolean useLabel, BButtonStyle style) { setCommand(cmd, useIcon, useLabel); setButtonStyle(style); }
  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }
}
