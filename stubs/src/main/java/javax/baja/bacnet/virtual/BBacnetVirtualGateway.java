// Stand-in for the host framework's BACnet virtual gateway: a virtual object for each object of the device,
// with a virtual property for each of its properties, read from the device through the stack.
package javax.baja.bacnet.virtual;

import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.DeviceStore;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;

public class BBacnetVirtualGateway extends BVirtualGateway
{
  public BBacnetDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  DeviceStore store() throws Exception
  {
    BBacnetDevice d = getDevice();
    return ((BBacnetStack)((BBacnetNetwork)d.getNetwork()).getBacnetComm()).getClient().getDeviceStore(d.getAddress());
  }

  /** Gateways start with their device; a stopped one stays stopped. */
  public void start() {}

  /** Loads the children every time: the device's object list is read again, objects already loaded stay. */
  public void loadVirtualSlots(BVirtualComponent parent)
  {
    if (parent != null) loadVirtualChildren(parent);
  }

  /** The root gets one virtual object per device object, named type_instance; an object gets its properties. */
  protected void loadVirtualChildren(BVirtualComponent parent)
  {
    try
    {
      if (parent instanceof BBacnetVirtualObject) { ((BBacnetVirtualObject)parent).loadProperties(store()); return; }
      if (parent.getParent() != null) return;
      DeviceStore s = store();
      for (BBacnetObjectIdentifier id : s.getObjectIds())
      {
        String name = BBacnetObjectType.tag(id.getObjectType()) + "_" + id.getInstanceNumber();
        if (parent.get(name) == null) parent.add(name, new BBacnetVirtualObject(id));
      }
    }
    catch (Exception e)
    {
      java.util.logging.Logger.getLogger("bacnet.virtual").fine("loadVirtualSlots: " + e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualGateway.class);
}
