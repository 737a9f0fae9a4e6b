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
  public BNetworkPort() {}

  /** The station's address on this port: network 0, MAC 127.0.0.1:47808. */
  public BBacnetAddress getAddress()
  {
    BBacnetAddress a = new BBacnetAddress(0, new byte[] {127, 0, 0, 1, (byte)0xBA, (byte)0xC0});
    a.setAddressType(1);
    return a;
  }

  public int getNetworkNumber() { return getInt(networkNumber); }

  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(javax.baja.sys.Flags.READONLY, javax.baja.status.BStatus.ok, null);
  public static final Property faultCause = newProperty(javax.baja.sys.Flags.READONLY, "", null);
  public static final Property networkNumber = newProperty(0, 0, null);
  public static final Property link = newProperty(0, new BIpLink(), null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void enable() { setEnabled(true); }
  public void disable() { setEnabled(false); }
  /** The poll service of the stack that holds this port (made on first use, once the port sits in its stack). */
  public synchronized BBacnetPoll getPollService()
  {
    if (poll == null)
    {
      javax.baja.sys.BComplex p = getParent();
      while (p != null && !(p instanceof BBacnetStack)) p = p.getParent();
      poll = new BBacnetPoll((BBacnetStack)p);
    }
    return poll;
  }

  private BBacnetPoll poll;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPort.class);
}
