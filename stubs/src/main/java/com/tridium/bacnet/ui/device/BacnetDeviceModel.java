// Stand-in for the host framework's BACnet device manager model: lists the network's devices and offers the BACnet device types.
package com.tridium.bacnet.ui.device;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceModel extends MgrModel
{
  public BacnetDeviceModel(BBacnetDeviceManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BBacnetDevice.TYPE }; }

  /** The BACnet device type, then each registered device type of the modules. */
  public MgrTypeInfo[] getNewTypes()
  {
    Set<Type> types = new LinkedHashSet<>();
    types.add(BBacnetDevice.TYPE);
    for (TypeInfo t : Sys.getRegistry().getConcreteTypes(Sys.getRegistry().getType(BBacnetDevice.TYPE)))
      types.add(t.getTypeSpec().getResolvedType());
    return MgrTypeInfo.makeArray(types.toArray(new Type[0]));
  }
}
