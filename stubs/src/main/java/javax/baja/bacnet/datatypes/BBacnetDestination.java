// Stand-in for the host framework's BACnet destination: one entry of a notification class recipient list.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This stub has no accessors for validDays, fromTime or toTime, while the framework class has a
 * getter and a setter for each of its properties.
 */
public class BBacnetDestination extends BStruct
{
  public static final Property validDays = newProperty(0, BBacnetBitString.make(new boolean[] {true, true, true, true, true, true, true}), null);
  public static final Property fromTime = newProperty(0, BBacnetTime.make(0, 0, 0, 0), null);
  public static final Property toTime = newProperty(0, BBacnetTime.make(23, 59, 59, 99), null);
  public static final Property recipient = newProperty(0, new BBacnetRecipient(), null);
  public static final Property processIdentifier = newProperty(0, BBacnetUnsigned.make(0L), null);
  public static final Property issueConfirmedNotifications = newProperty(0, false, null);
  public static final Property transitions = newProperty(0, BBacnetBitString.make(new boolean[] {true, true, true}), null);

  public BBacnetRecipient getRecipient() { return (BBacnetRecipient)get(recipient); }
  public void setRecipient(BBacnetRecipient v) { set(recipient, v, null); }
  public BBacnetUnsigned getProcessIdentifier() { return (BBacnetUnsigned)get(processIdentifier); }
  public void setProcessIdentifier(BBacnetUnsigned v) { set(processIdentifier, v, null); }
  public boolean getIssueConfirmedNotifications() { return getBoolean(issueConfirmedNotifications); }
  public void setIssueConfirmedNotifications(boolean v) { setBoolean(issueConfirmedNotifications, v, null); }
  public BBacnetBitString getTransitions() { return (BBacnetBitString)get(transitions); }
  public void setTransitions(BBacnetBitString v) { set(transitions, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDestination.class);
}
