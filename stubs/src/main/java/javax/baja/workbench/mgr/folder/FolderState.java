// Stand-in for the host framework's FolderState: state of a folder manager
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.*;

public class FolderState extends MgrState
{
  public FolderState() {}
}
