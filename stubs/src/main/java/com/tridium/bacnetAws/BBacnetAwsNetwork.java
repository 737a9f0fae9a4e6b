// Stand-in for the host framework's BACnet AWS network (an operator workstation flavour of the BACnet network).
package com.tridium.bacnetAws;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAwsNetwork extends BBacnetNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsNetwork.class);
}
