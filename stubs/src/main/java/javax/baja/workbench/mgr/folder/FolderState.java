// Stand-in for the host framework's FolderState: state of a folder manager
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.*;

public class FolderState extends MgrState
{
  public FolderState() {}
  /** Saves and restores what is kept for every folder of the manager's type. */
  protected void saveForType(javax.baja.workbench.mgr.BAbstractManager m) {}
  protected void restoreForType(javax.baja.workbench.mgr.BAbstractManager m) {}
}
