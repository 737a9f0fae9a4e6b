// Stand-in for the host framework's BACnet schedule manager state: kept per manager type and ord.
package com.tridium.bacnet.ui.schedule;

import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.folder.FolderState;

public class ScheduleState extends FolderState
{
  public static MgrState getState() { return new ScheduleState(); }
  /** The cache key of a manager: its type and the ord it shows. */
  public static String toKey(BAbstractManager m) { return m.getType() + "|" + m.getOrd(); }
}
