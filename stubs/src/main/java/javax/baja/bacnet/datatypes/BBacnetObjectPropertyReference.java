// Stand-in for the host framework's BACnet object property reference (object, property, array index).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetObjectPropertyReference extends BStruct
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, -1, null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);

  public BBacnetObjectPropertyReference() {}
  public BBacnetObjectPropertyReference(BBacnetObjectIdentifier id, int propId, int index)
  {
    setObjectId(id);
    setInt(propertyId, propId, null);
    setInt(propertyArrayIndex, index, null);
  }

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  /**
   * Unlike the framework class, this stub has no setters for propertyId or propertyArrayIndex.
   */
  public int getPropertyId() { return getInt(propertyId); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectPropertyReference.class);
}
