// Stand-in for the host framework's BACnet device object property reference (adds the device id).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObjectPropertyReference extends BBacnetObjectPropertyReference
{
  public static final Property deviceId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

  public BBacnetDeviceObjectPropertyReference() {}

  public BBacnetDeviceObjectPropertyReference(BBacnetObjectIdentifier id, int propId, int index)
  {
    super(id, propId, index);
  }

  /**
   * This stub has no setDeviceId, while the framework class has one.
   */
  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObjectPropertyReference.class);
}
