// Stand-in for the host framework's BACnet point manager controller: Discover runs a point discovery job of the device.
package com.tridium.bacnet.ui.point;

import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;

public class BacnetPointController extends MgrController
{
  public BacnetPointController(BBacnetPointManager manager) { super(manager); }

  /** Runs the discovery and hands the finished job to the learn. */
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    BBacnetPointManager m = (BBacnetPointManager)getManager();
    BBacnetDiscoverPointsJob job = new BBacnetDiscoverPointsJob(m.getDevice());
    job.run(cx);
    ((PointLearn)m.getLearn()).setJob(job);
    ((PointLearn)m.getLearn()).jobComplete(job);
    return null;
  }
}
