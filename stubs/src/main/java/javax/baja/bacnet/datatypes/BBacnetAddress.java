// Stand-in for the host framework's BACnet address: network number, address type and MAC bytes.
package javax.baja.bacnet.datatypes;

import java.util.Arrays;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAddress extends BStruct
{
  public static final Property addressType = newProperty(0, 0, null);
  public static final Property networkNumber = newProperty(0, 0, null);
  public static final Property macAddress = newProperty(0, BBacnetOctetString.DEFAULT, null);

  public BBacnetAddress() {}

  public BBacnetAddress(int net, BBacnetOctetString mac)
  {
    setNetworkNumber(net);
    setMacAddress(mac);
  }

  public BBacnetAddress(int net, byte[] mac) { this(net, BBacnetOctetString.make(mac)); }

  public int getAddressType() { return getInt(addressType); }
  public void setAddressType(int v) { setInt(addressType, v, null); }
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }
  public BBacnetOctetString getMacAddress() { return (BBacnetOctetString)get(macAddress); }
  public void setMacAddress(BBacnetOctetString v) { set(macAddress, v, null); }

  public boolean equals(int net, byte[] mac)
  {
    return getNetworkNumber() == net && Arrays.equals(getMacAddress().getBytes(), mac);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BBacnetAddress)) return false;
    BBacnetAddress a = (BBacnetAddress)o;
    return equals(a.getNetworkNumber(), a.getMacAddress().getBytes());
  }

  public int hashCode() { return getNetworkNumber() * 31 + getMacAddress().hashCode(); }

  public String toString() { return getNetworkNumber() + ":" + getMacAddress().encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);
}
