// Stand-in for the host framework's poll list entry: one object property of a device that a pollable wants read.
package javax.baja.bacnet.util;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class PollListEntry
{
  public PollListEntry(BBacnetObjectIdentifier objectId, int propertyId, BBacnetDevice device, BIBacnetPollable pollable)
  {
    this(objectId, propertyId, -1, device, pollable);
  }

  public PollListEntry(BBacnetObjectIdentifier objectId, int propertyId, int index, BBacnetDevice device, BIBacnetPollable pollable)
  {
    this.objectId = objectId;
    this.propertyId = propertyId;
    this.index = index;
    this.device = device;
    this.pollable = pollable;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return index; }
  public BBacnetDevice getDevice() { return device; }
  public BIBacnetPollable getPollable() { return pollable; }

  public String debugString() { return device + " " + objectId + "/" + propertyId + (index < 0 ? "" : "[" + index + "]"); }

  private final BBacnetObjectIdentifier objectId;
  private final int propertyId, index;
  private final BBacnetDevice device;
  private final BIBacnetPollable pollable;
}
