// Stand-in for the host framework's BACnet notification class object: number, priorities, ack-required bits and recipients.
package javax.baja.bacnet.config;

import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDestination;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNotificationClass extends BBacnetObject
{
  public static final Property notificationClass = newProperty(0, BBacnetUnsigned.make(0L), null);
  public static final Property priority = newProperty(0, new BBacnetArray(), null);
  public static final Property ackRequired = newProperty(0, BBacnetBitString.make(new boolean[3]), null);
  public static final Property recipientList = newProperty(0, new BBacnetListOf(), null);

  public BBacnetNotificationClass()
  {
    set(objectType, BBacnetObjectType.notificationClass, null);
  }

  public BBacnetUnsigned getNotificationClass() { return (BBacnetUnsigned)get(notificationClass); }
  public BBacnetArray getPriority() { return (BBacnetArray)get(priority); }
  public BBacnetBitString getAckRequired() { return (BBacnetBitString)get(ackRequired); }
  public BBacnetListOf getRecipientList() { return (BBacnetListOf)get(recipientList); }

  /** Adds a destination to the recipient list (locally; writing to the device is the caller's part). */
  public void addDestination(BBacnetDestination d)
  {
    List<BValue> l = getRecipientList().getElements();
    l.add(d.newCopy());
    getRecipientList().setElements(l);
  }

  /** Removes the equivalent destination from the recipient list. */
  public void removeDestination(BBacnetDestination d)
  {
    List<BValue> l = new ArrayList<>(getRecipientList().getElements());
    l.removeIf(v -> v.equivalent(d));
    getRecipientList().setElements(l);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotificationClass.class);
}
