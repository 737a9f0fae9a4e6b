// Stand-in for the host framework's BACnet stack: client layer over the in-memory devices, server layer, network layer.
package com.tridium.bacnet.stack;

import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.server.BBacnetServerLayer;
import java.util.Vector;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Forwards each read, write and event-information call unchanged to a client layer that it
 * creates, together with a server layer, when it is built.
 */
public class BBacnetStack extends BBacnetComm
{
  public BBacnetClientLayer getClient() { return client; }
  public BBacnetServerLayer getServer() { return server; }
  public static final javax.baja.sys.Property network = newProperty(0, new BBacnetNetworkLayer(), null);
  public BBacnetNetworkLayer getNetwork() { return (BBacnetNetworkLayer)get(network); }

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p) throws BacnetException
  {
    return client.readProperty(a, o, p);
  }

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int i) throws BacnetException
  {
    return client.readProperty(a, o, p, i);
  }

  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int i, byte[] v, int prio) throws BacnetException
  {
    client.writeProperty(a, o, p, i, v, prio);
  }

  public Vector getEventInformation(BBacnetAddress a, BBacnetObjectIdentifier last) throws BacnetException
  {
    return client.getEventInformation(a, last);
  }

  private final BBacnetClientLayer client = new BBacnetClientLayer(this);
  private final BBacnetServerLayer server = new BBacnetServerLayer(this);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStack.class);
}
