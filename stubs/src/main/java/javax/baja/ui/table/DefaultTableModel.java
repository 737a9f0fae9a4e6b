// Stand-in for the host framework's DefaultTableModel: table model over a list of rows of values
package javax.baja.ui.table;

import java.util.*;

public class DefaultTableModel extends TableModel
{
  public DefaultTableModel() { this(new String[0]); }
  public DefaultTableModel(String[] columns) { this.columns = columns; }
  public DefaultTableModel(String[] columns, Object[][] rows) { this(columns); for (Object[] r : rows) this.rows.add(r); }
  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return columns.length; }
  public String getColumnName(int col) { return columns[col]; }
  public Object getValueAt(int row, int col) { Object[] r = rows.get(row); return col < r.length ? r[col] : null; }
  public void addRow(Object[] row) { rows.add(row); updateTable(); }
  public void removeAllRows() { rows.clear(); updateTable(); }
  private String[] columns;
  private final List<Object[]> rows = new ArrayList<>();
  public Object[] getColumnValues(int col) { Object[] r = new Object[rows.size()]; for (int i = 0; i < r.length; i++) r[i] = getValueAt(i, col); return r; }
  public void addRow(List<?> row) { addRow(row.toArray()); }
}
