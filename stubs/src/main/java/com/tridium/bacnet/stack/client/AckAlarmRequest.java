// Stand-in for the host framework's queued AcknowledgeAlarm request built from an alarm record of a remote object.
package com.tridium.bacnet.stack.client;

import com.tridium.bacnet.stack.BBacnetStack;
import java.util.logging.Logger;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

public class AckAlarmRequest implements Runnable
{
  public AckAlarmRequest(BAlarmRecord record) { this.record = record; }

  /** Sends the acknowledgement for the record's object and transition to the device named in its facets. */
  public void run()
  {
    try
    {
      BBacnetNetwork n = BBacnetNetwork.bacnet();
      BBacnetObjectIdentifier dev = id("deviceId");
      BBacnetObjectIdentifier obj = id("objectId");
      BBacnetAddress address = n.findDeviceAddress(dev);
      if (address == null || obj == null) return;
      String state = record.getSourceState().getTag();
      int transition = "normal".equals(state) ? 2 : "fault".equals(state) ? 1 : 0;
      ((BBacnetStack)n.getBacnetComm()).getClient().acknowledgeAlarm(address, obj, transition);
    }
    catch (Exception e)
    {
      Logger.getLogger("bacnet.client").warning("AcknowledgeAlarm failed: " + e);
    }
  }

  private BBacnetObjectIdentifier id(String facet)
  {
    BObject v = record.getAlarmFacet(facet);
    if (!(v instanceof BString)) return null;
    return (BBacnetObjectIdentifier)BBacnetObjectIdentifier.DEFAULT.decodeFromString(((BString)v).getString());
  }

  private final BAlarmRecord record;
}
