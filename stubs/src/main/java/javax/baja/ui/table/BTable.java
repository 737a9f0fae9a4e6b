// Stand-in for the host framework's BTable: table widget holding its model, selection, controller and renderers
package javax.baja.ui.table;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTable extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic tableModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BTable() { this(new DefaultTableModel()); }
  public BTable(TableModel model) { setModel(model); setSelection(new TableSelection()); setController(new TableController()); setCellRenderer(new TableCellRenderer()); setHeaderRenderer(new TableHeaderRenderer()); }
  public BTable(TableModel model, TableController c) { this(model); setController(c); }

  public TableModel getModel() { return model; }
  public void setModel(TableModel m) { model = m; m.setTable(this); }
  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection s) { selection = s; s.setTable(this); }
  public TableController getController() { return controller; }
  public void setController(TableController c) { controller = c; c.setTable(this); }
  public TableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(TableCellRenderer r) { cellRenderer = r; r.setTable(this); }
  public TableHeaderRenderer getHeaderRenderer() { return headerRenderer; }
  public void setHeaderRenderer(TableHeaderRenderer r) { headerRenderer = r; r.setTable(this); }
  /**
   * The selection mode is ignored in this stub, unlike the framework's table, which limits
   * selection to one row when this is false.
   */
  public void setMultipleSelection(boolean b) {}
  public int getSortColumn() { return sortColumn; }
  public boolean isSortAscending() { return sortAscending; }
  public void sortByColumn(int col, boolean ascending) { sortColumn = col; sortAscending = ascending; model.sortByColumn(col, ascending); }
  public void tableModified() { fire(tableModified, null, null); }
  public void selectionChanged() { fire(selectionModified, null, null); }
  public int getRowCount() { return model.getRowCount(); }

  private TableModel model;
  private TableSelection selection;
  private TableController controller;
  private TableCellRenderer cellRenderer;
  private TableHeaderRenderer headerRenderer;
  private int sortColumn = -1;
  private boolean sortAscending = true;
  /**
   * Column widths are not changed in this stub, unlike the framework's table, which resizes its
   * columns to the visible width.
   */
  public void sizeColumnsToFit() {}
  public void setOptionsButtonVisible(boolean b) {}
  public void setHscrollBarVisible(boolean b) {}
  public void setHgridVisible(boolean b) {}
  public void setVgridVisible(boolean b) {}
  public void setColorRows(boolean b) {}
  public void setOddRowColor(javax.baja.gx.BBrush b) {}
  public void setEvenRowColor(javax.baja.gx.BBrush b) {}
  /** The row at a y position (rows of the cell renderer's height), or -1. */
  public int getRowAt(double y) { int r = (int)(y / getCellRenderer().getCellHeight()); return r >= 0 && r < model.getRowCount() ? r : -1; }
  /** The column at an x position (columns of equal width), or -1. */
  public int getColumnAt(double x) { int n = model.getColumnCount(); if (n == 0 || getWidth() <= 0) return -1; int c = (int)(x / (getWidth() / n)); return c >= 0 && c < n ? c : -1; }
  public void setExtendedResize(boolean b) {}
  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }
}
