// Stand-in for the host framework's BACnet Ows device manager controller.
package com.tridium.bacnetOws.ui.device;

import com.tridium.bacnet.ui.device.BacnetDeviceController;

public class BacnetOwsDeviceController extends BacnetDeviceController
{
  public BacnetOwsDeviceController(BBacnetOwsDeviceManager manager) { super(manager); }
}
