// Stand-in for the host framework's BACnet device object: vendor, model and the services the device supports.
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObject extends BBacnetObject
{
  public static final Property vendorIdentifier = newProperty(0, BBacnetUnsigned.make(0L), pid(120, 2));
  public static final Property modelName = newProperty(0, "", pid(70, 7));
  public static final Property timeOfDeviceRestart = newProperty(0, new javax.baja.bacnet.datatypes.BBacnetTimeStamp(), pid(203, -1));
  public static final Property protocolServicesSupported = newProperty(0, BBacnetBitString.make(new boolean[0]), pid(97, 8));

  /** The device's identifier until one of its own is set. */
  public javax.baja.bacnet.datatypes.BBacnetObjectIdentifier getObjectId()
  {
    javax.baja.bacnet.datatypes.BBacnetObjectIdentifier id = super.getObjectId();
    return !id.isValue() && device() != null ? device().getObjectId() : id;
  }

  public BBacnetUnsigned getVendorIdentifier() { return (BBacnetUnsigned)get(vendorIdentifier); }
  public String getModelName() { return getString(modelName); }
  public BBacnetBitString getProtocolServicesSupported() { return (BBacnetBitString)get(protocolServicesSupported); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
}
