// Stand-in for the host framework's BACnet event enrollment object of a device's config.
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEventEnrollment extends BBacnetObject
{
  public BBacnetEventEnrollment() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEventEnrollment.class);
}
