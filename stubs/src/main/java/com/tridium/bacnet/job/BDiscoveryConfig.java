// Stand-in for the host framework's discovered configuration object row: object id, name and the device's values.
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryConfig extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property objectName = newProperty(0, "", null);
  public static final Property value = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);
  /** The type specs (";"-separated) a discovered object can be added as. */
  public static final Property typeSpecs = newProperty(0, "", null);
  public String getTypeSpecs() { return getString(typeSpecs); }

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public String getObjectName() { return getString(objectName); }
  public String getValue() { return getString(value); }
  public String getDescription() { return getString(description); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryConfig.class);
}
