// Stand-in for the host framework's BACnet bit string field editor: holds the bit string it loads and saves it back.
package com.tridium.bacnet.ui.fe;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBacnetBitStringFE extends BWbFieldEditor
{
  public BBacnetBitStringFE() {}
  protected void doLoadValue(BObject value, Context cx) throws Exception { loaded = value; }
  protected BObject doSaveValue(BObject value, Context cx) { return loaded != null ? loaded : value; }
  private BObject loaded;
  public static final Type TYPE = Sys.loadType(BBacnetBitStringFE.class);
  public Type getType() { return TYPE; }
}
