// Stand-in for the host framework's BACnet setpoint reference: an optional reference to the object property holding a setpoint.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetSetpointReference extends BStruct implements BIBacnetDataType
{
  public static final Property reference = newProperty(0, new BBacnetObjectPropertyReference(), null);

  public BBacnetSetpointReference() {}

  public BBacnetObjectPropertyReference getReference() { return (BBacnetObjectPropertyReference)get(reference); }
  public void setReference(BBacnetObjectPropertyReference v) { set(reference, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetSetpointReference.class);
}
