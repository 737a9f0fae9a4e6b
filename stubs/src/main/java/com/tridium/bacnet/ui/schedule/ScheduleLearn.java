// Stand-in for the host framework's BACnet schedule learn: the schedules of the discovery job.
package com.tridium.bacnet.ui.schedule;

import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

public class ScheduleLearn extends MgrLearn
{
  public ScheduleLearn(BAbstractManager manager) { super(manager); }
  /** Whether a discovered schedule is already the given component. */
  public boolean isExisting(Object discovery, BComponent component) { return false; }
  /** The discovered schedules of the finished job become the learn's rows. */
  public void jobComplete(javax.baja.job.BJob job) { updateRoots(job.getChildren(com.tridium.bacnet.job.BDiscoverySchedule.class)); }
}
