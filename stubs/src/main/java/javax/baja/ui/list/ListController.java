// Stand-in for the host framework's ListController: handles a list's input; none arrives here
package javax.baja.ui.list;

import javax.baja.ui.*;
import javax.baja.ui.event.*;

public class ListController
{
  public ListController() {}
  public BList getList() { return list; }
  public void setList(BList l) { list = l; }
  protected void itemPressed(BMouseEvent e, int index) { if (list != null && index >= 0) list.setSelectedIndex(index); }
  protected void itemReleased(BMouseEvent e, int index) {}
  protected void backgroundReleased(BMouseEvent e) {}
  /**
   * This is empty here, so a press never reaches itemPressed or selects an item, unlike the
   * framework's controller.
   */
  public void mousePressed(BMouseEvent e) {}
  public void mouseReleased(BMouseEvent e) {}
  public void keyPressed(BKeyEvent e) {}
  private BList list;
  public ListSelection getSelection() { return list.getSelection(); }
  public ListModel getModel() { return list.getModel(); }
  public void itemEntered(BMouseEvent e, int index) {}
}
