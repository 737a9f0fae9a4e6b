// Stand-in for the host framework's BACnet event handler: per-transition buffers of the alarm records routed for remote objects.
package com.tridium.bacnet.stack.server;

import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEventHandler extends BComponent
{
  public BHashedEventBuffer getToOffnormalBuffer() { return toOffnormal; }
  public BHashedEventBuffer getToFaultBuffer() { return toFault; }
  public BHashedEventBuffer getToNormalBuffer() { return toNormal; }
  public BComponent getEventSummaries() { return eventSummaries; }

  /** Name of the alarm class for event summaries that match no notification class. */
  public String getEventSummaryAlarmClass() { return "defaultAlarmClass"; }

  /** Buffer of an event state: 0 normal, 1 fault, else offnormal. */
  private BHashedEventBuffer buffer(int eventState)
  {
    return eventState == 0 ? toNormal : eventState == 1 ? toFault : toOffnormal;
  }

  public void putRecordToEventBuffer(int eventState, BBacnetObjectIdentifier device, BBacnetObjectIdentifier object,
                                     long processId, BAlarmRecord record)
  {
    buffer(eventState).put(BHashedEventBuffer.key(device, object, processId), record.getUuid());
  }

  /** The alarm record last buffered for the key, from the alarm database; removed from the buffer when asked. */
  public BAlarmRecord getRecordFromEventBuffer(int eventState, BBacnetObjectIdentifier device, BBacnetObjectIdentifier object,
                                               long processId, boolean remove)
  {
    String key = BHashedEventBuffer.key(device, object, processId);
    BHashedEventBuffer buf = buffer(eventState);
    javax.baja.util.BUuid uuid = buf.lookup(key);
    if (uuid == null) return null;
    if (remove) buf.removeKey(key);
    try
    {
      BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      AlarmSpaceConnection c = service.getAlarmDb().getDbConnection(null);
      return c.getRecord(uuid);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private final BHashedEventBuffer toOffnormal = new BHashedEventBuffer();
  private final BHashedEventBuffer toFault = new BHashedEventBuffer();
  private final BHashedEventBuffer toNormal = new BHashedEventBuffer();
  private final BComponent eventSummaries = new BComponent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventHandler.class);
}
