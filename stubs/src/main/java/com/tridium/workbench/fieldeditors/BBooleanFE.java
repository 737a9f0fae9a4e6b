// Stand-in for the host framework's BBooleanFE: field editor of a boolean: a drop-down of false and true
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.fieldeditor.*;

public class BBooleanFE extends BWbFieldEditor
{
  public BBooleanFE() { setCenter(box); }
  protected void doLoadValue(BObject v, Context cx) { box.setSelectedIndex(v instanceof BBoolean && ((BBoolean)v).getBoolean() ? 1 : 0); }
  protected BObject doSaveValue(BObject v, Context cx) { return BBoolean.make(box.getSelectedIndex() == 1); }
  private final BListDropDown box = new BListDropDown(new Object[] { "false", "true" });
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }
}
