// Stand-in for the host framework's BBooleanFE: field editor of a boolean: a check box
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.fieldeditor.*;

public class BBooleanFE extends BWbFieldEditor
{
  public BBooleanFE() { setCenter(box); }
  protected void doLoadValue(BObject v, Context cx) { box.setSelected(v instanceof BBoolean && ((BBoolean)v).getBoolean()); }
  protected BObject doSaveValue(BObject v, Context cx) { return BBoolean.make(box.isSelected()); }
  private final BCheckBox box = new BCheckBox();
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }
}
