// Stand-in for the host framework's BACnet configuration object manager (its lexicon is read by the notification-class manager).
package com.tridium.bacnet.ui.config;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public class BBacnetConfigManager extends BFolderManager
{
  public BBacnetConfigManager() {}
  protected MgrModel makeModel() { return new MgrModel(this); }
  public static final Type TYPE = Sys.loadType(BBacnetConfigManager.class);
  public Type getType() { return TYPE; }
}
