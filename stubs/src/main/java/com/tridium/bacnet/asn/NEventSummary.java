// Stand-in for the host framework's GetEventInformation summary of one object in alarm.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BBacnetNotifyType;

/**
 * An immutable holder filled once by its constructor. The getters hand back the stored arrays and
 * bit strings as they are, and toString needs a non-null object id, event state and acknowledged
 * transitions.
 */
public class NEventSummary
{
  public NEventSummary(BBacnetObjectIdentifier objectId, BBacnetEventState eventState,
                       BBacnetBitString acknowledgedTransitions, BBacnetTimeStamp[] eventTimeStamps,
                       BBacnetNotifyType notifyType, BBacnetBitString eventEnable, int[] eventPriorities)
  {
    this.objectId = objectId;
    this.eventState = eventState;
    this.acknowledgedTransitions = acknowledgedTransitions;
    this.eventTimeStamps = eventTimeStamps;
    this.notifyType = notifyType;
    this.eventEnable = eventEnable;
    this.eventPriorities = eventPriorities;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public BBacnetEventState getEventState() { return eventState; }
  public BBacnetBitString getAcknowledgedTransitions() { return acknowledgedTransitions; }
  public BBacnetTimeStamp[] getEventTimeStamps() { return eventTimeStamps; }
  public BBacnetNotifyType getNotifyType() { return notifyType; }
  public BBacnetBitString getEventEnable() { return eventEnable; }
  public int[] getEventPriorities() { return eventPriorities; }

  public String toString()
  {
    return objectId + " " + eventState.getTag() + " acked=" + acknowledgedTransitions.encodeToString();
  }

  private final BBacnetObjectIdentifier objectId;
  private final BBacnetEventState eventState;
  private final BBacnetBitString acknowledgedTransitions;
  private final BBacnetTimeStamp[] eventTimeStamps;
  private final BBacnetNotifyType notifyType;
  private final BBacnetBitString eventEnable;
  private final int[] eventPriorities;
}
