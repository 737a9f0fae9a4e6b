// Stand-in for the host framework's BACnet network port: the station's own address and its poll service.
package com.tridium.bacnet.stack.network;

import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.BBacnetStack;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkPort extends BComponent
{
  public BNetworkPort() { this(null); }
  public BNetworkPort(BBacnetStack stack) { poll = new BBacnetPoll(stack); }

  /** The station's address on this port: network 0, MAC 127.0.0.1:47808. */
  public BBacnetAddress getAddress()
  {
    BBacnetAddress a = new BBacnetAddress(0, new byte[] {127, 0, 0, 1, (byte)0xBA, (byte)0xC0});
    a.setAddressType(1);
    return a;
  }

  public int getNetworkNumber() { return 0; }

  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(javax.baja.sys.Flags.READONLY, "", null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void enable() { setEnabled(true); }
  public void disable() { setEnabled(false); }
  public BBacnetPoll getPollService() { return poll; }

  private final BBacnetPoll poll;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPort.class);
}
