// Stand-in for the host framework's BACnet trend log device extension (the device's history imports).
package com.tridium.bacnet.history;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTrendLogDeviceExt extends BHistoryDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTrendLogDeviceExt.class);
}
