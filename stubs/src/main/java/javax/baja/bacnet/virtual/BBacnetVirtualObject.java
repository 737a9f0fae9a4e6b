// Stand-in for the host framework's BACnet virtual object: one object of the device, its properties as children.
package javax.baja.bacnet.virtual;

import com.tridium.bacnet.stack.client.DeviceStore;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

public class BBacnetVirtualObject extends BVirtualComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);

  public BBacnetVirtualObject() {}
  public BBacnetVirtualObject(BBacnetObjectIdentifier id) { setObjectId(id); }

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  void loadProperties(DeviceStore s) throws Exception
  {
    for (int id : s.propertyIds(getObjectId()))
    {
      String name = BBacnetPropertyIdentifier.tag(id);
      if (get(name) == null) add(name, new BBacnetVirtualProperty(id, s.read(getObjectId(), id, -1)));
      else ((BComplex)get(name)).set("value", s.read(getObjectId(), id, -1), null);
    }
  }

  /** The object's display facets; the stand-in's objects carry none of their own. */
  public javax.baja.sys.BFacets getFacets() { return javax.baja.sys.BFacets.NULL; }

  /** The device whose virtual gateway holds this object. */
  public javax.baja.bacnet.BBacnetDevice device()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetVirtualGateway) return ((BBacnetVirtualGateway)p).getDevice();
    // objects of a gateway's virtual space hang under its virtual root: the space names the gateway
    if (getVirtualSpace() != null && getVirtualSpace().getGateway() instanceof BBacnetVirtualGateway) return ((BBacnetVirtualGateway)getVirtualSpace().getGateway()).getDevice();
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualObject.class);
}
