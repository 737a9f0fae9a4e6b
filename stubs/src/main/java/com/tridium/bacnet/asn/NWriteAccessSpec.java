// Stand-in for the host framework's write access specification of WritePropertyMultiple.
package com.tridium.bacnet.asn;

import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class NWriteAccessSpec
{
  public NWriteAccessSpec(BBacnetObjectIdentifier id) { objectId = id; }

  public void addPropertyValue(int propertyId, byte[] value) { addPropertyValue(propertyId, -1, value, -1); }

  public void addPropertyValue(int propertyId, int index, byte[] value, int priority)
  {
    values.add(new Object[] {propertyId, index, value, priority});
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  /** Each entry: property id, array index, encoded value, priority. */
  public List<Object[]> getListOfPropertyValues() { return values; }

  private final BBacnetObjectIdentifier objectId;
  private final List<Object[]> values = new ArrayList<>();
}
