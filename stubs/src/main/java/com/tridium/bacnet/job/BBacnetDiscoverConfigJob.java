// Stand-in for the host framework's BACnet configuration discovery job: reads the device's object list and adds a
// BDiscoveryConfig row (id and name read from the device, the types it can be added as) for each object that doForId accepts.
package com.tridium.bacnet.job;

import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.DeviceStore;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.config.BBacnetEventEnrollment;
import javax.baja.bacnet.config.BBacnetNotificationClass;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BSimpleJob;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverConfigJob extends BSimpleJob
{
  public BBacnetDiscoverConfigJob() {}
  public BBacnetDiscoverConfigJob(BBacnetConfigDeviceExt ext) { this.ext = ext; }

  /** Whether an object of the list becomes a row. */
  protected boolean doForId(BBacnetObjectIdentifier id) { return true; }

  public void run(Context cx) throws Exception
  {
    if (ext == null) throw new IllegalStateException("no device");
    BBacnetDevice d = ext.device();
    DeviceStore s = ((BBacnetStack)((BBacnetNetwork)d.getNetwork()).getBacnetComm()).getClient().getDeviceStore(d.getAddress());
    int n = 0;
    for (BBacnetObjectIdentifier id : s.getObjectIds())
    {
      if (!doForId(id)) continue;
      BDiscoveryConfig row = new BDiscoveryConfig();
      row.set(BDiscoveryConfig.objectId, id, null);
      row.setString(BDiscoveryConfig.objectName, text(s, id, 77), null);
      row.setString(BDiscoveryConfig.value, text(s, id, 85), null);
      row.setString(BDiscoveryConfig.description, text(s, id, 28), null);
      row.setString(BDiscoveryConfig.typeSpecs, typeSpecs(id.getObjectType()), null);
      add("obj" + (n++), row);
    }
  }

  /** The registered concrete types (";"-separated) of the configuration object class of an object type, or "" for a type with none. */
  static String typeSpecs(int objectType)
  {
    Type base = objectType == 8 ? BBacnetDeviceObject.TYPE : objectType == 9 ? BBacnetEventEnrollment.TYPE
      : objectType == 15 ? BBacnetNotificationClass.TYPE : null;
    if (base == null) return "";
    StringBuilder specs = new StringBuilder();
    for (TypeInfo t : Sys.getRegistry().getConcreteTypes(Sys.getRegistry().getType(base)))
      specs.append(specs.length() == 0 ? "" : ";").append(t.getTypeSpec());
    return specs.toString();
  }

  private static String text(DeviceStore s, BBacnetObjectIdentifier id, int pid)
  {
    try { return String.valueOf(s.read(id, pid, -1)); }
    catch (Exception e) { return ""; }
  }

  private BBacnetConfigDeviceExt ext;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverConfigJob.class);
}
