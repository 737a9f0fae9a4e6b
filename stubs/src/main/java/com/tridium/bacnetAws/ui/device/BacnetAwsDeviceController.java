// Stand-in for the host framework's BACnet Aws device manager controller.
package com.tridium.bacnetAws.ui.device;

import com.tridium.bacnet.ui.device.BacnetDeviceController;

public class BacnetAwsDeviceController extends BacnetDeviceController
{
  public BacnetAwsDeviceController(BBacnetAwsDeviceManager manager) { super(manager); }
}
