// Stand-in for the host framework's MgrLearn: a manager's learn pane: the discovered items and the types and rows they make
package javax.baja.workbench.mgr;

import java.util.*;
import javax.baja.gx.*;
import javax.baja.naming.*;
import javax.baja.sys.*;

public class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }
  public BAbstractManager getManager() { return manager; }
  public MgrColumn[] getColumns() { if (columns == null) columns = makeColumns(); return columns; }
  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }
  public MgrTypeInfo[] toTypes(Object discovery) throws Exception { return new MgrTypeInfo[0]; }
  /** Shows the given discovered items as the learn's roots. */
  public void updateRoots(Object[] roots) { setDiscovery(roots); }
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}
  public boolean isMatchable(Object discovery, BComponent c) { return false; }
  public BImage getIcon(Object discovery) { return BImage.NULL; }
  /** The discovery job: set by its ord or itself. */
  /** Follows a submitted job: once it completes (waited for here, the stand-in draws no progress), jobComplete gets it. */
  public void setJob(BOrd job)
  {
    this.jobOrd = job; this.job = null;
    javax.baja.job.BJob j = getJob();
    if (j == null) return;
    try { j.join(60000L); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
    if (j.getJobState().isComplete()) jobComplete(j);
  }
  /** Called when the followed job completes. */
  public void jobComplete(javax.baja.job.BJob job) {}
  public void setJob(javax.baja.job.BJob job) { this.job = job; }
  public javax.baja.job.BJob getJob() { if (job == null && jobOrd != null && !jobOrd.isNull()) job = (javax.baja.job.BJob)jobOrd.get(); return job; }
  public void setDiscovery(Object[] items) { discovery = new ArrayList<>(Arrays.asList(items)); }
  public Object[] getDiscovery() { return discovery.toArray(); }
  public Object[] getSelectedDiscovery() { return getDiscovery(); }
  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BOrd jobOrd;
  private javax.baja.job.BJob job;
  private List<Object> discovery = new ArrayList<>();
}
