// Stand-in for the host framework's MgrEdit: an edit of rows of new or existing components; invoke asks (prompt) and then commits them.
package javax.baja.workbench.mgr;

import java.util.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String label) { this.manager = manager; this.label = label; }
  public BAbstractManager getManager() { return manager; }
  public BWidgetShell getShell() { return manager.getShell(); }
  public String getLabel() { return label; }
  public MgrEditRow addRow(Object discovery, MgrTypeInfo[] types) throws Exception
  {
    BComponent c = manager.getModel().newInstance(types[0]);
    return add(makeRow(c, discovery, types));
  }
  public MgrEditRow addRow(MgrEditRow row) { return add(row); }
  public MgrEditRow addRow(BComponent existing) throws Exception { return add(makeRow(existing, null, null)); }
  public MgrEditRow makeRow(BComponent target, Object discovery, MgrTypeInfo[] types) throws Exception { return new MgrEditRow(target, discovery, types); }
  private MgrEditRow add(MgrEditRow r) { r.setEdit(this); rows.add(r); return r; }
  public MgrEditRow getRow(int i) { return rows.get(i); }
  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }
  public int getRowCount() { return rows.size(); }
  public void setSelectAll(boolean b) { selectAll = b; }
  public boolean getSelectAll() { return selectAll; }
  /** The component new rows are added to: the manager's target. */
  public BComponent getAddContainer() { return manager.getModel().getTarget(); }
  /** Asks the user to confirm the edit; the dialog takes it as it stands. */
  public boolean prompt() throws Exception
  {
    BMgrEditDialog d = new BMgrEditDialog(this, selectAll);
    d.open();
    return d.getResult() == BDialog.OK;
  }
  /** Commits each row, then adds the components that are not in the station yet. */
  public CommandArtifact commit() throws Exception
  {
    MgrEditRow[] rs = getRows();
    if (rs.length == 0) return null;
    for (MgrEditRow r : rs) r.commit(null);
    if (!rs[0].getTarget().isMounted() && rs[0].getTarget().getParent() == null) return manager.getModel().addInstances(rs, null);
    return null;
  }
  public CommandArtifact invoke(Context cx) throws Exception { return prompt() ? commit() : null; }
  private final BAbstractManager manager;
  private final String label;
  private final List<MgrEditRow> rows = new ArrayList<>();
  private boolean selectAll;
}
