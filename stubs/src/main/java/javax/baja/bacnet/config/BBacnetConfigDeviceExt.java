// Stand-in for the host framework's BACnet config device extension: the device object and other configuration objects.
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BIBacnetObjectContainer;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetConfigDeviceExt extends BDeviceExt implements BIBacnetObjectContainer
{
  public static final Property deviceObject = newProperty(0, new BBacnetDeviceObject(), null);

  public BBacnetDeviceObject getDeviceObject() { return (BBacnetDeviceObject)get(deviceObject); }
  public void setDeviceObject(BBacnetDeviceObject v) { set(deviceObject, v, null); }

  public BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  /** The configuration object with that identifier, searched through sub-folders. */
  public BBacnetObject lookupBacnetObject(BBacnetObjectIdentifier id) { return lookup(this, id); }

  private static BBacnetObject lookup(BComponent c, BBacnetObjectIdentifier id)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetObject && ((BBacnetObject)k).getObjectId().equals(id)) return (BBacnetObject)k;
      BBacnetObject o = lookup(k, id);
      if (o != null) return o;
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetConfigDeviceExt.class);
}
