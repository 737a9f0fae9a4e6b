// Stand-in for the host framework's BACnet device: identifier, address, device extensions, the property
// descriptions of the standard object types and the services the (in-memory) device supports.
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BBacnetStack;
import java.util.HashMap;
import java.util.Map;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BExtensibleEnumList;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.history.BBacnetTrendLogDeviceExt;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDevice extends BDevice implements BacnetConst
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 0), null);
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public static final Property vendorId = newProperty(0, 0, null);
  public static final Property maxAPDULengthAccepted = newProperty(0, 1476, null);
  public static final Property characterSet = newProperty(0, javax.baja.bacnet.enums.BCharacterSetEncoding.ansiX34, null);
  public static final Property enumerationList = newProperty(0, new BExtensibleEnumList(), null);
  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public static final Property points = newProperty(0, new BBacnetPointDeviceExt(), null);
  public static final Property virtual = newProperty(0, new BBacnetVirtualGateway(), null);
  public static final Property alarms = newProperty(0, new BBacnetAlarmDeviceExt(), null);
  public static final Property schedules = newProperty(0, new BBacnetScheduleDeviceExt(), null);
  public static final Property trendLogs = newProperty(0, new BBacnetTrendLogDeviceExt(), null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public void setObjectId(BBacnetObjectIdentifier v, javax.baja.sys.Context cx) { set(objectId, v, cx); }
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }
  public int getVendorId() { return getInt(vendorId); }
  public int getMaxAPDULengthAccepted() { return getInt(maxAPDULengthAccepted); }
  public javax.baja.bacnet.enums.BCharacterSetEncoding getCharacterSet() { return (javax.baja.bacnet.enums.BCharacterSetEncoding)get(characterSet); }
  public void setCharacterSet(javax.baja.bacnet.enums.BCharacterSetEncoding v) { set(characterSet, v, null); }
  public BExtensibleEnumList getEnumerationList() { return (BExtensibleEnumList)get(enumerationList); }
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }
  public BBacnetPointDeviceExt getPoints() { return (BBacnetPointDeviceExt)get(points); }
  public BBacnetVirtualGateway getVirtual() { return (BBacnetVirtualGateway)get(virtual); }
  public BBacnetAlarmDeviceExt getAlarms() { return (BBacnetAlarmDeviceExt)get(alarms); }
  public void setAlarms(BBacnetAlarmDeviceExt v) { set(alarms, v, null); }
  public BScheduleDeviceExt getSchedules() { return (BScheduleDeviceExt)get(schedules); }
  public BHistoryDeviceExt getTrendLogs() { return (BHistoryDeviceExt)get(trendLogs); }

  /** Whether the network's poll service polls any of this device's pollables. */
  public boolean isPolling() { return getNetwork() instanceof BBacnetNetwork && ((BBacnetNetwork)getNetwork()).getPollService(null).isPolling(this); }

  public String getModelName() { return getConfig().getDeviceObject().getModelName(); }

  /** Whether the device can be talked to: running, enabled, with a valid address and not down. */
  public boolean isOperational() { return isRunning() && getEnabled() && isAddressValid() && !getHealth().getDown(); }

  public boolean isAddressValid() { return getAddress().getMacAddress().getBytes().length > 0; }

  /** Checks the address; a device without one is marked down. */
  public void checkAddress()
  {
    if (!isAddressValid()) pingFail("no address");
  }

  /** Pings by reading the device object's identifier through the stack. */
  public void doPing() throws Exception
  {
    if (!getEnabled()) { pingFail("disabled"); return; }
    try
    {
      BBacnetNetwork n = (BBacnetNetwork)getNetwork();
      ((BBacnetStack)n.getBacnetComm()).getClient().readProperty(getAddress(), getObjectId(), 75);
      pingOk();
    }
    catch (Exception e)
    {
      pingFail(e.getMessage());
    }
  }

  /** The stand-in devices support every service the project uses. */
  public boolean isServiceSupported(String service) { return true; }

  public boolean canAddCov() { return false; }
  public int getMaxCovSubscriptions() { return 0; }

  /** The description of a property of an object type, or null when the type does not define it. */
  public PropertyInfo getPropertyInfo(int objectType, int propertyId)
  {
    if (propertyId == 85 || propertyId == 104 || propertyId == 87)
    {
      int asn = presentValueAsn(objectType);
      if (asn < 0 && objectType != 17) return null;
      if (propertyId == 87) return new PropertyInfo("priorityArray", 87, ASN_BACNET_ARRAY, "bacnet:BacnetPriorityValue", true, false);
      return new PropertyInfo(propertyId == 85 ? "presentValue" : "relinquishDefault", propertyId, objectType == 17 ? ASN_ANY : asn);
    }
    Object[] d = INFO.get(propertyId);
    if (d == null) return null;
    return new PropertyInfo((String)d[0], propertyId, (Integer)d[1], (String)d[2], (Integer)d[1] == ASN_BACNET_ARRAY, (Integer)d[1] == ASN_ENUMERATED);
  }

  /** Property ids an object of that type may have. */
  public int[] getPossibleProperties(BBacnetObjectIdentifier id)
  {
    int t = id.getObjectType();
    if (t == 15) return new int[] {75, 77, 79, 28, 17, 86, 1, 102};
    if (t == 8) return new int[] {75, 77, 79, 28, 112, 121, 120, 70, 97, 62, 203};
    // Every object type other than Notification Class (15) and Device (8) gets the same list,
    // including priority array (87) and relinquish default (104). Under the BACnet standard, input
    // objects such as Analog Input (type 0) have neither property.
    return new int[] {75, 77, 79, 28, 85, 111, 36, 103, 81, 117, 87, 104, 17, 35, 0, 72, 130};
  }

  private static int presentValueAsn(int objectType)
  {
    switch (objectType)
    {
      case 0: case 1: case 2: return ASN_REAL;
      case 3: case 4: case 5: return ASN_ENUMERATED;
      case 13: case 14: case 19: return ASN_UNSIGNED;
      case 40: return ASN_CHARACTER_STRING;
      case 45: return ASN_INTEGER;
      case 48: return ASN_UNSIGNED;
      // Object types not listed, such as Loop (type 12), give -1, so getPropertyInfo returns null
      // for their present value, relinquish default and priority array. The BACnet standard does
      // define a REAL present value for Loop.
      default: return -1;
    }
  }

  private static final Map<Integer, Object[]> INFO = new HashMap<>();
  private static void info(int id, String name, int asn, String type) { INFO.put(id, new Object[] {name, asn, type}); }
  static
  {
    info(0, "ackedTransitions", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(1, "ackRequired", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(4, "activeText", ASN_CHARACTER_STRING, "baja:String");
    info(15, "changeOfStateCount", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(17, "notificationClass", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(19, "controlledVariableReference", ASN_CONSTRUCTED_DATA, "bacnet:BacnetObjectPropertyReference");
    info(25, "deadband", ASN_REAL, "baja:Float");
    info(28, "description", ASN_CHARACTER_STRING, "baja:String");
    info(33, "elapsedActiveTime", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(35, "eventEnable", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(36, "eventState", ASN_ENUMERATED, "bacnet:BacnetEventState");
    info(45, "highLimit", ASN_REAL, "baja:Float");
    info(46, "inactiveText", ASN_CHARACTER_STRING, "baja:String");
    info(52, "limitEnable", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(59, "lowLimit", ASN_REAL, "baja:Float");
    info(60, "manipulatedVariableReference", ASN_CONSTRUCTED_DATA, "bacnet:BacnetObjectPropertyReference");
    info(62, "maxApduLengthAccepted", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(65, "maxPresValue", ASN_REAL, "baja:Float");
    info(69, "minPresValue", ASN_REAL, "baja:Float");
    info(70, "modelName", ASN_CHARACTER_STRING, "baja:String");
    info(72, "notifyType", ASN_ENUMERATED, "bacnet:BacnetNotifyType");
    info(74, "numberOfStates", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(75, "objectIdentifier", ASN_OBJECT_IDENTIFIER, "bacnet:BacnetObjectIdentifier");
    info(77, "objectName", ASN_CHARACTER_STRING, "baja:String");
    info(79, "objectType", ASN_ENUMERATED, "bacnet:BacnetObjectType");
    info(81, "outOfService", ASN_BOOLEAN, "baja:Boolean");
    info(86, "priority", ASN_BACNET_ARRAY, "bacnet:BacnetUnsigned");
    info(97, "protocolServicesSupported", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(102, "recipientList", ASN_BACNET_LIST, "bacnet:BacnetDestination");
    info(103, "reliability", ASN_ENUMERATED, "bacnet:BacnetReliability");
    info(109, "setpointReference", ASN_CONSTRUCTED_DATA, "bacnet:BacnetSetpointReference");
    info(110, "stateText", ASN_BACNET_ARRAY, "baja:String");
    info(111, "statusFlags", ASN_BIT_STRING, "bacnet:BacnetBitString");
    info(112, "systemStatus", ASN_ENUMERATED, "baja:DynamicEnum");
    info(113, "timeDelay", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(117, "units", ASN_ENUMERATED, "baja:DynamicEnum");
    info(120, "vendorIdentifier", ASN_UNSIGNED, "bacnet:BacnetUnsigned");
    info(121, "vendorName", ASN_CHARACTER_STRING, "baja:String");
    info(123, "weeklySchedule", ASN_BACNET_ARRAY, "bacnet:BacnetDailySchedule");
    info(130, "eventTimeStamps", ASN_BACNET_ARRAY, "bacnet:BacnetTimeStamp");
    info(203, "timeOfDeviceRestart", ASN_CONSTRUCTED_DATA, "bacnet:BacnetTimeStamp");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
