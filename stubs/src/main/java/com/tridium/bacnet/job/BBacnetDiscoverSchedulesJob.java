// Stand-in for the host framework's BACnet schedule discovery job: a discovered schedule for each schedule and calendar object the device answers for.
package com.tridium.bacnet.job;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.DeviceStore;

/**
 * Climbs from the extension to the nearest device and adds a row for each object of two types; a
 * failed name read leaves the name empty.
 */
public class BBacnetDiscoverSchedulesJob extends BSimpleJob
{
  public BBacnetDiscoverSchedulesJob() {}
  public BBacnetDiscoverSchedulesJob(BComplex deviceExt) { this.ext = deviceExt; }

  public void run(Context cx) throws Exception
  {
    BBacnetDevice d = null;
    for (BComplex p = ext; p != null; p = p.getParent()) if (p instanceof BBacnetDevice) { d = (BBacnetDevice)p; break; }
    if (d == null) return;
    DeviceStore s = ((BBacnetStack)((BBacnetNetwork)d.getNetwork()).getBacnetComm()).getClient().getDeviceStore(d.getAddress());
    for (BBacnetObjectIdentifier id : s.getObjectIds())
    {
      if (id.getObjectType() != 6 && id.getObjectType() != 17) continue;
      BDiscoverySchedule ds = new BDiscoverySchedule();
      ds.set(BDiscoverySchedule.objectId, id);
      try { ds.set(BDiscoverySchedule.objectName, BString.make(String.valueOf(s.read(id, 77, -1)))); } catch (Exception e) { }
      add(null, ds);
    }
  }

  private BComplex ext;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverSchedulesJob.class);
}
