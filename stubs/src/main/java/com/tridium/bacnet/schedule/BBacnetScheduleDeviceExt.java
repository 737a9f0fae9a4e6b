// Stand-in for the host framework's BACnet schedule device extension: schedule exports and imports of a device.
package com.tridium.bacnet.schedule;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleDeviceExt extends BScheduleDeviceExt
{
  /** The export (searched through the whole extension) of that object. */
  public BBacnetScheduleExport lookupExport(BBacnetObjectIdentifier id) { return find(this, id); }

  private static BBacnetScheduleExport find(BComponent c, BBacnetObjectIdentifier id)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetScheduleExport && ((BBacnetScheduleExport)k).getObjectId().equals(id)) return (BBacnetScheduleExport)k;
      BBacnetScheduleExport e = find(k, id);
      if (e != null) return e;
    }
    return null;
  }

  /** The local schedule that stands for the remote object: the supervisor of its export, or null. */
  public BObject lookupBacnetObject(BBacnetObjectIdentifier id, int a, int b, String c)
  {
    BBacnetScheduleExport e = lookupExport(id);
    if (e == null) return null;
    BOrd ord = e.getSupervisorOrd();
    if (ord == null || ord.isNull()) return null;
    try { return ord.get(this); }
    catch (Exception ex) { return null; }
  }

  /** Runs a schedule discovery of the device and returns the finished job's ord. */
  public javax.baja.naming.BOrd submitScheduleDiscoveryJob()
  {
    com.tridium.bacnet.job.BBacnetDiscoverSchedulesJob job = new com.tridium.bacnet.job.BBacnetDiscoverSchedulesJob(this);
    return job.submit(null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDeviceExt.class);
}
