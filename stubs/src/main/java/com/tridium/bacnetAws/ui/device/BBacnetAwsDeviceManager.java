// Stand-in for the host framework's BACnet Aws device manager: the device manager of a BACnet Aws network.
package com.tridium.bacnetAws.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;

public class BBacnetAwsDeviceManager extends BBacnetDeviceManager
{
  public BBacnetAwsDeviceManager() {}

  protected MgrController makeController() { return new BacnetAwsDeviceController(this); }

  public static final Type TYPE = Sys.loadType(BBacnetAwsDeviceManager.class);
  public Type getType() { return TYPE; }
}
