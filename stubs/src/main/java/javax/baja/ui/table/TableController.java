// Stand-in for the host framework's TableController: handles a table's input; none arrives here
package javax.baja.ui.table;

import javax.baja.ui.*;
import javax.baja.ui.event.*;

public class TableController
{
  public TableController() {}
  public BTable getTable() { return table; }
  public void setTable(BTable t) { table = t; }
  protected void cellDoubleClicked(BMouseEvent e, int row, int col) {}
  protected void cellPopup(BMouseEvent e, int row, int col) {}
  protected void backgroundPopup(BMouseEvent e) {}
  protected void backgroundReleased(BMouseEvent e) {}
  protected void headerPressed(BMouseEvent e, int col) {}
  public void mousePressed(BMouseEvent e) {}
  public void mouseReleased(BMouseEvent e) {}
  public void keyPressed(BKeyEvent e) {}
  public void setFocus(int row) {}
  private BTable table;
  public BWidgetShell getShell() { return table == null ? null : table.getShell(); }
}
