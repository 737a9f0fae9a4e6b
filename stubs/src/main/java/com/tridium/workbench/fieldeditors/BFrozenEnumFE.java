// Stand-in for the host framework's BFrozenEnumFE: field editor of a frozen enum: a drop down of its range
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.fieldeditor.*;

public class BFrozenEnumFE extends BWbFieldEditor
{
  public BFrozenEnumFE() { setCenter(list); }
  public static BFrozenEnumFE makeFor(BObject v) { BFrozenEnumFE fe = new BFrozenEnumFE(); fe.loadValue(v); return fe; }
  protected void doLoadValue(BObject v, Context cx)
  {
    value = (BFrozenEnum)v;
    list.getList().removeAllItems();
    BEnumRange r = value.getRange();
    for (int o : r.getOrdinals()) list.getList().addItem(r.get(o));
    list.getList().setSelectedItem(value);
  }
  protected BObject doSaveValue(BObject v, Context cx) { Object s = list.getSelectedItem(); return s == null ? value : (BObject)s; }
  private final BListDropDown list = new BListDropDown();
  private BFrozenEnum value;
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);
  public Type getType() { return TYPE; }
}
