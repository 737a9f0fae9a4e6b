// Stand-in for the host framework's base of BACnet history imports: the remote log object it imports.
package com.tridium.bacnet.history;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractBacnetHistory extends BHistoryImport
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractBacnetHistory.class);
}
