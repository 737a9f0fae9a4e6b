// Stand-in for the host framework's BACnet virtual property: a property id and the value read from the device.
package javax.baja.bacnet.virtual;

import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

public class BBacnetVirtualProperty extends BVirtualComponent
{
  public static final Property propertyId = newProperty(0, -1, null);

  public BBacnetVirtualProperty() {}

  public BBacnetVirtualProperty(int id, BValue value)
  {
    setInt(propertyId, id, null);
    add("value", value == null ? BString.make("") : value.newCopy());
  }

  public int getPropertyId() { return getInt(propertyId); }
  public BValue getValue() { return get("value"); }

  /** The virtual object this property belongs to. */
  public BBacnetVirtualObject object() { return getParent() instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)getParent() : null; }

  public javax.baja.bacnet.BBacnetDevice device() { BBacnetVirtualObject o = object(); return o == null ? null : o.device(); }

  public void setValue(BValue v) { setValue(v, null); }

  /** Action writing its argument to the device's property. */
  public static final javax.baja.sys.Action set = newAction(0, BString.DEFAULT, null);
  public void doSet(BValue v, javax.baja.sys.Context cx) { setValue(v, cx); }

  /** Writes the value to the device's property, then holds it. */
  public void setValue(BValue v, javax.baja.sys.Context cx)
  {
    BBacnetVirtualObject o = object();
    BComplex p = o == null ? null : o.getParent();
    while (p != null && !(p instanceof BBacnetVirtualGateway)) p = p.getParent();
    // objects of a gateway's virtual space hang under its virtual root: the space names the gateway
    if (p == null && o != null && o.getVirtualSpace() != null) p = o.getVirtualSpace().getGateway();
    if (p instanceof BBacnetVirtualGateway)
    {
      try { ((BBacnetVirtualGateway)p).store().write(o.getObjectId(), getPropertyId(), -1, v, 16); }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e.toString()); }
    }
    set("value", v.newCopy(), cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualProperty.class);
}
