// Stand-in for the host framework's TextModel: the text held by a text editor; setText calls textModified
package javax.baja.ui.text;

import javax.baja.ui.*;

public class TextModel
{
  public TextModel() {}
  public TextModel(String text) { this.text = text == null ? "" : text; }
  public String getText() { return text; }
  public void setText(String s)
  {
    text = s == null ? "" : s;
    textModified();
    if (editor != null) editor.modelModified();
  }
  public String getLine(int i) { return text.split("\n", -1)[i]; }
  protected void textModified() {}
  public BTextEditor getEditor() { return editor; }
  public void setEditor(BTextEditor e) { editor = e; }
  private String text = "";
  private BTextEditor editor;
}
