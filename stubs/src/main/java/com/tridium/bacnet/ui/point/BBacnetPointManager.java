// Stand-in for the host framework's BACnet point manager: a manager view of the proxy points under a BACnet device's points; nothing is drawn.
package com.tridium.bacnet.ui.point;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;

public class BBacnetPointManager extends BAbstractManager
{
  public BBacnetPointManager() {}

  protected MgrModel makeModel() { return new javax.baja.driver.ui.point.PointModel(this); }
  protected MgrController makeController() { return new BacnetPointController(this); }
  protected MgrLearn makeLearn() { return new PointLearn(this); }

  /** The device of the folder the manager shows. */
  public BBacnetDevice getDevice()
  {
    for (BComplex c = getCurrentComponent(); c != null; c = c.getParent()) if (c instanceof BBacnetDevice) return (BBacnetDevice)c;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BBacnetPointManager.class);
  public Type getType() { return TYPE; }
}
