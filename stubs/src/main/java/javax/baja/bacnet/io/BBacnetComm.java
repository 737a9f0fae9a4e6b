// Stand-in for the host framework's BACnet communications layer: confirmed services addressed to a device.
package javax.baja.bacnet.io;

import java.util.Vector;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetComm extends BComponent
{
  public abstract byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId)
    throws BacnetException;

  public abstract byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int index)
    throws BacnetException;

  public abstract void writeProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId,
                                     int index, byte[] value, int priority)
    throws BacnetException;

  /** GetEventInformation: the summaries (NEventSummary) of the device's objects not in normal state. */
  public abstract Vector getEventInformation(BBacnetAddress address, BBacnetObjectIdentifier lastReceived)
    throws BacnetException;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetComm.class);
}
