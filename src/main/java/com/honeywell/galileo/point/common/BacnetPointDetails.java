/*
 * Reads the description and the active priority level of a BACnet proxy point from the virtual
 * objects of the BACnet device that owns it. Both public getters go through
 * findBacnetVirtualProperty, which first requires the parent device to be running and not down,
 * then builds a "station:|" ord to the device's virtual object for the point's object identifier,
 * resolves it, and scans its dynamic properties for the wanted BACnet property id. Any missing
 * step yields null, and failures are logged and also treated as not found, so callers get null or
 * -1 instead of an exception.
 */
package com.honeywell.galileo.point.common;

import com.tridium.driver.util.DrUtil;

import java.util.logging.Level;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BServiceContainer;

/**
 * This class provides static methods to deal with bacnet external points only
 */
public final class BacnetPointDetails {
    /**
     * Private constructor; every method is static.
     */
    private BacnetPointDetails() {
    }

    /**
     * This method returns the description from bacnet local device
     *
     * @param controlPoint
     * @return description if available else returns null
     */
    public static String getBacnetPointDescription(BControlPoint controlPoint) {
        // 28 is the BACnet description property id
        BBacnetVirtualProperty objDescriptionProperty = findBacnetVirtualProperty(controlPoint, 28);
        // A null property means the device is down, the point is not a BACnet proxy, the virtual
        // object did not resolve or it has no property with that id.
        if (objDescriptionProperty != null) {
            // Slots are loaded before reading so a lazily loaded value is present.
            objDescriptionProperty.loadSlots();
            BValue value = objDescriptionProperty.getValue();
            // The description is the value's string form, or null if the property holds no value.
            return null != value ? value.toString() : null;
        }
        return null;
    }

    /**
     * This method returns the priority value from bacnet local device.
     *
     * @param controlPoint
     * @return Priority value
     */
    public static int getBacnetPointPriority(BControlPoint controlPoint) {
        // -1 is returned for every failure: no property, a value that is not a BBacnetArray, or an
        // array with no set level.
        int output = -1;
        BBacnetVirtualProperty objPriorityProperty = findBacnetVirtualProperty(controlPoint, BBacnetPropertyIdentifier.PRIORITY_ARRAY);
        if (objPriorityProperty != null) {
            objPriorityProperty.loadSlots();
            // The array is read from the slot named "value" of the virtual property, not through
            // getValue as for the description.
            BValue value = objPriorityProperty.get("value");
            if (value instanceof BBacnetArray) {
                BBacnetArray bacnetArray = (BBacnetArray) value;
                output = findPriorityLevel(bacnetArray);
            }
            return output;
        }
        return output;
    }

    /**
     * This method finds the first non NULL priority level from bacnet array object
     *
     * @param bacnetArray
     * @return active priority level if it is available, other wise return -1
     */
    private static int findPriorityLevel(BBacnetArray bacnetArray) {
        int output = -1;
        // Elements are read with indexes 1 through getSize inclusive, so the returned level is
        // 1-based; for example if elements 1 to 7 read "NULL" and element 8 holds a value, the
        // result is 8.
        for (int index = 1; index <= bacnetArray.getSize(); index++) {
            BValue priority = bacnetArray.getElement(index);
            // An element counts as unset when it is null or its string form is exactly "NULL"; the
            // first set element wins.
            if (null != priority && !"NULL".equals(priority.toString())) {
                output = index;
                break;
            }
        }
        return output;
    }

    /**
     * This method finds the parent BDevice instance from given baja point
     *
     * @param controlPoint controlpoint instance
     * @return BDevice (BacnetNetworkDevice) instance
     */
    private static BDevice getDeviceInstance(BControlPoint controlPoint) {
        BDevice bDevice = null;
        // The walk starts at the point's parent and climbs one level per pass until a BDevice is
        // found or a stopping ancestor is reached.
        boolean searching = true;
        BComplex bComplex = controlPoint.getParent();
        while (searching) {
            // The device test runs before the stop test, so a BDevice found just below a driver or
            // service container is still returned.
            if (bComplex instanceof BDevice) {
                bDevice = (BDevice) bComplex;
                searching = false;
            }
            bComplex = bComplex.getParent();
            // The walk ends at the root, or at a driver or service container, since no owning
            // device is expected above those; the result is then null.
            if (bComplex == null || bComplex instanceof BDriverContainer || bComplex instanceof BServiceContainer) {
                searching = false;
            }
        }
        return bDevice;
    }

    /**
     * This method checks whether the parent BDevice(BacnetLocalDevice) instance is up.
     * This method returns true only if the device is found, running and not down
     *
     * @param controlPoint
     * @return Parent device op/down state
     */
    private static boolean isDeviceUp(BControlPoint controlPoint) {
        boolean isUp = false;
        BDevice bDevice = getDeviceInstance(controlPoint);
        if (bDevice != null) {
            // Up means both running and not down; with no device found the point is treated as
            // down.
            isUp = bDevice.isRunning() && !bDevice.isDown();
        }
        return isUp;
    }

