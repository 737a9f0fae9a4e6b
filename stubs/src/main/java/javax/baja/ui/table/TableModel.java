// Stand-in for the host framework's TableModel: rows and columns shown by a table
package javax.baja.ui.table;

import javax.baja.gx.*;
import javax.baja.ui.*;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public String getColumnName(int col) { return String.valueOf(col); }
  public abstract Object getValueAt(int row, int col);
  public String getText(int row, int col) { Object v = getValueAt(row, col); return v == null ? "" : v.toString(); }
  public void sortByColumn(int col, boolean ascending) {}
  public BTable getTable() { return table; }
  public void setTable(BTable t) { table = t; }
  public void updateTable() { if (table != null) table.tableModified(); }
  public void updateTable(boolean keepSelection) { updateTable(); }
  private BTable table;
  public Object[] getRowValues(int row) { Object[] r = new Object[getColumnCount()]; for (int c = 0; c < r.length; c++) r[c] = getValueAt(row, c); return r; }
}
