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
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNotificationClass extends BBacnetObject
{
  public static final Property notificationClass = newProperty(0, BBacnetUnsigned.make(0L), pid(17, 2));
  public static final Property priority = newProperty(0, new BBacnetArray(), pid(86, -2));
  public static final Property ackRequired = newProperty(0, BBacnetBitString.make(new boolean[3]), pid(1, 8));
  public static final Property recipientList = newProperty(0, new BBacnetListOf(), pid(102, -3));

  public BBacnetNotificationClass()
  {
    set(objectType, BBacnetObjectType.notificationClass, null);
  }

  public BBacnetUnsigned getNotificationClass() { return (BBacnetUnsigned)get(notificationClass); }
  public BBacnetArray getPriority() { return (BBacnetArray)get(priority); }
  public BBacnetBitString getAckRequired() { return (BBacnetBitString)get(ackRequired); }
  public BBacnetListOf getRecipientList() { return (BBacnetListOf)get(recipientList); }

  public static final Action addDestination = newAction(0, new BBacnetDestination(), null);
  public static final Action removeDestination = newAction(0, new BBacnetDestination(), null);

  public void addDestination(BBacnetDestination d) { invoke(addDestination, d, null); }
  public void removeDestination(BBacnetDestination d) { invoke(removeDestination, d, null); }

  /** Adds a destination to the local recipient list. */
  public void doAddDestination(BBacnetDestination d)
  {
    List<BValue> l = getRecipientList().getElements();
    l.add(d.newCopy());
    getRecipientList().setElements(l);
  }

  /** Removes the equivalent destination from the local recipient list. */
  public void doRemoveDestination(BBacnetDestination d)
  {
    List<BValue> l = new ArrayList<>(getRecipientList().getElements());
    l.removeIf(v -> v.equivalent(d));
    getRecipientList().setElements(l);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotificationClass.class);
}
