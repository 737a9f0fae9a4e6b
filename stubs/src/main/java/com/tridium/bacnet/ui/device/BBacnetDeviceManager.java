// Stand-in for the host framework's BACnet device manager: a manager view of the devices under a BACnet network; nothing is drawn.
package com.tridium.bacnet.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BBacnetDeviceManager extends BAbstractManager
{
  public BBacnetDeviceManager() {}

  protected MgrModel makeModel() { return new BacnetDeviceModel(this); }
  protected MgrController makeController() { return new BacnetDeviceController(this); }
  /** A discovered device is added as one of the model's new types. */
  protected MgrLearn makeLearn()
  {
    return new MgrLearn(this) { public MgrTypeInfo[] toTypes(Object discovery) { return getModel().getNewTypes(); } };
  }

  public static final Type TYPE = Sys.loadType(BBacnetDeviceManager.class);
  public Type getType() { return TYPE; }
}
