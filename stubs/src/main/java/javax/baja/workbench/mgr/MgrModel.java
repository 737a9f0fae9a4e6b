// Stand-in for the host framework's MgrModel: a manager's model: its columns, the types it makes and the components it lists
package javax.baja.workbench.mgr;

import java.util.*;
import javax.baja.sys.*;

public class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }
  public BAbstractManager getManager() { return manager; }
  public MgrColumn[] getColumns() { if (columns == null) columns = makeColumns(); return columns; }
  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }
  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }
  public int getSubscribeDepth() { return 1; }
  public BComponent newInstance(MgrTypeInfo info) throws Exception { return info.newInstance(); }
  /** Loads the components of the target that the model includes. */
  public void load(BComponent target)
  {
    this.target = target;
    rows.clear();
    if (target == null) return;
    for (BComponent c : target.getChildComponents())
      for (Type t : getIncludeTypes()) if (c.getType().is(t)) { rows.add(c); break; }
  }
  public BComponent getTarget() { return target; }
  public BComponent[] getRows() { return rows.toArray(new BComponent[0]); }
  public int getRowCount() { return rows.size(); }
  /** Adds the rows' components to the target under their names. */
  public javax.baja.ui.CommandArtifact addInstances(MgrEditRow[] rs, Context cx) throws Exception
  {
    for (MgrEditRow r : rs) if (target != null && r.getTarget().getParent() == null) target.add(r.getSlotName(), r.getTarget(), 0, BFacets.NULL, cx);
    load(target);
    return null;
  }
  public void handleComponentEvent(BComponentEvent e) {}
  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent target;
  private final List<BComponent> rows = new ArrayList<>();
}
