// Stand-in for the host framework's BACnet alarm device extension: routes alarm records of the device's
// objects to the station's alarm service and acknowledges them at the device.
package javax.baja.bacnet.alarm;

import com.tridium.bacnet.stack.client.AckAlarmRequest;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAlarmDeviceExt extends BDeviceExt
{
  /** Hands the record to the alarm service. */
  public void doRouteAlarm(BAlarmRecord record) throws Exception
  {
    ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(record);
  }

  /** Acknowledges the record: an AcknowledgeAlarm request goes to the device, then it is marked acked and routed again. */
  public BBoolean doAckAlarm(BAlarmRecord record)
  {
    new AckAlarmRequest(record).run();
    record.ackAlarm();
    try { ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(record); }
    catch (java.io.IOException e) { return BBoolean.FALSE; }
    return BBoolean.TRUE;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAlarmDeviceExt.class);
}
