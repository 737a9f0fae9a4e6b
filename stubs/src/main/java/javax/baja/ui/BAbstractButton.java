// Stand-in for the host framework's BAbstractButton: button that holds its text, image and command; pressing it invokes the command and fires actionPerformed
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.enums.*;

/**
 * Holds a button's text, image, font, style and command; doClick and invokeAction run the command,
 * wrapping any exception in a RuntimeException, then fire actionPerformed.
 */
public abstract class BAbstractButton extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property font = newProperty(0, BFont.NULL, null);
  public static final Property buttonStyle = newProperty(0, BButtonStyle.normal, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BAbstractButton() {}
  public BAbstractButton(String text) { setText(text); }
  public BAbstractButton(BImage img, String text) { setImage(img); setText(text); }
  public BAbstractButton(Command cmd) { setCommand(cmd, true, true); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BFont getFont() { return (BFont)get(font); }
  public void setFont(BFont v) { set(font, v, null); }
  public BButtonStyle getButtonStyle() { return (BButtonStyle)get(buttonStyle); }
  public void setButtonStyle(BButtonStyle v) { set(buttonStyle, v, null); }

  public Command getCommand() { return command; }
  public void setCommand(Command cmd, boolean useIcon, boolean useLabel)
  {
    command = cmd;
    if (cmd == null) return;
    if (useLabel && cmd.getLabel() != null) setText(cmd.getLabel());
    if (useIcon && cmd.getIcon() != null) setImage(cmd.getIcon());
  }
  public void setCommand(Command cmd) { setCommand(cmd, true, true); }
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  /** Press the button as a user would: runs its command and fires actionPerformed. */
  public void doClick()
  {
    if (!isEnabled()) return;
    pressed();
    try { if (command != null) command.invoke(); }
    catch (Exception e) { throw new RuntimeException(e); }
    fire(actionPerformed, new javax.baja.ui.event.BWidgetEvent(javax.baja.ui.event.BWidgetEvent.ACTION_PERFORMED, this), null);
  }
  protected void pressed() {}

  private Command command;
  /**
   * Empty body: unlike the framework's button, the focus-traversal setting is not recorded.
   */
  public void setFocusTraversable(boolean b) {}
  public static final Property background = newProperty(0, javax.baja.gx.BBrush.NULL, null);
  public javax.baja.gx.BBrush getBackground() { return (javax.baja.gx.BBrush)get(background); }
  public void setBackground(javax.baja.gx.BBrush v) { set(background, v, null); }
  public static final Property halign = newProperty(0, BHalign.center, null);
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  /** Invokes the button's action: its command runs and actionPerformed fires; unlike a press, a toggle keeps its state. */
  public void invokeAction()
  {
    try { if (command != null) command.invoke(); }
    catch (Exception e) { throw new RuntimeException(e); }
    fire(actionPerformed, null, null);
  }
  public void doInvokeAction() { invokeAction(); }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }
}
