// Stand-in for the host framework's BTextEditorPane: a text editor inside a pane
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.text.*;

public class BTextEditorPane extends BPane
{
  public static final Property editor = newProperty(0, new BTextEditor(), null);
  public BTextEditorPane() {}
  public BTextEditorPane(String text) { getEditor().setText(text); }
  public BTextEditorPane(String text, int rows, int cols) { getEditor().setText(text); }
  public BTextEditorPane(String text, int rows, int cols, boolean editable) { getEditor().setText(text); getEditor().setEditable(editable); }
  public BTextEditorPane(BTextEditor e) { set(editor, e, null); }
  public BTextEditor getEditor() { return (BTextEditor)get(editor); }
  public String getText() { return getEditor().getText(); }
  public void setText(String s) { getEditor().setText(s); }
  public static final Property visibleRows = newProperty(0, 5, null);
  /**
   * The scroll bar policy is ignored in this stub, unlike the framework's pane, which applies it
   * to the editor's scroll bars.
   */
  public void setHpolicy(javax.baja.ui.enums.BScrollBarPolicy p) {}
  public void setVpolicy(javax.baja.ui.enums.BScrollBarPolicy p) {}
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
  public Type getType() { return TYPE; }
}
