// Stand-in for the host framework's TableHeaderRenderer: how a table would paint its header; nothing is painted here
package javax.baja.ui.table;

import javax.baja.gx.*;

public class TableHeaderRenderer
{
  public TableHeaderRenderer() {}
  public BTable getTable() { return table; }
  public void setTable(BTable t) { table = t; }
  public BBrush getBackground(Header header) { return BBrush.NULL; }
  public BBrush getForeground(Header header) { return BBrush.NULL; }
  public BFont getFont(Header header) { return BFont.DEFAULT; }
  /**
   * This stub uses a fixed header height of 20 and a width of 7 per character of the name, unlike
   * the framework's renderer, which measures with the font.
   */
  public double getHeaderHeight() { return 20; }
  public double getPreferredHeaderWidth(Header header) { return header.name == null ? 0 : header.name.length() * 7; }
  public void paintHeader(Graphics g, Header header) {}
  public TableCellRenderer getCellRenderer() { return table == null ? new TableCellRenderer() : table.getCellRenderer(); }
  public static class Header
  {
    public int column;
    public String name;
    public double width, height;
    public boolean sorted, ascending;
  }
  private BTable table;
}
