// Stand-in for the host framework's BMgrEditDialog: the dialog of a manager edit; nothing is shown: open takes the edit as it stands (OK)
package javax.baja.workbench.mgr;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BMgrEditDialog extends BDialog
{
  public BMgrEditDialog() {}
  public BMgrEditDialog(MgrEdit edit, boolean selectAll) { super(edit.getManager().getShell(), edit.getLabel(), true); this.edit = edit; edit.setSelectAll(selectAll); }
  public void open() { super.open(); close(OK); }
  public MgrEdit getEdit() { return edit; }
  private MgrEdit edit;
  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);
  public Type getType() { return TYPE; }
}
