// Stand-in for the host framework's BACnet Ows device manager: the device manager of a BACnet Ows network.
package com.tridium.bacnetOws.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;

public class BBacnetOwsDeviceManager extends BBacnetDeviceManager
{
  public BBacnetOwsDeviceManager() {}

  protected MgrController makeController() { return new BacnetOwsDeviceController(this); }

  public static final Type TYPE = Sys.loadType(BBacnetOwsDeviceManager.class);
  public Type getType() { return TYPE; }
}
