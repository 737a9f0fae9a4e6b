// Stand-in for the host framework's BDynamicEnumFE: field editor of a dynamic enum: a drop down of its range
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.fieldeditor.*;

public class BDynamicEnumFE extends BWbFieldEditor
{
  public BDynamicEnumFE() { setCenter(list); }
  protected void doLoadValue(BObject v, Context cx)
  {
    value = (BDynamicEnum)v;
    list.getList().removeAllItems();
    BEnumRange r = value.getRange();
    for (int o : r.getOrdinals()) list.getList().addItem(r.getTag(o));
    list.getList().setSelectedItem(value.getTag());
  }
  protected BObject doSaveValue(BObject v, Context cx)
  {
    Object s = list.getSelectedItem();
    return s == null ? value : BDynamicEnum.make(value.getRange().tagToOrdinal(s.toString()), value.getRange());
  }
  private final BListDropDown list = new BListDropDown();
  private BDynamicEnum value;
  public static final Type TYPE = Sys.loadType(BDynamicEnumFE.class);
  public Type getType() { return TYPE; }
}
