// Stand-in for the host framework's BACnet point discovery job (the point manager's learn job):
// a discovery point for each object the device answers for, with its properties below it.
package com.tridium.bacnet.job;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.DeviceStore;

public class BBacnetDiscoverPointsJob extends BSimpleJob
{
  public BBacnetDiscoverPointsJob() {}
  public BBacnetDiscoverPointsJob(BBacnetDevice device) { this.device = device; }

  /** Adds a discovery point per device object, its other properties as discovery points below it. */
  public void run(Context cx) throws Exception
  {
    DeviceStore s = store();
    if (s == null) return;
    for (BBacnetObjectIdentifier id : s.getObjectIds())
    {
      BDiscoveryPoint p = point(s, id, 85);
      for (int pid : s.propertyIds(id)) if (pid != 85) p.add(null, point(s, id, pid));
      add(null, p);
    }
  }

  private static BDiscoveryPoint point(DeviceStore s, BBacnetObjectIdentifier id, int pid)
  {
    BDiscoveryPoint p = new BDiscoveryPoint();
    p.set(BDiscoveryPoint.objectId, id);
    p.set(BDiscoveryPoint.propertyIdentifier, javax.baja.sys.BInteger.make(pid));
    try { p.set(BDiscoveryPoint.objectName, javax.baja.sys.BString.make(String.valueOf(s.read(id, 77, -1)))); } catch (Exception e) { }
    try { BValue v = s.read(id, pid, -1); if (v != null) p.set(BDiscoveryPoint.value, javax.baja.sys.BString.make(v.toString())); } catch (Exception e) { }
    return p;
  }

  private DeviceStore store()
  {
    if (device == null || !(device.getNetwork() instanceof BBacnetNetwork)) return null;
    try { return ((BBacnetStack)((BBacnetNetwork)device.getNetwork()).getBacnetComm()).getClient().getDeviceStore(device.getAddress()); }
    catch (Exception e) { return null; }
  }

  /** Whether the device's object has a priority array. */
  public BBoolean checkForPriorityArray(BBacnetObjectIdentifier id)
  {
    DeviceStore s = store();
    try { return BBoolean.make(s != null && s.read(id, 87, -1) != null); } catch (Exception e) { return BBoolean.FALSE; }
  }

  /** Facets for a discovered object: the device's units, texts or states are not learned here. */
  public BFacets discoverFacets(BBacnetObjectIdentifier id) { return BFacets.NULL; }

  private BBacnetDevice device;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverPointsJob.class);
}
