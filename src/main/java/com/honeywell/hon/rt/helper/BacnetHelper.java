/*
 * Static BACnet utilities used by discovery, point editing and scheduling code. They map short
 * object tags and ASN types to candidate control point types, build discovery descriptions, and
 * find the enclosing network, device, schedule extension, virtual gateway or service by walking
 * the component tree or running BQL queries. They also read or write single properties through the
 * stack's client layer. The blocking variants post work to the network and wait for it, and they
 * can register the calling thread as a priority thread with a BHonBacnetWorkerPool for the length
 * of the call. The static tables near the end (ASN codes, proprietary property ids, the
 * field-editor type map and the lexicon) are shared by all these methods.
 */
package com.honeywell.hon.rt.helper;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicy;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.util.BDisplayNameUtil;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.transport.TransactionException;
import com.tridium.fox.sys.BFoxSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmPriorities;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetAction;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BBacnetNotifyType;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BBacnetReliability;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.util.worker.BBacnetWorkerPool;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.util.BServiceContainer;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;

/**
 * This class provides helper methods related to bacnet modules.
 */
public class BacnetHelper {

  /**
   * Tags are compared exactly and case-sensitively, and each known tag returns a fixed integer.
   * Any other tag must have the form "<integer>:..." and returns the digits before the first
   * colon, so "130:7" gives 130. A tag without a colon throws IllegalArgumentException, and a
   * non-numeric prefix such as "x:1" throws NumberFormatException from Integer.parseInt.
   */
  static public int objTypeFromShortTag(String tag) {
    if ("AI".equals(tag))
      return 0;
    if ("AO".equals(tag))
      return 1;
    if ("AV".equals(tag))
      return 2;
    if ("BI".equals(tag))
      return 3;
    if ("BO".equals(tag))
      return 4;
    if ("BV".equals(tag))
      return 5;
    if ("CAL".equals(tag))
      return 6;
    if ("CMD".equals(tag))
      return 7;
    if ("DEV".equals(tag))
      return 8;
    if ("EE".equals(tag))
      return 9;
    if ("FILE".equals(tag))
      return 10;
    if ("GRP".equals(tag))
      return 11;
    if ("LP".equals(tag))
      return 12;
    if ("MSI".equals(tag))
      return 13;
    if ("MSO".equals(tag))
      return 14;
    if ("NC".equals(tag))
      return 15;
    if ("PGM".equals(tag))
      return 16;
    if ("SCH".equals(tag))
      return 17;
    if ("AVG".equals(tag))
      return 18;
    if ("MSV".equals(tag))
      return 19;
    if ("LOG".equals(tag))
      return 20;
    if ("LSP".equals(tag))
      return 21;
    if ("LSZ".equals(tag))
      return 22;
    if ("ACC".equals(tag))
      return 23;
    if ("PC".equals(tag))
      return 24;

    // normal format is: <objTypeInteger>:
    int colon = tag.indexOf(":");
    if (colon >= 0) {
      return Integer.parseInt(tag.substring(0, colon));
    }
    throw new IllegalArgumentException("Invalid Short Tag:" + tag);
  }

  // ////////////////////////////////////////////////////////////////////
  // FacetEditor helper functions
  // ////////////////////////////////////////////////////////////////////

  static public String getPossibleTypesDefinition(BBacnetDevice parentDeviceOfDiscovery, BBacnetDiscoverPointsJob pointDiscoveryJob, BDiscoveryPoint discoveredPoint, PropertyInfo info,
      int objType, int asnType) {
    // The candidate types are joined with "; " and no separator follows the last one, so two types
    // give "<spec1>; <spec2>". An empty array leaves result empty, and the "Possible types" part
    // is then left out below.
    Type[] possibleTypes = getPossibleTypes(discoveredPoint, info, objType, asnType);
    StringBuffer result = new StringBuffer();
    for (int ri = 0; ri < possibleTypes.length; ri++) {
      result.append(possibleTypes[ri].getTypeSpec());
      if (ri != possibleTypes.length - 1) {
        result.append("; ");
      }
    }
    BFacets lrFacets = null;
    // Facets come from the discovery job for the object, whatever info holds. They are printed as
    // device facets and are the starting point for the point facets chosen below.
    lrFacets = pointDiscoveryJob.discoverFacets(discoveredPoint.getObjectId());

    StringBuffer pointDesc = new StringBuffer();
    // The description is used when it is non-empty, otherwise the object name, so the text reads
    // "<description or name> <objectId>:<propertyId> =" followed by the optional parts appended
    // below.
    if (discoveredPoint.getDescription().length() > 0) {
      pointDesc.append(discoveredPoint.getDescription());
    } else {
      pointDesc.append(discoveredPoint.getObjectName());
    }
    pointDesc.append(" ");
    pointDesc.append(discoveredPoint.getObjectId());
    pointDesc.append(":");
    pointDesc.append(discoveredPoint.getPropertyIdentifier());
    pointDesc.append(" =");
    if (result.length() > 0) {
      pointDesc.append(" Possible types : ").append(result);
    }

    BFacets facets = null;
    if (info != null) {
      // For enumerated properties the range comes from a fresh instance of the property's enum
      // type. When the enum is extensible it comes from the parent device's enumeration list
      // instead, so values specific to the device are included. The range is added to the device
      // facets under "range".
      if (info.isEnum()) {
        BEnum en = (BEnum) BTypeSpec.make(info.getType()).getInstance();
        BEnumRange r = en.getRange();
        if (info.isExtensible()) {
          r = parentDeviceOfDiscovery.getEnumerationList().getEnumRange(info.getType());
        }
        lrFacets = BFacets.make(lrFacets, "range", r);
      }

      // the facet control of the property decides which facets are used for the point
      if (info.getFacetControl().equals("all")) {
        facets = lrFacets;
      } else if (info.getFacetControl().equals("units")) {
        facets = BFacets.make("units", (BUnit) lrFacets.getFacet("units"));
      } else if (info.getFacetControl().equals("no")) {
        // don't add any
      } else {
        if (lrFacets != null && !(lrFacets.isNull())) {
          facets = lrFacets;
        }
      }
    }

    if (lrFacets != null && lrFacets.list().length > 0) {
      pointDesc.append(" (Proxy Ext) Device Facets: ").append(lrFacets);
    }
    if (facets != null && facets.list().length > 0) {
      // "priPV" is removed only from the point facets printed here; the device facets printed
      // above keep it.
      facets = BFacets.makeRemove(facets, "priPV");
      pointDesc.append(" Point Facets: ").append(facets);
    }

    return pointDesc.toString();
  }

