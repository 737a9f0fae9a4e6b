// Stand-in for the host framework's BTextField: one-line text editor; actionPerformed fires on enter
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.text.*;

public class BTextField extends BTextEditor
{
  public static final Property visibleColumns = newProperty(0, 20, null);
  public BTextField() { this(""); }
  public BTextField(String text) { super(text); }
  public BTextField(String text, int columns) { super(text); setVisibleColumns(columns); }
  public BTextField(String text, int columns, boolean editable) { super(text); setVisibleColumns(columns); setEditable(editable); }
  public BTextField(TextModel model) { super(model); }
  public BTextField(int columns) { this("", columns); }
  public int getVisibleColumns() { return getInt(visibleColumns); }
  public void setVisibleColumns(int v) { setInt(visibleColumns, v, null); }
  public boolean isSingleLine() { return true; }
  protected BInsets getInsets() { return BInsets.NULL; }
  /** Enter pressed: fires actionPerformed. */
  public void enter() { fire(actionPerformed, null, null); }
  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }
}
