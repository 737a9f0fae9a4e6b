// Stand-in for the host framework's BDialog: dialog; nothing is shown: open returns at once and the static forms give the dialog's default answer
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;

/**
 * Shows nothing: the static forms return at once, record their title and content for lastShown,
 * and answer as defaultAnswer picks from their buttons, where the framework's dialog waits for the
 * user.
 */
public class BDialog extends BWindow
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int YES_NO = YES | NO;
  public static final String TITLE_INFO = "Information";
  public static final String TITLE_WARNING = "Warning";
  public static final String TITLE_ERROR = "Error";
  public static final String TITLE_CONFIRM = "Confirm";
  public static final BImage INFO_ICON = BImage.make("module://icons/x32/info.png");
  public static final BImage WARNING_ICON = BImage.make("module://icons/x32/warning.png");
  public static final BImage ERROR_ICON = BImage.make("module://icons/x32/error.png");
  public static final BImage QUESTION_ICON = BImage.make("module://icons/x32/question.png");

  public BDialog() {}
  public BDialog(BWidget owner) { super(owner); }
  public BDialog(BWidget owner, String title) { super(owner); setTitle(title); }
  public BDialog(BWidget owner, String title, boolean modal) { super(owner); setTitle(title); this.modal = modal; }
  public BDialog(BWidget owner, String title, boolean modal, BWidget content) { this(owner, title, modal); setContent(content); }
  public BDialog(BWidget owner, boolean modal) { super(owner); this.modal = modal; }

  public boolean isModal() { return modal; }
  public void setModal(boolean b) { modal = b; }
  public void setDefaultButton(BAbstractButton b) { defaultButton = b; }
  public BAbstractButton getDefaultButton() { return defaultButton; }
  /**
   * Empty body: the cancel button is not recorded, unlike the framework's dialog.
   */
  public void setCancelButton(BAbstractButton b) {}

  /** The answer a user gives by pressing the default button: the first of OK, YES, NO, CANCEL that the buttons offer. */
  public static int defaultAnswer(int buttons)
  {
    if ((buttons & OK) != 0) return OK;
    if ((buttons & YES) != 0) return YES;
    if ((buttons & NO) != 0) return NO;
    if ((buttons & CANCEL) != 0) return CANCEL;
    return OK;
  }
  static int show(BWidget owner, String title, Object content, int buttons)
  {
    last = title + ": " + content;
    return defaultAnswer(buttons);
  }
  /** The text of the last dialog opened through the static forms. */
  public static String lastShown() { return last; }
  private static String last;

  public static int open(BWidget owner, String title, Object content, int buttons) { return show(owner, title, content, buttons); }
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon) { return show(owner, title, content, buttons); }
  /**
   * Returns the defaultButton argument as the answer without asking anyone.
   */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon, int defaultButton) { show(owner, title, content, buttons); return defaultButton; }
  public static int open(BWidget owner, String title, Object content) { return show(owner, title, content, OK); }

  public static int error(BWidget owner, Object msg) { return show(owner, TITLE_ERROR, msg, OK); }
  public static int error(BWidget owner, String title, Object msg) { return show(owner, title, msg, OK); }
  public static int error(BWidget owner, String title, Object msg, Throwable ex) { return show(owner, title, msg, OK); }
  public static int error(BWidget owner, Throwable ex) { return show(owner, TITLE_ERROR, ex, OK); }
  public static int warning(BWidget owner, Object msg) { return show(owner, TITLE_WARNING, msg, OK); }
  public static int warning(BWidget owner, String title, Object msg) { return show(owner, title, msg, OK); }
  public static int warning(BWidget owner, String title, Object msg, int buttons) { return show(owner, title, msg, buttons); }
  public static int info(BWidget owner, Object msg) { return show(owner, TITLE_INFO, msg, OK); }
  public static int info(BWidget owner, String title, Object msg) { return show(owner, title, msg, OK); }
  public static int message(BWidget owner, Object msg) { return show(owner, TITLE_INFO, msg, OK); }
  public static int message(BWidget owner, String title, Object msg) { return show(owner, title, msg, OK); }
  public static int message(BWidget owner, String msg, Throwable ex) { return show(owner, TITLE_INFO, msg, OK); }
  public static int confirm(BWidget owner, Object msg) { return show(owner, TITLE_CONFIRM, msg, YES_NO); }
  public static int confirm(BWidget owner, String title, Object msg) { return show(owner, title, msg, YES_NO); }
  public static int confirm(BWidget owner, String title, Object msg, int buttons) { return show(owner, title, msg, buttons); }
  /** The default answer of a prompt is the text it proposes. */
  public static String prompt(BWidget owner, String title, String def, int columns) { show(owner, title, def, OK); return def; }
  /**
   * Like the four-argument form, this returns the proposed text as if the user accepted it; the
   * framework's prompt waits for the user's input.
   */
  public static String prompt(BWidget owner, String title, String def) { return prompt(owner, title, def, 20); }

  private boolean modal;
  private BAbstractButton defaultButton;
  public void close(int result) { this.result = result; close(); }
  public int getResult() { return result; }
  private int result;
  /**
   * Opens the dialog. Nothing is shown: a modal dialog is answered at once the way a user takes its
   * default, by pressing its default button when it has one.
   */
  public void open()
  {
    super.open();
    if (modal && defaultButton != null && defaultButton.isEnabled() && isOpen()) defaultButton.doClick();
  }
  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }
}
