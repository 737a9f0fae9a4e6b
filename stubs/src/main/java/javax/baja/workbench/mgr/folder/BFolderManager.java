// Stand-in for the host framework's BFolderManager: a manager of the components of a folder, its sub folders included
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.*;
import javax.baja.workbench.mgr.*;

public abstract class BFolderManager extends BAbstractManager
{
  public BFolderManager() {}
  protected MgrController makeController() { return new FolderController(this); }
  protected MgrState makeState() { return new FolderState(); }
  public static final Type TYPE = Sys.loadType(BFolderManager.class);
  public Type getType() { return TYPE; }
}
