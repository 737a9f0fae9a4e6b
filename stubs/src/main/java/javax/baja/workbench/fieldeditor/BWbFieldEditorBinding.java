// Stand-in for the host framework's BWbFieldEditorBinding: binding that puts a field editor into a graphic
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWbFieldEditorBinding extends BValueBinding
{
  public BWbFieldEditorBinding() {}
  public static final Type TYPE = Sys.loadType(BWbFieldEditorBinding.class);
  public Type getType() { return TYPE; }
}
