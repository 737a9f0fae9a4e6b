// Stand-in for the host framework's BGridPane: pane that lays its children out in a number of columns
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.enums.*;

public class BGridPane extends BPane
{
  public static final Property columnCount = newProperty(0, 2, null);
  public static final Property columnGap = newProperty(0, 5d, null);
  public static final Property rowGap = newProperty(0, 5d, null);
  public static final Property columnAlign = newProperty(0, BHalign.left, null);
  public static final Property rowAlign = newProperty(0, BValign.center, null);
  public static final Property uniformColumnWidth = newProperty(0, false, null);
  public static final Property uniformRowHeight = newProperty(0, false, null);
  public static final Property stretchColumn = newProperty(0, -1, null);
  public static final Property stretchRow = newProperty(0, -1, null);
  public BGridPane() {}
  public BGridPane(int columns) { setColumnCount(columns); }
  public int getColumnCount() { return getInt(columnCount); }
  public void setColumnCount(int v) { setInt(columnCount, v, null); }
  public double getColumnGap() { return getDouble(columnGap); }
  public void setColumnGap(double v) { setDouble(columnGap, v, null); }
  public double getRowGap() { return getDouble(rowGap); }
  public void setRowGap(double v) { setDouble(rowGap, v, null); }
  public BHalign getColumnAlign() { return (BHalign)get(columnAlign); }
  public void setColumnAlign(BHalign v) { set(columnAlign, v, null); }
  public BValign getRowAlign() { return (BValign)get(rowAlign); }
  public void setRowAlign(BValign v) { set(rowAlign, v, null); }
  public boolean getUniformColumnWidth() { return getBoolean(uniformColumnWidth); }
  public void setUniformColumnWidth(boolean v) { setBoolean(uniformColumnWidth, v, null); }
  public boolean getUniformRowHeight() { return getBoolean(uniformRowHeight); }
  public void setUniformRowHeight(boolean v) { setBoolean(uniformRowHeight, v, null); }
  public int getStretchColumn() { return getInt(stretchColumn); }
  public void setStretchColumn(int v) { setInt(stretchColumn, v, null); }
  public int getStretchRow() { return getInt(stretchRow); }
  public void setStretchRow(int v) { setInt(stretchRow, v, null); }
  public BHalign getHalign() { return getColumnAlign(); }
  public void setHalign(BHalign v) { setColumnAlign(v); }
  public BValign getValign() { return getRowAlign(); }
  public void setValign(BValign v) { setRowAlign(v); }
  public void removeAll() { for (Property p : getDynamicPropertiesArray()) remove(p); }
  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }
}
