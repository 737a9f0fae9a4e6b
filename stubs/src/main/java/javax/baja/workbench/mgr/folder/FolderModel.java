// Stand-in for the host framework's FolderModel: model of a folder manager: the folder type it makes sub folders of
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.*;
import javax.baja.workbench.mgr.*;

public class FolderModel extends MgrModel
{
  public FolderModel(BFolderManager manager) { super(manager); }
  public Type getFolderType() { return javax.baja.util.BFolder.TYPE; }
}
