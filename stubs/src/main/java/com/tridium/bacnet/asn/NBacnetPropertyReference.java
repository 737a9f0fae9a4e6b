// Stand-in for the host framework's property reference of a ReadPropertyMultiple request.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.io.PropertyReference;

/**
 * Holds a property id plus an array index; a negative index prints without brackets.
 */
public class NBacnetPropertyReference implements PropertyReference
{
  public NBacnetPropertyReference(int propertyId) { this(propertyId, NOT_USED); }
  public NBacnetPropertyReference(int propertyId, int index) { this.propertyId = propertyId; this.index = index; }
  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return index; }
  public String toString() { return propertyId + (index < 0 ? "" : "[" + index + "]"); }
  private final int propertyId, index;
}
