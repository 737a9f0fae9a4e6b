// Stand-in for the host framework's BACnet object type enumeration (standard object types).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only some standard object types are defined in this stub, with gaps such as 31 to 39 and 41 to
 * 44, while the framework's enumeration also names the standard types that fall in those gaps.
 */
public final class BBacnetObjectType extends BFrozenEnum
{
  public static final BBacnetObjectType analogInput = new BBacnetObjectType(0);
  public static final BBacnetObjectType analogOutput = new BBacnetObjectType(1);
  public static final BBacnetObjectType analogValue = new BBacnetObjectType(2);
  public static final BBacnetObjectType binaryInput = new BBacnetObjectType(3);
  public static final BBacnetObjectType binaryOutput = new BBacnetObjectType(4);
  public static final BBacnetObjectType binaryValue = new BBacnetObjectType(5);
  public static final BBacnetObjectType calendar = new BBacnetObjectType(6);
  public static final BBacnetObjectType command = new BBacnetObjectType(7);
  public static final BBacnetObjectType device = new BBacnetObjectType(8);
  public static final BBacnetObjectType eventEnrollment = new BBacnetObjectType(9);
  public static final BBacnetObjectType file = new BBacnetObjectType(10);
  public static final BBacnetObjectType group = new BBacnetObjectType(11);
  public static final BBacnetObjectType loop = new BBacnetObjectType(12);
  public static final BBacnetObjectType multiStateInput = new BBacnetObjectType(13);
  public static final BBacnetObjectType multiStateOutput = new BBacnetObjectType(14);
  public static final BBacnetObjectType notificationClass = new BBacnetObjectType(15);
  public static final BBacnetObjectType program = new BBacnetObjectType(16);
  public static final BBacnetObjectType schedule = new BBacnetObjectType(17);
  public static final BBacnetObjectType averaging = new BBacnetObjectType(18);
  public static final BBacnetObjectType multiStateValue = new BBacnetObjectType(19);
  public static final BBacnetObjectType trendLog = new BBacnetObjectType(20);
  public static final BBacnetObjectType lifeSafetyPoint = new BBacnetObjectType(21);
  public static final BBacnetObjectType lifeSafetyZone = new BBacnetObjectType(22);
  public static final BBacnetObjectType accumulator = new BBacnetObjectType(23);
  public static final BBacnetObjectType pulseConverter = new BBacnetObjectType(24);
  public static final BBacnetObjectType eventLog = new BBacnetObjectType(25);
  public static final BBacnetObjectType globalGroup = new BBacnetObjectType(26);
  public static final BBacnetObjectType trendLogMultiple = new BBacnetObjectType(27);
  public static final BBacnetObjectType loadControl = new BBacnetObjectType(28);
  public static final BBacnetObjectType structuredView = new BBacnetObjectType(29);
  public static final BBacnetObjectType accessDoor = new BBacnetObjectType(30);
  public static final BBacnetObjectType characterstringValue = new BBacnetObjectType(40);
  public static final BBacnetObjectType integerValue = new BBacnetObjectType(45);
  public static final BBacnetObjectType positiveIntegerValue = new BBacnetObjectType(48);
  public static final BBacnetObjectType networkPort = new BBacnetObjectType(56);

  private BBacnetObjectType(int ordinal) { super(ordinal); }

  public static final BBacnetObjectType DEFAULT = analogInput;

  public static BBacnetObjectType make(int ordinal) { return (BBacnetObjectType)analogInput.getRange().get(ordinal, false); }
  public static BBacnetObjectType make(String tag) { return (BBacnetObjectType)analogInput.getRange().get(tag); }

  public static String tag(int ordinal) { return EnumTags.tag(BBacnetObjectType.class, ordinal); }

  /** Facets of an object identifier of the given object type. */
  public static javax.baja.sys.BFacets getObjectIdFacets(int objectType)
  {
    return javax.baja.sys.BFacets.make("objectType", javax.baja.sys.BString.make(tag(objectType)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectType.class);
}
