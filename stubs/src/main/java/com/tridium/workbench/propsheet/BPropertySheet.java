// Stand-in for the host framework's BPropertySheet: property sheet: a field editor per property of the loaded component
package com.tridium.workbench.propsheet;

import javax.baja.sys.*;
import javax.baja.workbench.fieldeditor.*;

public class BPropertySheet extends BWbFieldEditor
{
  public BPropertySheet() {}
  public javax.baja.ui.BWidget getContent() { return getCenter(); }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }
}
