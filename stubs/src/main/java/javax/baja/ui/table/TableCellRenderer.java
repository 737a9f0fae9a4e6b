// Stand-in for the host framework's TableCellRenderer: how a table would paint a cell; nothing is painted here
package javax.baja.ui.table;

import javax.baja.gx.*;

public class TableCellRenderer
{
  public TableCellRenderer() {}
  public BTable getTable() { return table; }
  public TableModel getModel() { return table.getModel(); }
  public void setTable(BTable t) { table = t; }
  public BFont getFont(Cell cell) { return BFont.DEFAULT; }
  public BBrush getBackground(Cell cell) { return BBrush.NULL; }
  public BBrush getForeground(Cell cell) { return BBrush.NULL; }
  public String getCellText(Cell cell) { return cell.value == null ? "" : cell.value.toString(); }
  /**
   * This stub uses a fixed cell height of 18 and a width of 7 per character, unlike the
   * framework's renderer, which measures the text with its font.
   */
  public double getCellHeight() { return 18; }
  public double getPreferredCellWidth(Cell cell) { return getCellText(cell).length() * 7; }
  public void paintCell(Graphics g, Cell cell) {}
  public static class Cell
  {
    public int row, column;
    public Object value;
    public boolean selected, focus;
    public double width, height;
  }
  private BTable table;
  public void paintCellBackground(Graphics g, Cell cell) {}
  public BBrush getSelectionForeground(Cell cell) { return BBrush.NULL; }
  public BBrush getSelectionBackground(Cell cell) { return BBrush.NULL; }
}
