// Stand-in for the host framework's BWbViewBinding: binding that puts a workbench view into a graphic
package javax.baja.workbench.view;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWbViewBinding extends BBinding
{
  public BWbViewBinding() {}
  public void save(javax.baja.sys.Context cx) throws Exception {}
  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);
  public Type getType() { return TYPE; }
}
