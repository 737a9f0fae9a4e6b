// Stand-in for the host framework's FolderController: controller of a folder manager: adds the all-descendants toggle
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.*;

public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager)
  {
    super(manager);
    allDescendants = new MgrToggleCommand(manager, "All Descendants");
  }
  protected IMgrCommand[] makeCommands()
  {
    IMgrCommand[] base = super.makeCommands();
    IMgrCommand[] r = java.util.Arrays.copyOf(base, base.length + 1);
    r[base.length] = allDescendants;
    return r;
  }
  public final MgrToggleCommand allDescendants;
}
