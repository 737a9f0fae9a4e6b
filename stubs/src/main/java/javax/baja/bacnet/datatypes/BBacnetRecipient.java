// Stand-in for the host framework's BACnet recipient: a device identifier or an address.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetRecipient extends BStruct
{
  public static final Property device = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property address = newProperty(0, new BBacnetAddress(), null);

  public BBacnetRecipient() {}
  public BBacnetRecipient(BBacnetObjectIdentifier id) { setDevice(id); }
  public BBacnetRecipient(BBacnetAddress a) { setAddress(a); }

  public BBacnetObjectIdentifier getDevice() { return (BBacnetObjectIdentifier)get(device); }
  public void setDevice(BBacnetObjectIdentifier v) { set(device, v, null); }
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetRecipient.class);
}
