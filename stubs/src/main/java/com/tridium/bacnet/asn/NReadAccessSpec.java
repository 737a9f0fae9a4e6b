// Stand-in for the host framework's read access specification: an object and the property references to read.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.PropertyReference;

/**
 * Wraps each property id in a reference with no array index; a null id array gives no references.
 */
public class NReadAccessSpec
{
  public NReadAccessSpec(BBacnetObjectIdentifier id, int propertyId) { this(id, new int[] {propertyId}); }

  public NReadAccessSpec(BBacnetObjectIdentifier id, int[] propertyIds)
  {
    objectId = id;
    refs = new PropertyReference[propertyIds == null ? 0 : propertyIds.length];
    for (int i = 0; i < refs.length; i++) refs[i] = new NBacnetPropertyReference(propertyIds[i]);
  }

  public NReadAccessSpec(BBacnetObjectIdentifier id, PropertyReference[] refs) { objectId = id; this.refs = refs; }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public PropertyReference[] getListOfPropertyReferences() { return refs; }

  private final BBacnetObjectIdentifier objectId;
  private final PropertyReference[] refs;
}
