// Stand-in for the host framework's BACnet property identifier enumeration (standard property ids).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only some standard property identifiers are defined in this stub, with gaps between the ordinals
 * such as 2, 3, 5 and 9 to 11, while the framework's enumeration also defines the standard
 * identifiers in those gaps.
 */
public final class BBacnetPropertyIdentifier extends BFrozenEnum
{
  public static final int ALL = 8;
  public static final int OPTIONAL = 80;
  public static final int PRESENT_VALUE = 85;
  public static final int PRIORITY_ARRAY = 87;
  public static final int REQUIRED = 105;

  public static final BBacnetPropertyIdentifier ackedTransitions = new BBacnetPropertyIdentifier(0);
  public static final BBacnetPropertyIdentifier ackRequired = new BBacnetPropertyIdentifier(1);
  public static final BBacnetPropertyIdentifier activeText = new BBacnetPropertyIdentifier(4);
  public static final BBacnetPropertyIdentifier alarmValue = new BBacnetPropertyIdentifier(6);
  public static final BBacnetPropertyIdentifier alarmValues = new BBacnetPropertyIdentifier(7);
  public static final BBacnetPropertyIdentifier all = new BBacnetPropertyIdentifier(8);
  public static final BBacnetPropertyIdentifier firmwareRevision = new BBacnetPropertyIdentifier(12);
  public static final BBacnetPropertyIdentifier changeOfStateCount = new BBacnetPropertyIdentifier(15);
  public static final BBacnetPropertyIdentifier notificationClass = new BBacnetPropertyIdentifier(17);
  public static final BBacnetPropertyIdentifier controlledVariableReference = new BBacnetPropertyIdentifier(19);
  public static final BBacnetPropertyIdentifier deadband = new BBacnetPropertyIdentifier(25);
  public static final BBacnetPropertyIdentifier description = new BBacnetPropertyIdentifier(28);
  public static final BBacnetPropertyIdentifier deviceType = new BBacnetPropertyIdentifier(31);
  public static final BBacnetPropertyIdentifier effectivePeriod = new BBacnetPropertyIdentifier(32);
  public static final BBacnetPropertyIdentifier elapsedActiveTime = new BBacnetPropertyIdentifier(33);
  public static final BBacnetPropertyIdentifier eventEnable = new BBacnetPropertyIdentifier(35);
  public static final BBacnetPropertyIdentifier eventState = new BBacnetPropertyIdentifier(36);
  public static final BBacnetPropertyIdentifier eventType = new BBacnetPropertyIdentifier(37);
  public static final BBacnetPropertyIdentifier exceptionSchedule = new BBacnetPropertyIdentifier(38);
  public static final BBacnetPropertyIdentifier highLimit = new BBacnetPropertyIdentifier(45);
  public static final BBacnetPropertyIdentifier inactiveText = new BBacnetPropertyIdentifier(46);
  public static final BBacnetPropertyIdentifier limitEnable = new BBacnetPropertyIdentifier(52);
  public static final BBacnetPropertyIdentifier listOfObjectPropertyReferences = new BBacnetPropertyIdentifier(54);
  public static final BBacnetPropertyIdentifier lowLimit = new BBacnetPropertyIdentifier(59);
  public static final BBacnetPropertyIdentifier manipulatedVariableReference = new BBacnetPropertyIdentifier(60);
  public static final BBacnetPropertyIdentifier maxApduLengthAccepted = new BBacnetPropertyIdentifier(62);
  public static final BBacnetPropertyIdentifier maxPresValue = new BBacnetPropertyIdentifier(65);
  public static final BBacnetPropertyIdentifier minPresValue = new BBacnetPropertyIdentifier(69);
  public static final BBacnetPropertyIdentifier modelName = new BBacnetPropertyIdentifier(70);
  public static final BBacnetPropertyIdentifier notifyType = new BBacnetPropertyIdentifier(72);
  public static final BBacnetPropertyIdentifier numberOfStates = new BBacnetPropertyIdentifier(74);
  public static final BBacnetPropertyIdentifier objectIdentifier = new BBacnetPropertyIdentifier(75);
  public static final BBacnetPropertyIdentifier objectList = new BBacnetPropertyIdentifier(76);
  public static final BBacnetPropertyIdentifier objectName = new BBacnetPropertyIdentifier(77);
  public static final BBacnetPropertyIdentifier objectType = new BBacnetPropertyIdentifier(79);
  public static final BBacnetPropertyIdentifier optional = new BBacnetPropertyIdentifier(80);
  public static final BBacnetPropertyIdentifier outOfService = new BBacnetPropertyIdentifier(81);
  public static final BBacnetPropertyIdentifier polarity = new BBacnetPropertyIdentifier(84);
  public static final BBacnetPropertyIdentifier presentValue = new BBacnetPropertyIdentifier(85);
  public static final BBacnetPropertyIdentifier priority = new BBacnetPropertyIdentifier(86);
  public static final BBacnetPropertyIdentifier priorityArray = new BBacnetPropertyIdentifier(87);
  public static final BBacnetPropertyIdentifier priorityForWriting = new BBacnetPropertyIdentifier(88);
  public static final BBacnetPropertyIdentifier protocolServicesSupported = new BBacnetPropertyIdentifier(97);
  public static final BBacnetPropertyIdentifier recipientList = new BBacnetPropertyIdentifier(102);
  public static final BBacnetPropertyIdentifier reliability = new BBacnetPropertyIdentifier(103);
  public static final BBacnetPropertyIdentifier relinquishDefault = new BBacnetPropertyIdentifier(104);
  public static final BBacnetPropertyIdentifier required = new BBacnetPropertyIdentifier(105);
  public static final BBacnetPropertyIdentifier setpointReference = new BBacnetPropertyIdentifier(109);
  public static final BBacnetPropertyIdentifier stateText = new BBacnetPropertyIdentifier(110);
  public static final BBacnetPropertyIdentifier statusFlags = new BBacnetPropertyIdentifier(111);
  public static final BBacnetPropertyIdentifier systemStatus = new BBacnetPropertyIdentifier(112);
  public static final BBacnetPropertyIdentifier timeDelay = new BBacnetPropertyIdentifier(113);
  public static final BBacnetPropertyIdentifier units = new BBacnetPropertyIdentifier(117);
  public static final BBacnetPropertyIdentifier vendorIdentifier = new BBacnetPropertyIdentifier(120);
  public static final BBacnetPropertyIdentifier vendorName = new BBacnetPropertyIdentifier(121);
  public static final BBacnetPropertyIdentifier weeklySchedule = new BBacnetPropertyIdentifier(123);
  public static final BBacnetPropertyIdentifier eventTimeStamps = new BBacnetPropertyIdentifier(130);
  public static final BBacnetPropertyIdentifier logBuffer = new BBacnetPropertyIdentifier(131);
  public static final BBacnetPropertyIdentifier logDeviceObjectProperty = new BBacnetPropertyIdentifier(132);
  public static final BBacnetPropertyIdentifier recordCount = new BBacnetPropertyIdentifier(141);
  public static final BBacnetPropertyIdentifier scheduleDefault = new BBacnetPropertyIdentifier(174);
  public static final BBacnetPropertyIdentifier timeOfDeviceRestart = new BBacnetPropertyIdentifier(203);

  private BBacnetPropertyIdentifier(int ordinal) { super(ordinal); }

  public static final BBacnetPropertyIdentifier DEFAULT = ackedTransitions;

  public static BBacnetPropertyIdentifier make(int ordinal) { return (BBacnetPropertyIdentifier)ackedTransitions.getRange().get(ordinal, false); }
  public static BBacnetPropertyIdentifier make(String tag) { return (BBacnetPropertyIdentifier)ackedTransitions.getRange().get(tag); }

  public static String tag(int ordinal) { return EnumTags.tag(BBacnetPropertyIdentifier.class, ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPropertyIdentifier.class);
}
