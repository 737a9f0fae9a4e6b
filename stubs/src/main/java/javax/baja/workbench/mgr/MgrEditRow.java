// Stand-in for the host framework's MgrEditRow: a row of an edit: the component, its name and the cells the columns edit.
package javax.baja.workbench.mgr;

import java.util.*;
import javax.baja.naming.SlotPath;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class MgrEditRow
{
  public MgrEditRow(BComponent target, Object discovery, MgrTypeInfo[] types) { this.target = target; this.discovery = discovery; this.types = types; }
  void setEdit(MgrEdit e) { edit = e; }
  public MgrEdit getEdit() { return edit; }
  public BComponent getTarget() { return target; }
  public Object getDiscovery() { return discovery; }
  public MgrTypeInfo[] getTypes() { return types; }
  public String getName() { return name; }
  public void setName(String n) { name = n; }
  public void setDefaultName(String n) { if (name == null) name = n; }
  private MgrColumn[] columns() { return edit == null ? new MgrColumn[0] : edit.getManager().getModel().getColumns(); }
  /** The index of the type column among the model's columns, or -1. */
  public int getTypeColumnIndex()
  {
    MgrColumn[] cols = columns();
    for (int i = 0; i < cols.length; i++) if (cols[i] instanceof MgrColumn.Type) return i;
    return -1;
  }
  public void setCell(int col, BValue v) { cells.put(col, v); }
  public void setCell(MgrColumn col, BValue v) { MgrColumn[] cols = columns(); for (int i = 0; i < cols.length; i++) if (cols[i] == col) cells.put(i, v); }
  public BValue getCell(int col) { return cells.get(col); }
  /** Writes the property cells into the component. */
  public CommandArtifact commit(Context cx) throws Exception
  {
    MgrColumn[] cols = columns();
    for (Map.Entry<Integer, BValue> e : cells.entrySet())
    {
      MgrColumn c = e.getKey() < cols.length ? cols[e.getKey()] : null;
      if (c instanceof MgrColumn.Prop) target.set(((MgrColumn.Prop)c).getProperty(), e.getValue(), cx);
    }
    return null;
  }
  /** The slot name the component is added under. */
  public String getSlotName() { return name == null ? SlotPath.escape(target.getType().getTypeName()) + "?" : SlotPath.escape(name); }
  private MgrEdit edit;
  private final BComponent target;
  private final Object discovery;
  private final MgrTypeInfo[] types;
  private String name;
  private final Map<Integer, BValue> cells = new TreeMap<>();
}
