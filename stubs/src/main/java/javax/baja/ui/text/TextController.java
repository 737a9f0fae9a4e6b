// Stand-in for the host framework's TextController: handles a text editor's input; none arrives here
package javax.baja.ui.text;

import javax.baja.ui.*;
import javax.baja.ui.event.*;

public class TextController
{
  public TextController() {}
  public void keyPressed(BKeyEvent e) {}
  public void mousePressed(BMouseEvent e) {}
  public BTextEditor getEditor() { return editor; }
  public void setEditor(BTextEditor e) { editor = e; }
  private BTextEditor editor;
}
