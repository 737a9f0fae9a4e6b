// Stand-in for the host framework's limit enable field editor: one check box for the low limit and one for the high limit.
package com.tridium.alarm.ui;

import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BLimitEnableFE extends BWbFieldEditor
{
  public BLimitEnableFE()
  {
    BGridPane grid = new BGridPane(2);
    grid.add("lowLimitEnable", low);
    grid.add("highLimitEnable", high);
    setContent(grid);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BLimitEnable v = (BLimitEnable)value;
    low.setSelected(v.getLowLimitEnable());
    high.setSelected(v.getHighLimitEnable());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    BLimitEnable v = new BLimitEnable();
    v.setLowLimitEnable(low.isSelected());
    v.setHighLimitEnable(high.isSelected());
    return v;
  }

  private final BCheckBox low = new BCheckBox("lowLimitEnable");
  private final BCheckBox high = new BCheckBox("highLimitEnable");
  public static final Type TYPE = Sys.loadType(BLimitEnableFE.class);
  public Type getType() { return TYPE; }
}