    /**
     * Navigate to the Bacnet Virtual conainer under Device and finds out the desired propert by matching the child slots
     * On finding the propert will return to caller
     *
     * @param controlPoint        Control point ref
     * @param propertyIdentifier  the BACnet property id
     * @return BBacnetVirtualProperty whose property id is propertyIdentifier else null
     */
    private static BBacnetVirtualProperty findBacnetVirtualProperty(BControlPoint controlPoint, int propertyIdentifier) {
        BBacnetVirtualProperty retValue = null;
        try {
            // No virtual lookups are made against a device that is down or missing.
            if (!isDeviceUp(controlPoint)) {
                return retValue;
            }
            BBacnetVirtualObject virtualObject = getBacnetVirtualObject(controlPoint);
            if (virtualObject == null) {
                return retValue;
            }
            // Slots are loaded so the dynamic virtual properties are present before they are
            // listed.
            virtualObject.loadSlots();
            Property[] virtualProperties = virtualObject.getDynamicPropertiesArray();
            if (virtualProperties.length == 0) {
                return retValue;
            }
            // The scan runs only when the object has at least one dynamic property.
            retValue = findVirtualPropertyById(virtualObject, virtualProperties, propertyIdentifier);
        } catch (Exception e) {
            // Any exception during the lookup is logged with the point's display name, and null is
            // returned as if nothing were found.
            PointListUtil.LOG.log(Level.SEVERE, "Unexpected error while reading bacnet virtual prperty: " + controlPoint.getDisplayName(null), e);
        }
        return retValue;
    }

    /**
     * for a virtual onect virtual object array of properties finds out the desired property
     *
     * @param virtualObject       BBacnetVirtualObject instance
     * @param virtualProperties   Virtual property array
     * @param propertyIdentifier  desired property id
     * @return BBacnetVirtualProperty if exists else null
     */
    private static BBacnetVirtualProperty findVirtualPropertyById(BBacnetVirtualObject virtualObject, Property[] virtualProperties, int propertyIdentifier) {
        BBacnetVirtualProperty output = null;
        for (Property virtualProperty : virtualProperties) {
            // Each dynamic property's value is fetched, and values that are not
            // BBacnetVirtualProperty are skipped.
            BValue property = virtualObject.get(virtualProperty);
            if (property instanceof BBacnetVirtualProperty) {
                BBacnetVirtualProperty bacnetVirtualProperty = (BBacnetVirtualProperty) property;
                // The first property whose id matches is returned; later duplicates are ignored.
                if (propertyIdentifier == bacnetVirtualProperty.getPropertyId()) {
                    output = bacnetVirtualProperty;
                    break;
                }
            }
        }
        return output;
    }

    /**
     * This method resolves the virtual object instance based on control point and return it.
     *
     * @param controlPoint
     * @return return BBacnetVirtualObject else null
     */
    private static BBacnetVirtualObject getBacnetVirtualObject(BControlPoint controlPoint) {
        BBacnetVirtualObject retValue = null;
        try {
            BOrd ord = createBacnetVirtualObjectOrd(controlPoint);
            if (ord != null) {
                // The ord is resolved with the control point as its base; a result of any other
                // type leaves null.
                BObject object = ord.resolve(controlPoint).get();
                if (object instanceof BBacnetVirtualObject) {
                    retValue = (BBacnetVirtualObject) object;
                }
            }
        } catch (Exception e) {
            // Resolution failures are logged and turned into null, so findBacnetVirtualProperty
            // sees a missing object.
            PointListUtil.LOG.log(Level.SEVERE, "Unable to create bacnet virtual object: " + controlPoint.getDisplayName(null), e);
        }
        return retValue;
    }

    /**
     * virtual object ord will be created from control point
     *
     * @param presentValuePoint : control point reference
     * @return creates BOrd for virtual
     */
    private static BOrd createBacnetVirtualObjectOrd(BControlPoint presentValuePoint) {
        String virtualObjectOrd = proxyPointToBacnetVirtualObjectOrd(presentValuePoint);
        // A null path from the proxy lookup stays null instead of producing an ord.
        return virtualObjectOrd == null ? null : BOrd.make("station:|" + virtualObjectOrd);
    }

    /**
     * This method creates virtual object ord based proxy point instance, in the form
     * [device slot path]/virtual|virtual:/[objectType]_[instanceNumber]
     *
     * @param presentValuePoint
     * @return Bacnet virtual ord as String
     */
    private static String proxyPointToBacnetVirtualObjectOrd(BControlPoint presentValuePoint) {
        String virtualObjectOrd = null;
        if (presentValuePoint == null) {
            return null;
        }
        BAbstractProxyExt abstractProxyExt = presentValuePoint.getProxyExt();
        // Points without a BACnet proxy extension get no path, which makes both public getters
        // report nothing.
        if (abstractProxyExt instanceof BBacnetProxyExt) {
            BBacnetProxyExt proxyExt = (BBacnetProxyExt) abstractProxyExt;
            proxyExt.loadSlots();
            // DrUtil finds the nearest BDevice ancestor; a point with none gets no path.
            BComplex bComplex = DrUtil.getParent(presentValuePoint, BDevice.TYPE);
            if (bComplex instanceof BDevice) {
                BDevice device = (BDevice) bComplex;
                // The device's slot path is joined to the virtual scheme and component name; for
                // example device path "slot:/D" and component "T_3" give
                // "slot:/D/virtual|virtual:/T_3", which createBacnetVirtualObjectOrd prefixes with
                // "station:|".
                virtualObjectOrd = device.getSlotPathOrd().toString() + "/virtual|virtual:/" + objectIdToVirtualComponentName(proxyExt.getObjectId());
            }
        }
        return virtualObjectOrd;
    }

    /**
     * This method returns the name of a virtual ord from bacnet ObjectType and Id
     *
     * @param objectId : bacnet ojectId ref
     * @return returns the virtual ord name
     */
    private static String objectIdToVirtualComponentName(BBacnetObjectIdentifier objectId) {
        String output = "unknown";
        // A null or non-value identifier yields "unknown", and the ord is still built with that
        // name.
        if (objectId != null && objectId.isValue()) {
            // The name is the object type's tag, an underscore and the instance number, so a type
            // tagged T with instance 3 gives "T_3".
            output = BBacnetObjectType.tag(objectId.getObjectType()) + "_" + objectId.getInstanceNumber();
        }
        return output;
    }
}
