// Stand-in for the host framework's local BACnet device: the station's own device identity on the network.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetDevice extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 1000), null);
  public static final Property characterSet = newProperty(0, BCharacterSetEncoding.ansiX34, null);
  public static final Property maxAPDULengthAccepted = newProperty(0, 1476, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public BCharacterSetEncoding getCharacterSet() { return (BCharacterSetEncoding)get(characterSet); }
  public void setCharacterSet(BCharacterSetEncoding v) { set(characterSet, v, null); }
  public int getMaxAPDULengthAccepted() { return getInt(maxAPDULengthAccepted); }
  public static final Property faultCause = newProperty(javax.baja.sys.Flags.READONLY, "", null);
  public String getFaultCause() { return getString(faultCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBacnetDevice.class);
}
