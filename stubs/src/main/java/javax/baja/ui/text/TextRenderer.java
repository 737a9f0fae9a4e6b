// Stand-in for the host framework's TextRenderer: how a text editor would paint; nothing is painted here
package javax.baja.ui.text;

import javax.baja.gx.*;

public class TextRenderer
{
  public TextRenderer() { this(BFont.DEFAULT); }
  public TextRenderer(BFont font) { this.font = font; }
  public BFont getFont() { return font; }
  public void setFont(BFont f) { font = f; }
  public BBrush getBackground() { return BBrush.NULL; }
  public BBrush getForeground() { return BBrush.NULL; }
  public double getLineHeight() { return font.getHeight(); }
  public void paintBackground(Graphics g) {}
  public void paintCaret(Graphics g, LineInfo li, int pos) {}
  public BTextEditor getEditor() { return editor; }
  public void setEditor(BTextEditor e) { editor = e; }
  public static class LineInfo { public int line; public double y; }
  private BFont font;
  private BTextEditor editor;
  public TextModel getModel() { return editor == null ? null : editor.getModel(); }
}
