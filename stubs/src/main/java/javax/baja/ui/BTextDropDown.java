// Stand-in for the host framework's BTextDropDown: text field with a drop-down list of choices
package javax.baja.ui;

import javax.baja.sys.*;

public class BTextDropDown extends BDropDown
{
  public static final Property text = newProperty(0, "", null);
  public static final Property editable = newProperty(0, true, null);
  public BTextDropDown() {}
  public BTextDropDown(boolean editable) { setEditable(editable); }
  public BTextDropDown(String text) { setText(text); }
  /**
   * The columns argument here and in the next constructor is ignored in this stub; in the
   * framework it sets how many columns of text the field shows.
   */
  public BTextDropDown(String text, int columns) { setText(text); }
  public BTextDropDown(String text, int columns, boolean editable) { setText(text); setEditable(editable); }
  public String getText() { return getString(text); }
  public void setText(String s) { setString(text, s == null ? "" : s, null); fire(valueModified, new javax.baja.ui.event.BWidgetEvent(javax.baja.ui.event.BWidgetEvent.MODIFIED, editor), null); }
  public boolean getEditable() { return getBoolean(editable); }
  public boolean isEditable() { return getEditable(); }
  public void setEditable(boolean b) { setBoolean(editable, b, null); }
  public javax.baja.ui.text.BTextEditor getEditor() { return editor; }
  private final javax.baja.ui.text.BTextEditor editor = new javax.baja.ui.text.BTextEditor();
  public static final Type TYPE = Sys.loadType(BTextDropDown.class);
  public Type getType() { return TYPE; }
}
