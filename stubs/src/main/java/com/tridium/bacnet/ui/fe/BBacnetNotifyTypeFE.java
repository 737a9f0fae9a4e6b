// Stand-in for the host framework's BACnet notify type field editor: holds the notify type it loads and saves it back.
package com.tridium.bacnet.ui.fe;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBacnetNotifyTypeFE extends BWbFieldEditor
{
  public BBacnetNotifyTypeFE() {}
  protected void doLoadValue(BObject value, Context cx) throws Exception { loaded = value; }
  protected BObject doSaveValue(BObject value, Context cx) { return loaded != null ? loaded : value; }
  private BObject loaded;
  public static final Type TYPE = Sys.loadType(BBacnetNotifyTypeFE.class);
  public Type getType() { return TYPE; }
}
