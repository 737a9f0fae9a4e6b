// Stand-in for the host framework's BDataRow: one row of a BQL projection (a value per column).
package com.tridium.data;

import javax.baja.collection.Column;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataRow
  extends BObject
{
  public BDataRow(Column[] columns, BObject[] cells)
  {
    this.columns = columns;
    this.cells = cells;
  }

  public BObject cell(Column column)
  {
    for (int i = 0; i < columns.length; ++i)
      if (columns[i] == column || columns[i].getName().equals(column.getName())) return cells[i];
    return null;
  }

  public BObject get(int index) { return cells[index]; }

  public int size() { return cells.length; }

  public String toString() { return java.util.Arrays.toString(cells); }

  public static final Type TYPE = Sys.loadType(BDataRow.class);

  public Type getType() { return TYPE; }

  private final Column[] columns;
  private final BObject[] cells;
}
