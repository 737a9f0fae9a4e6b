// Stand-in for the host framework's BACnet AWS device.
package com.tridium.bacnetAws;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAwsDevice extends BBacnetDevice
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsDevice.class);
}
