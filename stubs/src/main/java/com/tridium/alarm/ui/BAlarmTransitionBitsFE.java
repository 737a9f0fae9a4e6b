// Stand-in for the host framework's alarm transition bits field editor: one check box per transition (to offnormal, to fault, to normal).
package com.tridium.alarm.ui;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAlarmTransitionBitsFE extends BWbFieldEditor
{
  public BAlarmTransitionBitsFE()
  {
    BGridPane grid = new BGridPane(3);
    grid.add("toOffnormal", toOffnormal);
    grid.add("toFault", toFault);
    grid.add("toNormal", toNormal);
    setContent(grid);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BAlarmTransitionBits b = (BAlarmTransitionBits)value;
    toOffnormal.setSelected(b.isToOffnormal());
    toFault.setSelected(b.isToFault());
    toNormal.setSelected(b.isToNormal());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BAlarmTransitionBits.make((toOffnormal.isSelected() ? BAlarmTransitionBits.TO_OFFNORMAL : 0)
      | (toFault.isSelected() ? BAlarmTransitionBits.TO_FAULT : 0) | (toNormal.isSelected() ? BAlarmTransitionBits.TO_NORMAL : 0));
  }

  private final BCheckBox toOffnormal = new BCheckBox("toOffnormal");
  private final BCheckBox toFault = new BCheckBox("toFault");
  private final BCheckBox toNormal = new BCheckBox("toNormal");
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBitsFE.class);
  public Type getType() { return TYPE; }
}
