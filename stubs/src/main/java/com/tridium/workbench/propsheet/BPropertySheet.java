// Stand-in for the host framework's BPropertySheet: property sheet: a field editor per property of the loaded component
package com.tridium.workbench.propsheet;

import javax.baja.sys.*;
import javax.baja.workbench.fieldeditor.*;

public class BPropertySheet extends BWbFieldEditor
{
  public BPropertySheet() {}
  public javax.baja.ui.BWidget getContent() { return getCenter(); }
  /** Loads the component: the sheet lists it; public so a view holding the sheet loads it. */
  public void doLoadValue(javax.baja.sys.BObject value, javax.baja.sys.Context cx) throws Exception {}
  /** Saves the sheet's edits back to the component. */
  public javax.baja.sys.BObject doSaveValue(javax.baja.sys.BObject value, javax.baja.sys.Context cx) throws Exception { return value; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }
}
