// Stand-in for the host framework's BACnet point learn: the discovered objects of a point discovery job, as a tree of discovery points.
package com.tridium.bacnet.ui.point;

import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrLearn;

import com.tridium.bacnet.job.BDiscoveryPoint;

public class PointLearn extends MgrLearn
{
  public PointLearn(BBacnetPointManager manager) { super(manager); }

  /** Called when the discovery job has finished. */
  public void jobComplete(BJob job) {}

  /** A discovered item as a discovery point. */
  public BDiscoveryPoint lr(Object o) { return (BDiscoveryPoint)o; }

  /** The items below a discovered item: the discovery points it holds. */
  public Object[] getChildren(Object o) { return o instanceof BComponent ? ((BComponent)o).getChildren(BDiscoveryPoint.class) : new Object[0]; }
}
