// Stand-in for the host framework's BACnet/IP link of a network port: the adapter it binds and its UDP port.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpLink extends BComponent
{
  public static final Property adapter = newProperty(0, BIpAdapter.loopback, null);
  public static final Property udpPort = newProperty(0, 47808, null);

  public BIpAdapter getAdapter() { return (BIpAdapter)get(adapter); }
  public int getUdpPort() { return getInt(udpPort); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpLink.class);
}
