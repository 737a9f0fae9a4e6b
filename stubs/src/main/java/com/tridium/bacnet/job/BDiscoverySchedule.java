// Stand-in for the host framework's discovered BACnet schedule or calendar object.
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Three slots with plain getters and no setters of its own.
 */
public class BDiscoverySchedule extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property objectName = newProperty(0, "", null);
  public static final Property dataType = newProperty(0, "", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public String getObjectName() { return getString(objectName); }
  public String getDataType() { return getString(dataType); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoverySchedule.class);
}
