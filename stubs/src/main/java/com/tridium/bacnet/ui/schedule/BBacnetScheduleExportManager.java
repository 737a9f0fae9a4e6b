// Stand-in for the host framework's BACnet schedule export manager: a manager view of the exports under a schedule device extension.
package com.tridium.bacnet.ui.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public class BBacnetScheduleExportManager extends BFolderManager
{
  public BBacnetScheduleExportManager() {}
  protected MgrModel makeModel() { return new MgrModel(this); }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleExportManager.class);
  public Type getType() { return TYPE; }
}