  /**
   * Returns true for the numbers objTypeFromShortTag gives for AI, AO, AV, BI, BO, BV, LP, MSI,
   * MSO, MSV, ACC and PC. Every other number, including negative ones, returns false.
   */
  static public boolean isPointType(int objType) {
    switch (objType) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 12:
      case 13:
      case 14:
      case 19:
      case 23:
      case 24:
        return true;
      default:
        return false;

    }
  }

  static public boolean isClPointType(BControlPoint point) {
    // True only for points that implement IHonBacnetPoint, whatever proxy extension they carry.
    return (point instanceof IHonBacnetPoint);
  }

  static public boolean isInputPointType(BControlPoint controlPoint) {
    // The point's proxy extension must be a BBacnetProxyExt, or the cast throws
    // ClassCastException. The input types are the numbers objTypeFromShortTag gives for AI, BI,
    // LP, MSI and PC.
    BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) controlPoint.getProxyExt();
    BBacnetObjectType objType = BBacnetObjectType.make(bacnetProxyExt.getObjectId().getObjectType());

    switch (objType.getOrdinal()) {
      case 0:
      case 3:
      case 12:
      case 13:
      case 24:
        return true;
      default:
        return false;
    }
  }

  static public boolean isOffsetPointType(BDiscoveryPoint discoveryPoint) {
    BBacnetObjectIdentifier objectId = discoveryPoint.getObjectId();
    int objectType = objectId.getObjectType();
    String objectName = discoveryPoint.getObjectName();

    // Both tests must pass: the object type must satisfy isPointType, and the object name must end
    // with ".bacnetOffsetPointOffset". The suffix test is case-sensitive.
    return isPointType(objectType) && objectName.endsWith(".bacnetOffsetPointOffset");
  }

  static public boolean isOffsetPointType(BControlPoint controlPoint) {
    // Only IHonBacnetPoint points qualify. The slot name is unescaped first, so an escaped name
    // still matches the "-OffsetPoint" suffix.
    if (isClPointType(controlPoint)) {
      String objectName = SlotPath.unescape(controlPoint.getName());
      return objectName.endsWith("-OffsetPoint");
    } else
      return false;

  }

  /**
   * Builds the candidate point types for a property, most preferred first. The ASN type picks
   * numeric, boolean or enum kinds, and the object type decides whether the Writable variant comes
   * first. String types are always appended last unless an early return gives an empty array. For
   * example, asnType ASN_REAL with objType 1 gives NumericWritable, NumericPoint, StringPoint,
   * StringWritable.
   */
  static public Type[] getPossibleTypes(BDiscoveryPoint discoverPoint, PropertyInfo propInfo, int objType, int asnType) {
    Array results = new Array(Type.class);
    boolean writableFirst = false;

    if (log.isLoggable(Level.FINER)) {
      log.finer("BacnetHelper.getPossibleTypes: objType=" + objType + "; asnType=" + asnType + "; propInfo:" + propInfo);
    }

    // is the object type one for which the Writable type should be
    // preferred?
    switch (objType) {
      // Only object types 1, 4 and 14 set writableFirst; falling through into the empty default
      // changes nothing.
      case 1:
      case 4:
      case 14:
        writableFirst = true;
      default:
      // default is not writable
      // (works fine because BNumericPoint is superclass of BNumericWritable)
    }

    switch (asnType) {
      // For list and array properties, a discovered point with array index below 1 gets no
      // candidate types. Otherwise the discovered object's own type replaces objType. With no
      // discovered point, objType is used as given.
      case ASN_BACNET_LIST: {
        int ot = objType;
        ;
        if (discoverPoint != null) {
          if (discoverPoint.getPropertyArrayIndex() < 1) {
            return new Type[0];
          } else {
            ot = discoverPoint.getObjectId().getObjectType();
          }
        }

        // Only object types 19 and 14 give list candidates, enum kinds first and Writable first.
        // Any other object type returns an empty array and skips the string types too.
        switch (ot) {
          case (19):
          case (14): {
            addEnumTypes(results, true);
            addNumericTypes(results, true);
            addBooleanTypes(results, true);
            break;
          }
          default:
            return new Type[0];
        }

        break;
      }
      case ASN_BACNET_ARRAY: {
        int ot = objType;
        ;
        if (discoverPoint != null) {
          if (discoverPoint.getPropertyArrayIndex() < 1) {
            return new Type[0];
          } else {
            ot = discoverPoint.getObjectId().getObjectType();
          }
        }

        // Array elements for types 1, 2, 4, 5, 14 and 19 always put Writable first, and only the
        // order of kinds changes: numeric first for 1 and 2, boolean first for 4 and 5, enum first
        // for 14 and 19. Any other type gets all three kinds with the read-only type first.
        switch (ot) {
          case (1):
          case (2): {
            addNumericTypes(results, true);
            addBooleanTypes(results, true);
            addEnumTypes(results, true);
            break;

          }
          case (4):
          case (5): {
            addBooleanTypes(results, true);
            addEnumTypes(results, true);
            addNumericTypes(results, true);
            break;

          }
          case (19):
          case (14): {
            addEnumTypes(results, true);
            addNumericTypes(results, true);
            addBooleanTypes(results, true);
            break;
          }
          default:
            addNumericTypes(results, false);
            addBooleanTypes(results, false);
            addEnumTypes(results, false);
            break;

        }
        break;

      }
      case ASN_CONSTRUCTED_DATA: {
        // only properties 114 and 115 are offered, otherwise return empty array
        if (propInfo.getId() != 115 && propInfo.getId() != 114) {
          return new Type[0];
        }
        break;
      }
      case ASN_NULL: {
        // no instance!
        return new Type[0];
      }
      case ASN_BOOLEAN: {
        addBooleanTypes(results, writableFirst);
        break;
      }
      case ASN_ENUMERATED: {
        if (propInfo != null) {
          // An enumerated property of type "bacnet:BacnetBinaryPv" gets boolean types ahead of
          // enum types. A null propInfo skips this test and gives only enum and string types.
          if (propInfo.getType().equals("bacnet:BacnetBinaryPv")) {
            addBooleanTypes(results, writableFirst);
          }
        }
        addEnumTypes(results, writableFirst);
        break;
      }
      case ASN_INTEGER:
      // Integer and unsigned values get enum types, then boolean types, and no numeric types.
      case ASN_UNSIGNED: {
        addEnumTypes(results, writableFirst);
        addBooleanTypes(results, writableFirst);
        break;
      }
      case ASN_REAL:
      case ASN_DOUBLE: {
        // (works fine because BNumericPoint is superclass of BNumericWritable)
        addNumericTypes(results, writableFirst);
        break;
      }

      default:
        break;

    }

    // add string types as default
    addStringTypes(results, false);
    // trim returns the collected types as a Type array sized to what was added, in the order of
    // the add calls above.
    return (Type[]) results.trim();
  }

  /**
   * Each add*Types method appends exactly two types: the Writable variant first when writableFirst
   * is true, otherwise the read-only point first.
   */
  static public void addBooleanTypes(Array typeArray, boolean writableFirst) {
    if (writableFirst) {
      typeArray.add(BBooleanWritable.TYPE);
      typeArray.add(BBooleanPoint.TYPE);
    } else {
      typeArray.add(BBooleanPoint.TYPE);
      typeArray.add(BBooleanWritable.TYPE);
    }
  }

  static public void addEnumTypes(Array typeArray, boolean writableFirst) {
    if (writableFirst) {
      typeArray.add(BEnumWritable.TYPE);
      typeArray.add(BEnumPoint.TYPE);
    } else {
      typeArray.add(BEnumPoint.TYPE);
      typeArray.add(BEnumWritable.TYPE);
    }
  }

  static public void addStringTypes(Array typeArray, boolean writableFirst) {
    if (writableFirst) {
      typeArray.add(BStringWritable.TYPE);
      typeArray.add(BStringPoint.TYPE);
    } else {
      typeArray.add(BStringPoint.TYPE);
      typeArray.add(BStringWritable.TYPE);
    }
  }

  static public void addNumericTypes(Array typeArray, boolean writableFirst) {
    if (writableFirst) {
      typeArray.add(BNumericWritable.TYPE);
      typeArray.add(BNumericPoint.TYPE);
    } else {
      typeArray.add(BNumericPoint.TYPE);
      typeArray.add(BNumericWritable.TYPE);
    }
  }

  public static boolean isDeviceSupportedByClAxEnhancement(BBacnetDevice bacnetDevice) {
    boolean supported = false;
    // Only BHonBacnetDevice and BHonBacnetAwsDevice are asked. Any other device type, and null,
    // gives false.
    if (bacnetDevice instanceof BHonBacnetDevice)
      supported = ((BHonBacnetDevice) bacnetDevice).isDeviceSupportedByClAxEnhancement();
    else if (bacnetDevice instanceof BHonBacnetAwsDevice)
      supported = ((BHonBacnetAwsDevice) bacnetDevice).isDeviceSupportedByClAxEnhancement();

    return supported;
  }

  /**
   * Starts with obj itself and then walks up, returning the first match or null once a null parent
   * is reached. findBacnetDevice and findBacnetScheduleDeviceExt use the same loop.
   */
  public static BBacnetNetwork findBacnetNetwork(BComplex obj) {
    while (true) {
      if (obj instanceof BBacnetNetwork) {
        return (BBacnetNetwork) obj;
      }
      obj = obj.getParent();
      if (obj == null)
        return null;
    }
  }

  public static BBacnetDevice findBacnetDevice(BComplex obj) {
    while (true) {
      if (obj instanceof BBacnetDevice) {
        return (BBacnetDevice) obj;
      }
      obj = obj.getParent();
      if (obj == null)
        return null;
    }
  }

  public static BBacnetClientLayer findBacnetClientLayer(BComplex obj) {
    BBacnetDevice bacnetDevice = findBacnetDevice(obj);
    if (bacnetDevice != null) {
      // The device's network must be a BBacnetNetwork whose comm is a BBacnetStack, or the casts
      // throw ClassCastException. The result is null when obj has no enclosing device.
      BBacnetNetwork bacnetNetwork = (BBacnetNetwork) bacnetDevice.getNetwork();
      return ((BBacnetStack) bacnetNetwork.getBacnetComm()).getClient();
    }
    return null;
  }

  public static BBacnetScheduleDeviceExt findBacnetScheduleDeviceExt(BComplex obj) {
    while (true) {
      if (obj instanceof BBacnetScheduleDeviceExt) {
        return (BBacnetScheduleDeviceExt) obj;
      }
      obj = obj.getParent();
      if (obj == null)
        return null;
    }
  }

  public static BBacnetVirtualObject findBacnetVirtualObject(BComplex obj) {
    // The virtual object comes from the point itself, not from the gateway search in
    // findVirtualObject. A value that is not an IHonBacnetPoint, or null, gives null.
    if (obj instanceof IHonBacnetPoint) {
      return ((IHonBacnetPoint) obj).getBacnetVirtualObject();
    } else
      return null;
  }

  public static BWritePropertyResult invokeWritePointProperty(BControlPoint presentValuePoint, BPropertyValue propertyValue) {

    // -1 is passed for both the array index and the priority level.
    return invokeWritePointProperty(presentValuePoint, propertyValue, -1, -1);
  }

  public static BWritePropertyResult invokeWritePointProperty(BControlPoint presentValuePoint, BPropertyValue propertyValue, int arrayIndex, int priorityLevel) {

    if (log.isLoggable(Level.FINER)) {
      log.finer("BacnetHelper: invokeWritePointProperty: presentValuePoint = " + presentValuePoint.getName() + "; propertyValue = " + propertyValue);
    }

    // In a station, the service ord is resolved against the station. Outside one, the point's
    // session is the base, so the point must belong to a fox session or the cast fails.
    BObject base = Sys.getStation();
    if (base == null) {
      // not in station -> use session
      base = (BFoxSession) presentValuePoint.getSession();
    }

    // The service is looked up by its type spec through a "service:" ord on every call. The write
    // itself is done by BHonBacnetService.writePointProperty.
    BHonBacnetService bacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get(base);
    BBacnetDevice bacnetDevice = findBacnetDevice(presentValuePoint);
    BBacnetAddress deviceAddress = null;
    BHonBacnetPropertyIdentifier propIdentifier = null;
    BHonBacnetWritePropertyContainer writePropertyContainer = new BHonBacnetWritePropertyContainer();
    // When the point has no enclosing device, the container is passed to the service with neither
    // identifier nor value set.
    if (bacnetDevice != null) {
      deviceAddress = bacnetDevice.getAddress();
      propIdentifier = new BHonBacnetPropertyIdentifier(deviceAddress, ((BBacnetProxyExt) presentValuePoint.getProxyExt()).getObjectId(), propertyValue.getPropertyId(), arrayIndex,
          priorityLevel);
      writePropertyContainer.setPropertyIdentifier(propIdentifier);
      writePropertyContainer.setPropertyValue(propertyValue);
    }

    if (log.isLoggable(Level.FINER)) {
      log.finer("BacnetHelper: invokeWritePointProperty: writePropertyContainer = " + writePropertyContainer.toString());
    }
    return bacnetService.writePointProperty(writePropertyContainer);
  }

  public static BBacnetBitString convertToBacnetBitString(String s) {
    // Bits are read from the start up to the first space, or from the whole string if it has none.
    // Each '1' becomes true and any other character false. For "1011 extra" the bits are true,
    // false, true, true, and an empty string gives zero bits.
    int len = s.indexOf(" ");
    if (len < 0) {
      len = s.length();
    }
    boolean[] bits = new boolean[len];

    try {
      for (int i = 0; i < len; i++) {
        bits[i] = (s.charAt(i) == '1');
      }
    } catch (Exception e) {
      log.log(Level.SEVERE, "Unable to convert To Bacnet Bit String \n" + e);
    }
    return BBacnetBitString.make(bits);
  }

  public static String convertToString(BBacnetBitString bs) {
    // Writes one '0' or '1' per bit in order, so passing the result back through
    // convertToBacnetBitString gives the same bits. An empty bit string gives "".
    boolean[] bits = bs.getBits();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bits.length; i++) {
      sb.append(bits[i] ? '1' : '0');
    }
    return sb.toString();
  }

  public static BControlPoint findChildPoint(BControlPoint parentPoint, int propertyId) {
    // Only direct children are searched. The first control point whose BBacnetProxyExt reads
    // propertyId is returned, children without such a proxy are skipped, and null means no match.
    BComponent[] children = parentPoint.getChildComponents();
    for (int c = 0; c < children.length; ++c) {
      if (children[c] instanceof BControlPoint) {
        BControlPoint child = (BControlPoint) children[c];
        BAbstractProxyExt proxyExt = child.getProxyExt();
        if (proxyExt != null && proxyExt instanceof BBacnetProxyExt) {
          BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
          if (bacnetProxyExt.getPropertyId().getOrdinal() == propertyId) {
            return child;
          }
        }
      }
    }
    return null;
  }

  public static BBacnetDevice findBacnetDevice(BBacnetAddress bacnetAddress) {
    // Three BQL queries over the whole station run in turn: the base device type first, then the
    // two hon device types. The first device whose network number and MAC bytes equal the given
    // address wins. Sys.getStation() must be non-null, and every call scans the station again.
    BOrd ord = BOrd.make("slot:/|bql:select * from bacnet:BacnetDevice");

    BITable table = (BITable) ord.resolve(Sys.getStation()).get();
    TableCursor c = table.cursor();
    try {
      for (; c.next();) {
        BBacnetDevice bacnetDevice = (BBacnetDevice) c.get();
        if (bacnetDevice.getAddress().equals(bacnetAddress.getNetworkNumber(), bacnetAddress.getMacAddress().getBytes())) {
          return bacnetDevice;
        }
      }
    } finally {
      c.close();
    }
    // Hon Bacnet Device
    ord = BOrd.make("slot:/|bql:select * from honBACnetUtilities:BacnetHonDevice");
    table = (BITable) ord.resolve(Sys.getStation()).get();
    c = table.cursor();
    try {
      for (; c.next();) {
        BHonBacnetDevice bacnetDevice = (BHonBacnetDevice) c.get();
        if (bacnetDevice.getAddress().equals(bacnetAddress.getNetworkNumber(), bacnetAddress.getMacAddress().getBytes())) {
          return bacnetDevice;
        }
      }
    } finally {
      c.close();
    }
    // Hon Bacnet Aws Device
    ord = BOrd.make("slot:/|bql:select * from honBACnetUtilities:BacnetAwsHonDevice");
    table = (BITable) ord.resolve(Sys.getStation()).get();
    c = table.cursor();
    try {
      for (; c.next();) {
        BHonBacnetAwsDevice bacnetDevice = (BHonBacnetAwsDevice) c.get();
        if (bacnetDevice.getAddress().equals(bacnetAddress.getNetworkNumber(), bacnetAddress.getMacAddress().getBytes())) {
          return bacnetDevice;
        }
      }
    } finally {
      c.close();
    }

    return null;
  }

  public static Long makePropertyKey(int propertyId, int arrayIndex) {
    // The array index fills the upper 32 bits and the property id is added below it. Property 87
    // with index 3 gives 3·2^32 + 87 = 12884901975. The one-argument form passes index -1, so 85
    // gives -2^32 + 85 = -4294967211.
    long key = ((long) arrayIndex << 32) + propertyId;
    return new Long(key);
  }

  public static Long makePropertyKey(BControlPoint controlPoint) {
    // The proxy extension must be a BBacnetProxyExt. Its property ordinal and array index form the
    // key, so two proxies for the same property and index get equal keys.
    BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) controlPoint.getProxyExt();
    return makePropertyKey(bacnetProxyExt.getPropertyId().getOrdinal(), bacnetProxyExt.getPropertyArrayIndex());
  }

  public static Long makePropertyKey(int propertyId) {
    return makePropertyKey(propertyId, -1);
  }

  public static BValue makeBValueForSpecialPropertyTypes(int propertyId) {
    BValue value = null;

    // Returns the template instance that readPointProperty hands to AsnUtil.fromAsn: a list for
    // ids 7 and 39, a date-time for 114, 115 and 130, and null for every other id.
    switch (propertyId) {
      case 7:
      case 39:
        value = new BBacnetListOf();
        break;
      case 114:
      case 115:
        value = new BBacnetDateTime();
        break;
      case 130:
        value = new BBacnetDateTime();
        break;
      default:
        break;
    }

    return value;
  }

  public static BPropertyValue readPointProperty(BBacnetAddress deviceAddress, BBacnetObjectIdentifier objectIdentifier, int propertyId, int arrayIndex) {
    if (log.isLoggable(Level.FINER)) {
      log.finer("BacnetHelper.readPointProperty: propertyId = " + propertyId);
    }

    // The result always carries propertyId. Failures are reported through its error and timeout
    // flags, not by exceptions, and a failed read leaves the value unset.
    BPropertyValue propertyValue = new BPropertyValue(propertyId);

    BBacnetDevice bacnetDevice = null;

    try {
      bacnetDevice = findBacnetDevice(deviceAddress);
      // A missing or non-operational device, and a property unknown for this object type, both end
      // the call before any network request is made.
      if (bacnetDevice == null || !bacnetDevice.isOperational()) {
        propertyValue.setErrorOccured(true);
        return propertyValue;
      }

      BBacnetNetwork bacnetNetwork = (BBacnetNetwork) bacnetDevice.getNetwork();
      BBacnetClientLayer bacnetClientLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getClient();

      PropertyInfo propertyInfo = bacnetDevice.getPropertyInfo(objectIdentifier.getObjectType(), propertyId);

      if (propertyInfo == null) {
        propertyValue.setErrorOccured(true);
        return propertyValue;
      }

      byte data[] = null;
      // -1 selects the read without an array index. Any other value, including 0, is sent as an
      // index.
      if (arrayIndex == -1) {
        data = bacnetClientLayer.readProperty(deviceAddress, objectIdentifier, propertyId);
      } else {
        data = bacnetClientLayer.readProperty(deviceAddress, objectIdentifier, propertyId, arrayIndex);
      }

      if (log.isLoggable(Level.FINER)) {
        log.finer("BacnetHelper.readPointProperty: propertyId = " + propertyId + "; data = " + Arrays.toString(data));
      }
      int asnType = propertyInfo.getAsnType();
      // The ASN type from the device's property info decides how the bytes are decoded. A struct
      // or simple result is stored, and any other result is dropped without a flag.
      BValue value = AsnUtil.fromAsn(asnType, data, makeBValueForSpecialPropertyTypes(propertyId));

      if (value instanceof BStruct) {
        propertyValue.setValueBStruct((BStruct) value);
      } else if (value instanceof BSimple) {
        propertyValue.setValueBSimple((BSimple) value);
      }
      // pingOk is called only after a successful read.
      bacnetDevice.pingOk();
    } catch (BacnetException e) {
      String msg = "property read failed!";
      propertyValue.setErrorOccured(true);
      // A TransactionException whose message starts with "timeout:" sets the timeout flag as well
      // as the error flag; other BacnetExceptions set only the error flag. Exceptions of other
      // types are not caught here.
      if (e instanceof TransactionException && e.getMessage().startsWith("timeout:")) {
        propertyValue.setTimeoutOccured(true);
        msg = msg + " timeout!";
        if (log.isLoggable(Level.FINER)) {
          log.finer(msg);
        }
      } else {
        if (log.isLoggable(Level.FINER)) {
          log.finer(msg + " " + e.getMessage());
        }
      }
    }
    return propertyValue;
  }

  // set property value for proprietary property have to be ID-DEPENDent
  public static int getProprietaryAsnType(int propertyId, BValue propertyValue) {
    // Unlisted ids keep ASN_UNKNOWN_PROPRIETARY, which writePointProperty then passes to
    // AsnUtil.toAsn. SafetyPosition is encoded as boolean when the value is a BBoolean and as real
    // otherwise; the other listed ids have a fixed type.
    int asnType = ASN_UNKNOWN_PROPRIETARY;

    switch (propertyId) {
      case PropertyId_EOH_EOV_Optimization_Flag:
        asnType = ASN_BOOLEAN;
        break;
      case PropertyId_SafetyPosition:
        if (propertyValue instanceof BBoolean) {
          asnType = ASN_BOOLEAN;
        } else {
          asnType = ASN_REAL;
        }
        break;
      case PropertyId_SafetyValue:
      case PropertyId_Sensor_Offset:
      case PropertyId_Time_To_Open:
      case PropertyId_Time_To_Close:
        asnType = ASN_REAL;
        break;
      default:
        break;
    }
    return asnType;
  }

  /**
   * Writes a property of a BACnet object on the device with the given address.
   * The result tells whether an error or a timeout occurred.
   */
  public static BWritePropertyResult writePointProperty(BBacnetAddress deviceAddress, BBacnetObjectIdentifier objectIdentifier, int propertyId, int arrayIndex, int priorityLevel,
      BPropertyValue propertyValue) {

    // msg appears only in the not-operational warning and is replaced in the catch block.
    String msg = "writePointProperty: works only when running in station!: propertyValue = " + propertyValue.getName();
    msg = msg + "; value = " + propertyValue.getValue();
    msg = msg + "; objectIdentifer = " + objectIdentifier.toString();

    BBacnetDevice bacnetDevice = null;
    // The early returns hand back this initial result. Only the success path at the end clears its
    // error flag, and the catch block builds a new result.
    BWritePropertyResult result = new BWritePropertyResult(true, false);

    try {
      // The device is found by address through findBacnetDevice, so a running station is needed.
      // The write later goes to the found device's own address.
      bacnetDevice = findBacnetDevice(deviceAddress);
      if (bacnetDevice == null) {
        if (log.isLoggable(Level.FINER)) {
          log.finer("writePointProperty: can't find bacnetDevice");
        }
        return result;
      }
      if (!bacnetDevice.isOperational()) {
        if (log.isLoggable(Level.WARNING)) {
          log.warning("writePointProperty: can't getPropertyInfo " + msg);
        }
        return result;
      }

      BBacnetNetwork bacnetNetwork = (BBacnetNetwork) bacnetDevice.getNetwork();
      BBacnetClientLayer bacnetClientLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getClient();

      PropertyInfo propertyInfo = null;

      // Property 85 on object type 12 is always treated as REAL, using a PropertyInfo built here
      // instead of the device's property table.
      if (propertyId == BBacnetPropertyIdentifier.PRESENT_VALUE && objectIdentifier.getObjectType() == 12) {
        propertyInfo = new PropertyInfo(BBacnetPropertyIdentifier.tag(BBacnetPropertyIdentifier.PRESENT_VALUE), BBacnetPropertyIdentifier.PRESENT_VALUE, ASN_REAL);
      } else {
        propertyInfo = bacnetDevice.getPropertyInfo(objectIdentifier.getObjectType(), propertyId);
      }

      if (propertyInfo == null) {
        if (log.isLoggable(Level.FINER)) {
          log.finer("writePointProperty: can't getPropertyInfo");
        }
        return result;
      }

      BValue value = propertyValue.getValue();
      int asnType = propertyInfo.getAsnType();
      // The ASN type is refined in this order. Proprietary ids get their type from
      // getProprietaryAsnType. A BBacnetNull value forces ASN_NULL whatever the property type. An
      // enum written to an unsigned property is sent as its ordinal, so an enum with ordinal 3
      // becomes unsigned 3.
      if (asnType == ASN_UNKNOWN_PROPRIETARY) {
        asnType = getProprietaryAsnType(propertyId, value);
      }
      if (value instanceof BBacnetNull) {
        asnType = ASN_NULL;
      }
      if (asnType == ASN_UNSIGNED && value instanceof BEnum) {
        value = BBacnetUnsigned.make(((BEnum) value).getOrdinal());
      }

      byte data[] = AsnUtil.toAsn(asnType, value);

      if (log.isLoggable(Level.FINER)) {
        log.finer("writePointProperty: asnType = " + asnType + " data=0x" + TextUtil.bytesToHexString(data));
      }

      BBacnetAddress bacnetAddress = bacnetDevice.getAddress();
      // arrayIndex and priorityLevel are passed to the client layer as given, and pingOk follows
      // only when the write returns without an exception.
      bacnetClientLayer.writeProperty(bacnetAddress, objectIdentifier, propertyId, arrayIndex, data, priorityLevel);
      bacnetDevice.pingOk();
    } catch (BacnetException e) {
      msg = "property write failed!";
      result = new BWritePropertyResult();
      result.setErrorOccured(true);
      // Timeouts are logged at FINER and other failures always at WARNING. Both return a result
      // with the error flag set.
      if (e instanceof TransactionException && e.getMessage().startsWith("timeout:")) {
        result.setTimeoutOccured(true);
        msg = msg + " timeout!";
        if (log.isLoggable(Level.FINER)) {
          log.finer(msg);
        }
      } else {
        log.warning(msg + " " + e.getMessage());
      }
      return result;
    }
    result.setErrorOccured(false);
    return result;
  }

  public static String getPropertyName(int propertyId) {
    // The lexicon key is "BacnetHelper.property<id>", such as "BacnetHelper.property85". When the
    // key is missing, "property85" is returned.
    String name = "property" + propertyId;
    name = lex.get(BacnetHelper.class.getSimpleName() + "." + name, name);
    return name;
  }

  public static String getPriorityLevelName(int level, Lexicon lex) {
    // Only levels 1, 2, 5, 6, 8 and 15 have names. Each is looked up as
    // "PriorityLevel.<level>.<Name>" in the given lexicon with an English fallback, and any other
    // level returns "-".
    switch (level) {
      case 1:
        return lex.get("PriorityLevel" + "." + level + "." + "ManualLifeSafety", "Manual Life Safety");
      case 2:
        return lex.get("PriorityLevel" + "." + level + "." + "AutomaticLifeSafety", "Automatic Life Safety");
      case 5:
        return lex.get("PriorityLevel" + "." + level + "." + "CriticalEquipmentControl", "Critical Equipment Control");
      case 6:
        return lex.get("PriorityLevel" + "." + level + "." + "MinimumOnOff", "Minimum On Off");
      case 8:
        return lex.get("PriorityLevel" + "." + level + "." + "ManualOperator", "Manual Operator");
      case 15:
        return lex.get("PriorityLevel" + "." + level + "." + "ControlProgram", "Control Program");
      default:
        return "-";
    }
  }

  public static String getAccessLevelName(int level) {
    // Levels 0, 32, 64, 96, 115 and 128 are looked up as "AccessLevel.<level>.<Name>" in the class
    // lexicon. Any other level is returned as its decimal string, so 50 gives "50".
    switch (level) {
      case 0:
        return lex.get("AccessLevel" + "." + level + "." + "Guest", "Guest");
      case 32:
        return lex.get("AccessLevel" + "." + level + "." + "Tenant", "Tenant");
      case 64:
        return lex.get("AccessLevel" + "." + level + "." + "Operator", "Operator");
      case 96:
        return lex.get("AccessLevel" + "." + level + "." + "BuildingEngineer", "BuildingEngineer");
      case 115:
        return lex.get("AccessLevel" + "." + level + "." + "ProjectAdmin", "Project Admin.");
      case 128:
        return lex.get("AccessLevel" + "." + level + "." + "SystemAdmin", "System Admin.");
      default:
        return new Integer(level).toString();
    }
  }

  public static boolean isPropertyApplicable(BControlPoint presentValuePoint, int propertyId) {
    // SafetyPosition counts as applicable for every object type except 14, and SafetyValue for
    // every type except 13. Any other property id returns false. For those two ids the proxy must
    // be a BBacnetProxyExt.
    if (propertyId == PropertyId_SafetyPosition) {
      BBacnetObjectIdentifier objectIdentifier = ((BBacnetProxyExt) presentValuePoint.getProxyExt()).getObjectId();
      if (objectIdentifier.getObjectType() != 14) {
        return true;
      }
    }
    if (propertyId == PropertyId_SafetyValue) {
      BBacnetObjectIdentifier objectIdentifier = ((BBacnetProxyExt) presentValuePoint.getProxyExt()).getObjectId();
      if (objectIdentifier.getObjectType() != 13) {
        return true;
      }
    }
    return false;
  }

  // waits until a task posted to the network has been run;
  // returns false if the timeout expires first.
  public static boolean waitForNetworkIdle(BBacnetNetwork network, long timeout) {
    final Object lock = new Object();
    final boolean[] done = new boolean[1];
    network.postAsync(new Runnable() {
      public void run() {
        synchronized (lock) {
          done[0] = true;
          lock.notifyAll();
        }
      }
    });
    synchronized (lock) {
      try {
        // The result compares elapsed time with timeout. If the task runs after 1200 ms with
        // timeout 5000, the result is true; a full timeout gives false. A timeout of 0 makes wait
        // block until notified, and then 0 < 0 gives false.
        long start = System.currentTimeMillis();
        if (!done[0]) {
          lock.wait(timeout);
        }
        return (System.currentTimeMillis() - start) < timeout;
      } catch (InterruptedException e) {
        // The interrupt flag is restored so callers further up can still see the interruption.
        Thread.currentThread().interrupt();
        return false;
      }
    }
  }

  /**
   * Return property which contains worker pool
   */
  public static Property getWorkerPoolProperty(BBacnetWorker bacnetWorker) {
    // Returns null when the worker has no pool. Otherwise it returns the first component property
    // holding a BBacnetWorkerPool or BHonBacnetWorkerPool, or null if none matches.
    if (!(bacnetWorker.hasWorkerPool())) {
      return null;
    } else {
      SlotCursor c = bacnetWorker.getProperties();
      while (c.nextComponent()) {
        if (c.get() instanceof BBacnetWorkerPool || (c.get() instanceof BHonBacnetWorkerPool)) {
          return c.property();
        }
      }
    }
    return null;
  }

  /**
   * This is the non-async version of BBacnetProxyExt.forceRead().
   *
   * @return true if all requests have been processed or false if timeout expires.
   * @param proxyExt
   * @param timeout
   */
  public static boolean forceReadNonAsync(BBacnetProxyExt proxyExt, long timeout) {

    if (log.isLoggable(Level.FINER)) {
      log.finer("BBacnetHelper.forceReadNonAsync");
    }

    // The name is captured once so that the same name is used to register and to remove the
    // priority thread.
    String threadName = Thread.currentThread().getName();
    boolean locked = false;
    BComponent pool = null;
    boolean ok = false;

    try {
      BBacnetNetwork network = (BBacnetNetwork) proxyExt.getNetwork();
      BBacnetWorker bacnetWorker = network.getWorker();
      Property workerPoolProp = getWorkerPoolProperty(bacnetWorker);
      if (workerPoolProp != null) {
        pool = (BComponent) bacnetWorker.get(workerPoolProp);
        // Only a BHonBacnetWorkerPool gets the calling thread registered. locked records this so
        // the finally block removes the registration even when doForceRead or the wait throws.
        if (pool instanceof BHonBacnetWorkerPool) {
          locked = true;
          ((BHonBacnetWorkerPool) pool).activatePriorityThread(Thread.currentThread().getName());
        }
      }
      // doForceRead queues the reads, then waitForNetworkIdle blocks until a task posted after
      // them has run on the network or the timeout expires.
      proxyExt.doForceRead();
      ok = waitForNetworkIdle(network, timeout);
      if (pool != null && pool instanceof BHonBacnetWorkerPool) {
        ((BHonBacnetWorkerPool) pool).removePriorityThread(threadName);
      }
      return ok;
    } catch (Exception e) {
      log.warning("BBacnetHelper.forceReadNonAsync\n" + e);
    } finally {
      try {
        if (locked && pool != null) {
          ((BHonBacnetWorkerPool) pool).removePriorityThread(threadName);
        }
      } catch (Throwable t) {
        log.log(Level.SEVERE, "Unable to remove Priority Thread \n" + t);
      }

    }

    return ok;
  }

  /**
   * This is the non-async version of BACnetScheduleExport readFromDevice().
   *
   * @return always false
   * @param bacnetScheduleExport
   * @param timeout
   */
  public static boolean readScheduleNonAsync(BHonBacnetScheduleExport bacnetScheduleExport, long timeout) {

    if (log.isLoggable(Level.FINER)) {
      log.finer("BBacnetHelper.readScheduleNonAsync: readFromDevice");
    }

    String threadName = Thread.currentThread().getName();
    boolean locked = false;
    BComponent pool = null;
    boolean ok = false;

    try {
      BBacnetDevice bacnetDevice = findBacnetDevice(bacnetScheduleExport);
      // Only a device that is found and not operational stops the read. With no enclosing device
      // the read still goes ahead.
      if (bacnetDevice != null && !bacnetDevice.isOperational()) {
        if (log.isLoggable(Level.FINER)) {
          log.finer("BBacnetHelper.readScheduleNonAsync: readFromDevice: device not reachable/not running");
        }
        return false;
      }

      try {
        // A failure to find the network or to register with the pool is logged and does not stop
        // the read.
        BBacnetNetwork network = findBacnetNetwork(bacnetScheduleExport);
        if (network != null) {
          BBacnetWorker bacnetWorker = network.getWorker();
          Property workerPoolProp = getWorkerPoolProperty(bacnetWorker);
          if (workerPoolProp != null) {
            pool = (BComponent) bacnetWorker.get(workerPoolProp);
            if (pool instanceof BHonBacnetWorkerPool) {
              locked = true;
              ((BHonBacnetWorkerPool) pool).activatePriorityThread(Thread.currentThread().getName());
            }
          }
        }
      } catch (Exception e) {
        log.log(Level.SEVERE, "Unable to get network \n" + e);
      }

      try {
        // doReadFromDevice runs on the calling thread. Its exceptions are logged at SEVERE and
        // swallowed, so the caller cannot tell success from failure.
        bacnetScheduleExport.doReadFromDevice();
      } catch (Exception e) {
        log.log(Level.SEVERE, "Unable to Read From Device \n" + e);
      }

      if (pool != null && pool instanceof BHonBacnetWorkerPool) {
        ((BHonBacnetWorkerPool) pool).removePriorityThread(threadName);
      }
      // ok is never set to true in this method, so every path returns false.
      return ok;
    } catch (Exception e) {
      log.warning("BBacnetHelper.readScheduleNonAsync: can not readFromDevice\n" + e);
    } finally {
      try {
        if (locked && pool != null) {
          ((BHonBacnetWorkerPool) pool).removePriorityThread(threadName);
        }
      } catch (Throwable t) {
        log.log(Level.SEVERE, "Unable to remove Priority Thread \n" + t);
      }

    }

    return ok;
  }

  /**
   * Finds the root of the bacnet virtual space.
   */
  public static BBacnetVirtualGateway findVirtualGateway(BComponent point) {
    // Returns null when the component has no enclosing device, when the device has no
    // BBacnetVirtualGateway child, or when the gateway is still not running after start. Only the
    // first gateway child is used.
    BBacnetDevice device = findBacnetDevice(point);
    BBacnetVirtualGateway virtualGateway = null;
    if (device != null) {
      // get bacnetVirtualGateway (root of our virtualSpace)
      BComponent[] children = device.getChildComponents();
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof BBacnetVirtualGateway) {
          virtualGateway = (BBacnetVirtualGateway) children[i];
          break;
        }
      }
      if (virtualGateway == null) {
        String msg = "Error could not find bacnet virtual gateway!";
        log.warning(msg);
        return null;
      }
      // A stopped gateway is started here, so a lookup can have the side effect of starting it.
      if (!virtualGateway.isRunning()) {
        virtualGateway.start();
        // check if gateway has been started:
        if (!virtualGateway.isRunning()) {
          String msg = "Error bacnet virtual gateway not running!";
          log.warning(msg);
          return null;
        }
      }
    }
    return virtualGateway;
  }

  /**
   * Find the virtual object associated with the point
   */
  public static BBacnetVirtualObject findVirtualObject(BBacnetVirtualGateway virtualGateway, BControlPoint point) {
    BAbstractProxyExt proxyExt = point.getProxyExt();
    // The point's proxy must be a BBacnetProxyExt. Otherwise a warning is logged and null is
    // returned.
    if (proxyExt != null && proxyExt instanceof BBacnetProxyExt) {
      BBacnetObjectIdentifier bacnetObjectIdentifier = ((BBacnetProxyExt) proxyExt).getObjectId();
      BVirtualComponentSpace virtualSpace = (BVirtualComponentSpace) virtualGateway.getVirtualSpace();
      BVirtualComponent virtualRootComponent = (BVirtualComponent) virtualSpace.getRootComponent();
      // Virtual slots are loaded onto the root component before its children are scanned. The
      // first virtual object whose object id equals the point's is returned, or null if none does.
      virtualGateway.loadVirtualSlots(virtualRootComponent);

      BComponent[] children = virtualRootComponent.getChildComponents();
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof BBacnetVirtualObject) {
          BBacnetVirtualObject virtualObject = (BBacnetVirtualObject) children[i];
          if (virtualObject.getObjectId().equals(bacnetObjectIdentifier)) {
            return virtualObject;
          }
        }
      }
    } else {
      String msg = "Point is not a bacnet point!";
      log.warning(msg);
    }
    return null;
  }

  /**
   * Finds the hon bacnet service from the station database
   */
  public static BHonBacnetService findHonBacnetService(BObject target) {
    BHonBacnetService bacnetService = null;
    try {
      // Climbs from the target's parent to the BStation, then searches the direct children of
      // every service container. A target that is not a BComponent, or is not under a station,
      // gives null.
      if (target instanceof BComponent) {
        BComplex parent = ((BComponent) target).getParent();
        while (parent != null) {
          if (parent instanceof BStation) {
            break;
          } else {
            parent = parent.getParent();
          }
        }
        if (parent != null) {
          BStation station = (BStation) parent;
          BServiceContainer[] services = (BServiceContainer[]) station.getChildren(BServiceContainer.class);
          if (services != null && services.length > 0) {
            for (int i = 0; i < services.length; i++) {
              BServiceContainer serviceContainer = services[i];
              BComponent[] entries = serviceContainer.getChildComponents();
              if (entries != null && entries.length > 0) {
                // break leaves only the loop over one container's entries. When several containers
                // hold a BHonBacnetService, the one found last is returned. Each service found is
                // leased and has its slots loaded.
                for (int j = 0; j < entries.length; j++) {
                  if (entries[j] instanceof BHonBacnetService) {
                    bacnetService = (BHonBacnetService) entries[j];
                    bacnetService.lease();
                    bacnetService.loadSlots();
                    break;
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Exceptions are logged, and the service found so far, or null, is returned.
      log.log(Level.SEVERE, "Unable to find hon BACnet service \n" + e);
    }
    return bacnetService;
  }

  public static void checkForCalendarReferences(BWeeklySchedule weeklySchedule) {
    // Nothing is done unless the schedule sits under an operational BACnet device and under a
    // BBacnetScheduleDeviceExt.
    BBacnetDevice bacnetDevice = findBacnetDevice(weeklySchedule);
    if (bacnetDevice != null) {
      if (!bacnetDevice.isOperational()) {
        return;
      }
    } else {
      return;
    } // nothing to do

    BBacnetScheduleDeviceExt scheduleDeviceExt = findBacnetScheduleDeviceExt(weeklySchedule);
    if (scheduleDeviceExt != null) {
      BDailySchedule[] dailySchedules = weeklySchedule.getSpecialEventsChildren();
      for (int i = 0; i < dailySchedules.length; i++) {
        // Only special events whose days schedule is a BScheduleReference are examined. Of the
        // reference ord, only the last query is used, and it must have the "bac" scheme.
        BAbstractSchedule schedule = dailySchedules[i].getDays();
        if (schedule instanceof BScheduleReference) {
          BOrd scheduleReferenceOrd = ((BScheduleReference) schedule).getRef();

          OrdQuery[] ordQueries = scheduleReferenceOrd.parse();

          int count = ordQueries.length;

          OrdQuery ordQuery = ordQueries[count - 1];
          BBacnetObjectIdentifier bacnetObjectIdentifier = null;
          if (ordQuery.getScheme().equals("bac")) {

            // the object identifier lies between the first ';' and the first '{' of the body
            int semicolonIndex = ordQuery.getBody().indexOf(";");
            int braceIndex = ordQuery.getBody().indexOf("{");
            // For a body such as "a;b{c}" the substring is "b", which is then decoded as a
            // BBacnetObjectIdentifier.
            String objectString = ordQuery.getBody().substring(semicolonIndex + 1, braceIndex);

            try {
              bacnetObjectIdentifier = (BBacnetObjectIdentifier) BBacnetObjectIdentifier.DEFAULT.decodeFromString(objectString);
              BBacnetScheduleExport scheduleExport = null;
              // workaround lookupExport function which still throws exception
              try {
                // If an export already exists for the identifier, nothing is created. A lookup
                // that throws is treated as no export.
                scheduleExport = scheduleDeviceExt.lookupExport(bacnetObjectIdentifier);
              } catch (Exception e) {
                // export not found so create it!
              }
              if (bacnetObjectIdentifier != null && scheduleExport == null) {
                BCalendarSchedule calendarSchedule = null;
                String scheduleExportName = "";
                // first check if the calendarSchedule is already known to the schedule device ext
                BObject obj = null;
                try {
                  obj = scheduleDeviceExt.lookupBacnetObject(bacnetObjectIdentifier, 0, 0, "");
                } catch (Exception e) {
                  // object not found yet
                }
                // The export name comes from an existing BCalendarSchedule found for the
                // identifier. Otherwise property 77 is read from the device through the client
                // layer of BBacnetNetwork.bacnet(), not of the device's own network, and a new
                // empty BCalendarSchedule is made.
                if (obj != null && obj instanceof BCalendarSchedule) {
                  calendarSchedule = (BCalendarSchedule) obj;
                  scheduleExportName = SlotPath.unescape(calendarSchedule.getName());
                }
                if (calendarSchedule == null) {
                  // calendarSchedule not found, read the object name from the device
                  BBacnetClientLayer clientLayer = ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient();
                  String calendarName = AsnUtil.fromAsnCharacterString(clientLayer.readProperty(bacnetDevice.getAddress(), bacnetObjectIdentifier,
                      77));
                  calendarSchedule = new BCalendarSchedule();
                  scheduleExportName = SlotPath.unescape(calendarName);
                }

                if (calendarSchedule != null) {
                  try {
                    // ensure calendarSchedule is not added twice or more
                    BBacnetScheduleDeviceExt weekSchedule = findBacnetScheduleDeviceExt(weeklySchedule);
                    if (weekSchedule != null) {
                      weekSchedule.remove(calendarSchedule);
                    }
                    scheduleDeviceExt.loadSlots();
                    scheduleDeviceExt.lease();
                    scheduleDeviceExt.getComponentSpace().sync();
                  } catch (Exception e) {
                    // ignored
                  }
                }
                // create the export for the referenced calendar
                try {
                  // The new export gets the referenced identifier and is added under the escaped
                  // calendar name. Any failure to add it is ignored.
                  scheduleExport = new BBacnetScheduleExport();
                  scheduleExport.setObjectId(bacnetObjectIdentifier);
                  scheduleDeviceExt.add(SlotPath.escape(scheduleExportName), scheduleExport);
                } catch (Exception e) {
                  // ignored
                }
              }
            } catch (Exception e) {
              log.log(Level.WARNING, "Unable to create calendar schedule export", e);
            }
          }
        }
      }
    }
  }

  public static boolean isEagleHawkDevice(BBacnetDevice device) {
    boolean isEagleHawkDevice = false;
    if (device != null) {
      // Config and device-object slots are loaded, and the device object leased, before the model
      // name is read. A device matches only when its model name equals the fixed string exactly,
      // and a null device gives false.
      BBacnetConfigDeviceExt configDeviceExt = device.getConfig();
      configDeviceExt.loadSlots();
      BBacnetDeviceObject bacnetDeviceObject = configDeviceExt.getDeviceObject();
      bacnetDeviceObject.lease();
      bacnetDeviceObject.loadSlots();
      String deviceModelName = bacnetDeviceObject.getModelName();
      if ("Niagara4 Station".equals(deviceModelName)) {
        isEagleHawkDevice = true;
      }

    }
    return isEagleHawkDevice;
  }

  public static TypeInfo typeInfo(String type) {
    try {
      // An unknown type name gives null instead of throwing, so hxView below is null when that
      // type is not registered.
      return Sys.getRegistry().getType(type);
    } catch (RuntimeException e) {
      return null;
    }
  }

  public static final TypeInfo pxView = BAbstractPxView.TYPE.getTypeInfo();
  public static final TypeInfo hxView = typeInfo("hx:HxView");

  public final static Logger log = Logger.getLogger("honBACnetUtilities.helper");

  /**
   * ASN type codes are compared with PropertyInfo.getAsnType() and passed to AsnUtil. The negative
   * values are the non-primitive cases that getPossibleTypes handles separately.
   */
  public final static int ASN_NULL = 0;
  public final static int ASN_BOOLEAN = 1;
  public final static int ASN_UNSIGNED = 2;
  public final static int ASN_INTEGER = 3;
  public final static int ASN_REAL = 4;
  public final static int ASN_DOUBLE = 5;
  public final static int ASN_OCTET_STRING = 6;
  public final static int ASN_CHARACTER_STRING = 7;
  public final static int ASN_BIT_STRING = 8;
  public final static int ASN_ENUMERATED = 9;
  public final static int ASN_DATE = 10;
  public final static int ASN_TIME = 11;
  public final static int ASN_OBJECT_IDENTIFIER = 12;
  public final static int ASHRAE_RESERVED_13 = 13;
  public final static int ASHRAE_RESERVED_14 = 14;
  public final static int ASHRAE_RESERVED_15 = 15;
  public final static int ASN_CONSTRUCTED_DATA = -1;
  public final static int ASN_BACNET_ARRAY = -2;
  public final static int ASN_BACNET_LIST = -3;
  public final static int ASN_ANY = -4;
  public final static int ASN_CHOICE = -5;

  /**
   * Returned by getProprietaryAsnType for unlisted ids and checked against the device's ASN type
   * in writePointProperty.
   */
  public final static int ASN_UNKNOWN_PROPRIETARY = -6;

  /**
   * Proprietary property ids used by getProprietaryAsnType, isPropertyApplicable and the
   * field-editor map.
   */
  public final static int PropertyId_SafetyPosition = 759;
  public final static int PropertyId_SafetyValue = 760;
  public final static int PropertyId_Sensor_Offset = 761;
  public final static int PropertyId_Time_To_Open = 762;
  public final static int PropertyId_Time_To_Close = 763;
  public final static int PropertyId_EOH_EOV_Optimization_Flag = 515;
  public final static int PropertyId_DP_Is_Setpoint = 624;
  public final static int PropertyId_Terminal_PV = 765;
  public final static int PropertyId_Color_Map = 522;
  public final static int PropertyId_Currently_Active_Priority = 732;
  public final static int PropertyId_Direct_Reverse = 766;

  // maps BACnet property ids to the types used by the field editors
  public final static HashMap WbFieldEditorTypesMap;

  static {
    // Keys are autoboxed Integers, so lookups must use int or Integer, not Long. A later put for
    // the same key replaces the earlier one: 82 ends as BDouble, 15 stays BBacnetUnsigned, and 4,
    // 46, 176 to 179, 188 and 189 end as BString.
    WbFieldEditorTypesMap = new HashMap();
    WbFieldEditorTypesMap.put(17, BDynamicEnum.TYPE);
    WbFieldEditorTypesMap.put(72, BBacnetNotifyType.TYPE);
    WbFieldEditorTypesMap.put(0, BAlarmTransitionBits.TYPE);
    WbFieldEditorTypesMap.put(35, BAlarmTransitionBits.TYPE);
    WbFieldEditorTypesMap.put(36, BBacnetEventState.TYPE);
    WbFieldEditorTypesMap.put(75, BString.TYPE);
    WbFieldEditorTypesMap.put(79, BString.TYPE);
    WbFieldEditorTypesMap.put(103, BBacnetReliability.TYPE);
    WbFieldEditorTypesMap.put(111, BHonBacnetBitString.TYPE);
    WbFieldEditorTypesMap.put(113, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(356, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(81, BBoolean.TYPE);
    WbFieldEditorTypesMap.put(77, BString.TYPE);
    WbFieldEditorTypesMap.put(28, BString.TYPE);
    WbFieldEditorTypesMap.put(130, BBacnetTimeStamp.TYPE);
    WbFieldEditorTypesMap.put(87, BBacnetArray.TYPE);
    WbFieldEditorTypesMap.put(4, BString.TYPE);
    WbFieldEditorTypesMap.put(46, BString.TYPE);
    WbFieldEditorTypesMap.put(15, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(16, BBacnetDateTime.TYPE);
    WbFieldEditorTypesMap.put(33, BString.TYPE);
    WbFieldEditorTypesMap.put(114, BBacnetTimeStamp.TYPE);
    WbFieldEditorTypesMap.put(115, BBacnetTimeStamp.TYPE);
    WbFieldEditorTypesMap.put(22, BDouble.TYPE);
    WbFieldEditorTypesMap.put(180, BDouble.TYPE);
    WbFieldEditorTypesMap.put(188, BDouble.TYPE);
    WbFieldEditorTypesMap.put(176, BDouble.TYPE);
    WbFieldEditorTypesMap.put(177, BDouble.TYPE);
    WbFieldEditorTypesMap.put(189, BString.TYPE);
    WbFieldEditorTypesMap.put(179, BString.TYPE);
    WbFieldEditorTypesMap.put(178, BDouble.TYPE);
    WbFieldEditorTypesMap.put(25, BDouble.TYPE);
    WbFieldEditorTypesMap.put(45, BDouble.TYPE);
    WbFieldEditorTypesMap.put(59, BDouble.TYPE);
    WbFieldEditorTypesMap.put(52, BLimitEnable.TYPE);
    WbFieldEditorTypesMap.put(6, BBoolean.TYPE);
    WbFieldEditorTypesMap.put(7, BBacnetListOf.TYPE);
    WbFieldEditorTypesMap.put(39, BBacnetListOf.TYPE);
    WbFieldEditorTypesMap.put(74, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(110, BDynamicEnum.TYPE);
    WbFieldEditorTypesMap.put(65, BDouble.TYPE);
    WbFieldEditorTypesMap.put(69, BDouble.TYPE);
    WbFieldEditorTypesMap.put(106, BDouble.TYPE);
    WbFieldEditorTypesMap.put(15, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(84, BDynamicEnum.TYPE);
    WbFieldEditorTypesMap.put(66, BDynamicEnum.TYPE);
    WbFieldEditorTypesMap.put(109, BString.TYPE);
    WbFieldEditorTypesMap.put(21, BDouble.TYPE);
    WbFieldEditorTypesMap.put(20, BDouble.TYPE);
    WbFieldEditorTypesMap.put(19, BString.TYPE);
    WbFieldEditorTypesMap.put(60, BString.TYPE);
    WbFieldEditorTypesMap.put(34, BDouble.TYPE);
    WbFieldEditorTypesMap.put(93, BDouble.TYPE);
    WbFieldEditorTypesMap.put(94, BDouble.TYPE);
    WbFieldEditorTypesMap.put(49, BDouble.TYPE);
    WbFieldEditorTypesMap.put(50, BDouble.TYPE);
    WbFieldEditorTypesMap.put(26, BDouble.TYPE);
    WbFieldEditorTypesMap.put(27, BDouble.TYPE);
    WbFieldEditorTypesMap.put(14, BDouble.TYPE);
    WbFieldEditorTypesMap.put(117, BString.TYPE);
    WbFieldEditorTypesMap.put(61, BDouble.TYPE);
    WbFieldEditorTypesMap.put(82, BString.TYPE);
    WbFieldEditorTypesMap.put(68, BDouble.TYPE);
    WbFieldEditorTypesMap.put(82, BDouble.TYPE);
    WbFieldEditorTypesMap.put(118, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(2, BBacnetAction.TYPE);
    WbFieldEditorTypesMap.put(88, BBacnetUnsigned.TYPE);

    // These puts replace the types set above for the same ids.
    WbFieldEditorTypesMap.put(188, BString.TYPE);
    WbFieldEditorTypesMap.put(176, BString.TYPE);
    WbFieldEditorTypesMap.put(177, BString.TYPE);
    WbFieldEditorTypesMap.put(189, BString.TYPE);
    WbFieldEditorTypesMap.put(179, BString.TYPE);
    WbFieldEditorTypesMap.put(178, BString.TYPE);
    WbFieldEditorTypesMap.put(4, BString.TYPE);
    WbFieldEditorTypesMap.put(46, BString.TYPE);

    // Proprietary ids share the map with the standard ones, so an id lookup does not need to know
    // which kind it is.
    WbFieldEditorTypesMap.put(PropertyId_SafetyPosition, BDynamicEnum.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_SafetyValue, BDouble.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Sensor_Offset, BFloat.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Time_To_Open, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Time_To_Close, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_EOH_EOV_Optimization_Flag, BBoolean.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_DP_Is_Setpoint, BBoolean.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Terminal_PV, BString.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Color_Map, BBacnetUnsigned.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Currently_Active_Priority, BString.TYPE);
    WbFieldEditorTypesMap.put(PropertyId_Direct_Reverse, BDynamicEnum.TYPE);

  }

  /**
   * Class lexicon used by getPropertyName and getAccessLevelName; getPriorityLevelName takes its
   * lexicon as a parameter instead.
   */
  private static final Lexicon lex = Lexicon.make(BacnetHelper.class);

  public static final int FIELD_WIDTH = 30;
  public static final String STR_INTEGER = "INTEGER";
  public static final String STR_UNSIGNED = "Unsigned";
  public static final String STR_ENUMUMERATED = "ENUMERATED";
  public static final String PROPRIETARY_524 = "proprietary524";
  public static final String DEVICE_RESTART_TIME = "timeOfDeviceRestart";

  public static boolean isHonTuningPolicy(BBacnetTuningPolicy tuningPolicy) {
    if (tuningPolicy instanceof BHonBacnetTuningPolicy) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Recomputes the named alarm class from every BHonBacnetNotificationClass whose alarm-class name
   * matches it, ignoring case. Ack-required bits are OR-ed together, and each of the three
   * priorities takes the smallest value found. "defaultAlarmClass" in any case is skipped. The BQL
   * query resolves against Sys.getStation(), so a station is required.
   */
  public static void updateAlarmClass(String niagaraAlarmClass) {

    try {
      if ("defaultAlarmClass".equalsIgnoreCase(niagaraAlarmClass)) {
        return;
      }

      int transitionBits = 0;
      int[] intPriorities = new int[3];
      // initialize priority values
      for (int i = 0; i < 3; i++) {
        // Each priority starts at 0xFF so any smaller value from a notification class replaces it.
        // With no matching class, all three stay 0xFF and the ack bits stay 0.
        intPriorities[i] = 0xFF;
      }
      BOrd ord = BOrd.make("slot:/|bql:select * from honBACnetUtilities:HonBacnetNotificationClass");

      BITable table = (BITable) ord.resolve(Sys.getStation()).get();

      TableCursor c = table.cursor();
      while (c.next()) {
        BHonBacnetNotificationClass notificationClass = (BHonBacnetNotificationClass) c.get();
        if (!notificationClass.getNiagaraAlarmClass().equalsIgnoreCase(niagaraAlarmClass)) {
          // not for this alarm class
          continue;
        }
        int bits = 0;
        // Bits 0 to 2 of ackRequired become a mask, so bits 0 and 2 set give 1 + 4 = 5. The
        // compound += narrows the double from Math.pow back to int.
        for (int i = 0; i < 3; i++) {
          if ((notificationClass.getAckRequired()).getBit(i)) {
            bits += Math.pow(2, i);
          }
        }
        transitionBits |= bits;

        BBacnetArray bacnetPriorities = notificationClass.getPriority();
        // priorities is an array starting with array index 1!
        for (int i = 1, j = 0; i <= bacnetPriorities.getSize() && j < 3; i++) {
          BValue bv = bacnetPriorities.getElement(i);
          if (bv instanceof BBacnetUnsigned) {
            if (((BBacnetUnsigned) bv).getInt() < intPriorities[j]) {
              intPriorities[j] = ((BBacnetUnsigned) bv).getInt();
            }
            j++;
          }
        }
      }

      c.close();

      // update alarm class of NiagaraAlarmClass
      BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      BAlarmClass alarmClass = alarmService.lookupAlarmClass(niagaraAlarmClass);
      if (alarmClass != null) {
        alarmClass.setAckRequired(BAlarmTransitionBits.make(transitionBits));
        BAlarmPriorities alarmPriorities = BAlarmPriorities.make(intPriorities[0], intPriorities[1], intPriorities[2]);
        alarmClass.setPriority(alarmPriorities);
      }
    } catch (Exception ex) {
      log.log(Level.SEVERE, "Unable to update alarm class from notification class!");
    }
  }

  /**
   * Three states with integer codes 0, 1 and -1. valueOf(int) maps a code back through a table
   * built once, and returns null for any other code, such as 2.
   */
  public enum STATE {

    INITIAL(0), SUCCESS(1), FAILURE(-1);

    public static STATE valueOf(int state) {
      return map.get(state);
    }

    private STATE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    private int value;
    private static Map<Integer, STATE> map = new HashMap<Integer, STATE>();

    static {
      for (STATE state : STATE.values()) {
        map.put(state.value, state);
      }
    }
  }

  /**
   * Maps a tuning-policy priority ordinal to a priority level. Ordinals 0 to 4 give 1 to 5, and
   * from 5 on the level is the ordinal plus 2, so 5 gives 7 and 6 gives 8. Ordinals outside 0 to
   * 15 return 0.
   */
  public static int constructPriorityLevel(BHonTuningPolicyPriorityArray priorityArray) {
    switch (priorityArray.getOrdinal()) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4: {
        return priorityArray.getOrdinal() + 1;
      }
      // priority level 6 is skipped
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15: {
        return priorityArray.getOrdinal() + 2;
      }
    }

    return 0;
  }

  public static void updateDisplayName(BDisplayNameUtil displayNameUtil, BBacnetDevice bacnetDevice) {
    // A null argument, or a DEFAULT or NULL point ord, ends the call with only a FINEST log.
    if (Objects.isNull(displayNameUtil)) {
      if (log.isLoggable(Level.FINEST)) {
        log.log(Level.FINEST, "Display Name Util object is null. Hence nothing to process.");
      }
      return;
    }

    BOrd ord = displayNameUtil.getPointOrd();

    if (ord.equals(BOrd.DEFAULT) || ord.equals(BOrd.NULL)) {
      if (log.isLoggable(Level.FINEST)) {
        log.log(Level.FINEST, "Invalid point folder ord received. Hence nothing to process.");
      }
      return;
    }

    try {
      // The ord is resolved relative to the device and must reach a BBacnetPointFolder. The
      // display name of the slot named by getPointSlotName is set from a BFormat of the given
      // text. Any failure, including a wrong ord or a missing slot, is logged only at FINER, so it
      // is silent at default levels.
      BBacnetPointFolder folder = (BBacnetPointFolder) ord.resolve(bacnetDevice).get();

      folder.setDisplayName(folder.getProperty(displayNameUtil.getPointSlotName()), BFormat.make(displayNameUtil.getPointDisplayName()), null);
      if (log.isLoggable(Level.FINEST)) {
        log.log(Level.FINEST, String.format("Update point %s - display name %s successfully", displayNameUtil.getPointSlotName(), displayNameUtil.getPointDisplayName()));
      }

    } catch (Exception exp) {
      if (log.isLoggable(Level.FINER)) {
        log.log(Level.FINER, String.format("Unexpected error while updating display name: %s of point %s", displayNameUtil.getPointDisplayName(), displayNameUtil.getPointSlotName()), exp);
      }
    }
  }

  public static void setValueOnPrioritySlotOfPoint(BControlPoint point, int level, BValue v) {
    // The slot name is "in" plus the level, so level 8 reads slot "in8". If there is no such slot,
    // nothing is written and the proxy is not notified.
    final BValue bValue = point.get("in" + level);

    if (bValue != null) {
      // The proxy extension is notified before the value and status change. The slot must hold a
      // BStatusValue, or the cast throws. Status is set to ok whatever it was before.
      notifyProxyExtForActionInvoked(point);
      BStatusValue statusValue = (BStatusValue) bValue;
      statusValue.setValueValue(v);
      statusValue.setStatus(BStatus.ok);
    }
  }

  private static void notifyProxyExtForActionInvoked(BControlPoint point) {
    try {
      // A missing proxy extension or a failing notification is only logged at FINER, so the caller
      // still writes the value.
      point.getProxyExt().writablePointActionInvoked();
    } catch(Exception ex) {
      log.log(Level.FINER, ex.getMessage(), ex);
    }
  }
}
