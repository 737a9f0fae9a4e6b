// Stand-in for the host framework's BTextEditor: text editor holding its text model; textModified fires when the text changes
package javax.baja.ui.text;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTextEditor extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property editable = newProperty(0, true, null);
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BTextEditor() { this(""); }
  public BTextEditor(String s) { setModel(new TextModel()); setText(s); }
  public BTextEditor(TextModel m) { setModel(m); }
  public String getText() { return model.getText(); }
  public void setText(String s) { model.setText(s); }
  public boolean getEditable() { return getBoolean(editable); }
  public boolean isEditable() { return getEditable(); }
  public void setEditable(boolean b) { setBoolean(editable, b, null); }
  public TextModel getModel() { return model; }
  public void setModel(TextModel m)
  {
    String old = model == null ? null : model.getText();
    model = m; m.setEditor(this);
    if (old != null && m.getText().isEmpty() && !old.isEmpty()) m.setText(old);
  }
  public TextRenderer getRenderer() { return renderer; }
  public void setRenderer(TextRenderer r) { renderer = r; r.setEditor(this); }
  public TextController getController() { return controller; }
  public void setController(TextController c) { controller = c; c.setEditor(this); }
  /** Called by the model once its text changed: keeps the text property and fires textModified. */
  public void modelModified()
  {
    if (syncing) return;
    syncing = true;
    try
    {
      setString(text, model.getText(), null);
      fire(textModified, null, null);
    }
    finally { syncing = false; }
  }
  /**
   * Selection calls do nothing in this stub, unlike the framework's editor, which selects the
   * given range of text.
   */
  public void selectAll() {}
  public void setSelection(int start, int end) {}
  private TextModel model;
  private TextRenderer renderer = new TextRenderer();
  private TextController controller = new TextController();
  private boolean syncing;
  public void setExpandHeight(boolean b) {}
  public void setCopyEnabled(boolean b) {}
  public static final Type TYPE = Sys.loadType(BTextEditor.class);
  public Type getType() { return TYPE; }
}
