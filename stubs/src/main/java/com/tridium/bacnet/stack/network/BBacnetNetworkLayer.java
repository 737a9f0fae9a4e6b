// Stand-in for the host framework's BACnet network layer: the station's one (IP) port.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetworkLayer extends BComponent
{
  public static final Property ipPort = newProperty(0, new BNetworkPort(), null);

  public BNetworkPort getIpPort() { return (BNetworkPort)get(ipPort); }

  /** The port that reaches a network number; the stand-in has one port for every network. */
  public BNetworkPort getPortByDNET(int networkNumber) { return getIpPort(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetworkLayer.class);
}
