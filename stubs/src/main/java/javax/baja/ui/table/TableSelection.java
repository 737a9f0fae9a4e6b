// Stand-in for the host framework's TableSelection: the selected rows of a table
package javax.baja.ui.table;

import java.util.*;

public class TableSelection
{
  public boolean isSelected(int row) { return rows.contains(row); }
  public void select(int row) { rows.add(row); fire(); }
  public void select(int from, int to) { for (int i = from; i <= to; i++) rows.add(i); fire(); }
  public void deselect(int row) { rows.remove(row); fire(); }
  public void deselectAll() { rows.clear(); fire(); }
  public void selectAll() { if (table != null) for (int i = 0; i < table.getModel().getRowCount(); i++) rows.add(i); fire(); }
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { int[] r = new int[rows.size()]; int i = 0; for (int x : rows) r[i++] = x; return r; }
  public int size() { return rows.size(); }
  public boolean isEmpty() { return rows.isEmpty(); }
  public BTable getTable() { return table; }
  public void setTable(BTable t) { table = t; }
  private void fire() { if (table != null) table.selectionChanged(); }
  private final TreeSet<Integer> rows = new TreeSet<>();
  private BTable table;
}
