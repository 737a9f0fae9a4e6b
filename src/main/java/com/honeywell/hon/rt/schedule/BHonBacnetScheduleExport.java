/*
 * The schedule export of the module's schedules: execute writes the supervisor schedule to the
 * device's schedule object, and readFromDevice (or the synchronous doReadFromDevice that
 * BacnetHelper.readScheduleNonAsync calls) reads the device's weekly schedule, schedule default and
 * date list back into the supervisor schedule.
 */
package com.honeywell.hon.rt.schedule;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(name = "readFromDevice")
public class BHonBacnetScheduleExport extends BBacnetScheduleExport
{
  public static final Action readFromDevice = newAction(0, null);

  public void readFromDevice() { invoke(readFromDevice, null, null); }

  /**
   * Reads the device's schedule object into the supervisor schedule on the calling thread. A
   * property the device does not hold leaves the matching slot as it is.
   */
  public void doReadFromDevice() throws Exception
  {
    BComponent schedule = getSupervisor();
    BBacnetDevice device = getBacnetDevice();
    if (schedule == null || device == null) return;
    for (int i = 0; i < SLOTS.length; i++)
    {
      BValue current = schedule.get(SLOTS[i]);
      if (current == null) continue;
      BValue read;
      try
      {
        byte[] encoded = client().readProperty(device.getAddress(), getObjectId(), IDS[i]);
        read = AsnUtil.fromAsn(encoded, current instanceof BStatusValue ? ((BStatusValue)current).getValueValue() : current);
      }
      catch (BacnetException e)
      {
        continue;
      }
      if (current instanceof BStatusValue)
      {
        BStatusValue sv = (BStatusValue)current.newCopy();
        sv.setValueValue(read);
        read = sv;
      }
      schedule.set(SLOTS[i], read);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetScheduleExport.class);
}
