// Stand-in for the host framework's BACnet time stamp field editor: shows the stamp's text in an expandable pane and saves the stamp it loaded.
package com.tridium.bacnet.ui.fe;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBacnetTimeStampFE extends BWbFieldEditor
{
  public BBacnetTimeStampFE() { setContent(new BExpandablePane(text, new BLabel())); }
  protected void doLoadValue(BObject value, Context cx) throws Exception { loaded = value; text.setText(value == null ? "" : value.toString(cx)); }
  protected BObject doSaveValue(BObject value, Context cx) { return loaded != null ? loaded : value; }
  private BObject loaded;
  private final BLabel text = new BLabel();
  public static final Type TYPE = Sys.loadType(BBacnetTimeStampFE.class);
  public Type getType() { return TYPE; }
}
