// Stand-in for the host framework's BACnet device manager controller: the manager's commands.
package com.tridium.bacnet.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class BacnetDeviceController extends MgrController
{
  public BacnetDeviceController(BBacnetDeviceManager manager) { super(manager); }
}
