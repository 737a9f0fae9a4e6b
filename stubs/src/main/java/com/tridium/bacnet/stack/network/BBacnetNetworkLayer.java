// Stand-in for the host framework's BACnet network layer: the station's one (IP) port.
package com.tridium.bacnet.stack.network;

import com.tridium.bacnet.stack.BBacnetStack;

public class BBacnetNetworkLayer
{
  public BBacnetNetworkLayer(BBacnetStack stack) { port = new BNetworkPort(stack); }

  public BNetworkPort getIpPort() { return port; }

  /** The port that reaches a network number; the stand-in has one port for every network. */
  public BNetworkPort getPortByDNET(int networkNumber) { return port; }

  private final BNetworkPort port;
}
