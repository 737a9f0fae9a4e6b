// Stand-in for the host framework's BACnet OWS network (another operator workstation flavour).
package com.tridium.bacnetOws;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetOwsNetwork extends BBacnetNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsNetwork.class);
}
