/*
 * Looks up descriptive BACnet data for a control point by following its BACnet proxy extension up
 * to the owning device. It then builds a station ord to that device's virtual object for the
 * point's BACnet object, resolves it, and searches its dynamic virtual properties for a numeric
 * property identifier. The priority lookup reads the priority array and reports the first non-NULL
 * slot; the description lookup returns the property value as text. findPointDescription picks
 * between this BACnet path and a separate CBus path, which reads a Descriptor slot from the proxy
 * extension's config child. Lookup failures are logged and turned into the defaults -1, "" or null
 * rather than thrown.
 */
package com.honeywell.signals.bacnet;

import com.honeywell.signals.BSignalService;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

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
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;

public final class BacnetPointDetails {
  /**
   * The portion of an ord that is always part of the path to a virtual object.
   * The virtual object name will follow this component
   */
  private static final String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";

  /**
   * Returned when no active level can be found; priority array slots are numbered from 1, so -1
   * never collides with a real level.
   */
  public static final int DEFAULT_ACTIVE_PRIORITY_LEVEL = -1;

  /**
   * The logger is named after the module that contains BSignalService, not after this class.
   */
  private static final Logger LOG = Logger.getLogger(Sys
      .getModuleForClass(BSignalService.class).getModuleName());

  private BacnetPointDetails() {
	  // This class only has static methods. It should not be instantiated.
  }
  
  /**
   * Returns the 1-based index of the highest active priority, meaning the lowest-numbered non-NULL
   * slot. Returns -1 when the point has no resolvable virtual object or priority property, or when
   * that property's "value" slot is not a BBacnetArray.
   */
  public static int getBacnetPointPriority(BControlPoint controlPoint) {
    int output = DEFAULT_ACTIVE_PRIORITY_LEVEL;

    // 87 is the BACnet property identifier of the priority array
    BBacnetVirtualProperty objPriorityProperty = findBacnetVirtualProperty(
        controlPoint, BBacnetPropertyIdentifier.PRIORITY_ARRAY);

    if (objPriorityProperty != null) {
      // Slots are loaded first so that the "value" slot is populated before it is read.
      objPriorityProperty.loadSlots();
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
	 * Scans indices 1 through getSize() inclusive, because the array is read 1-based here. For
	 * example, slots [NULL, NULL, 72.0, ...] give 3. An empty array, or one whose slots are all
	 * NULL, keeps -1.
	 */
	private static int findPriorityLevel(BBacnetArray bacnetArray) {
		int output = DEFAULT_ACTIVE_PRIORITY_LEVEL;

		for (int index = 1; index <= bacnetArray.getSize(); index++) {
			BValue priority = bacnetArray.getElement(index);

			if (null != priority) {
				// A slot counts as inactive only when its string form is exactly "NULL". A null
				// element is also skipped.
				if (!"NULL".equals(priority.toString())) {
					// Found highest active priority level
					output = index;
					break;
				}
			}
		}
		return output;
	}

	/**
	 * Returns null when the virtual object cannot be resolved, when it has no dynamic properties,
	 * or when none of them carries the requested identifier. Any exception along the way is logged
	 * at SEVERE and also yields null.
	 */
	private static BBacnetVirtualProperty findBacnetVirtualProperty(
			BControlPoint controlPoint, int propertyIdentifier) {

		BBacnetVirtualProperty retValue = null;

		try {
			BBacnetVirtualObject virtualObject = getBacnetVirtualObject(controlPoint);

			if (virtualObject == null) {
				return retValue;
			}

			// The virtual object's slots must be loaded before getDynamicPropertiesArray,
			// otherwise its properties may not be present yet.
			virtualObject.loadSlots();
			Property[] virtualProperties = virtualObject
					.getDynamicPropertiesArray();

			if (virtualProperties.length == 0) {
				return retValue;
			}

			retValue = findVirtualPropertyById(virtualObject, virtualProperties,
					propertyIdentifier);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, String.format(
					"Unexpected error while reading bacnet virtual property: %s",
					controlPoint.getDisplayName(null)), 
					e);
		}
		return retValue;
	}

	/**
	 * Linear scan in slot order; the first virtual property whose getPropertyId matches wins.
	 * Dynamic slots of any other type are ignored.
	 */
	private static BBacnetVirtualProperty findVirtualPropertyById(
			BBacnetVirtualObject virtualObject, Property[] virtualProperties,
			int propertyIdentifier) {

		BBacnetVirtualProperty output = null;

		for (Property virtualProperty : virtualProperties) {
			BValue property = virtualObject.get(virtualProperty);

			if (property instanceof BBacnetVirtualProperty) {
				BBacnetVirtualProperty bacnetVirtualProperty = (BBacnetVirtualProperty) property;

				if (propertyIdentifier == bacnetVirtualProperty.getPropertyId()) {
					output = bacnetVirtualProperty;
					break;
				}
			}
		}
		return output;
	}

	/**
	 * Get user friendly point description for bacnet point
	 * 
	 * @param controlPoint
	 * @return user friendly point description i.e. Sensor10
	 */
	public static String getBacnetPointDescription(BControlPoint controlPoint) {
	    // 28 is the BACnet property identifier of the description
	    BBacnetVirtualProperty objDescriptionProperty = findBacnetVirtualProperty(
	        controlPoint, 28);

	    // A missing description property gives "", and so does a property whose value is null, so
	    // callers never receive null.
	    if (objDescriptionProperty != null) {
	      objDescriptionProperty.loadSlots(); 
	      BValue value = objDescriptionProperty.getValue();
        return null != value ? value.toString() : "";
	    }
	    return "";
	}

	/**
	 * The ord is resolved relative to the control point itself. The result is null when no ord
	 * could be built, when the ord resolves to something other than a BBacnetVirtualObject, or
	 * when resolving throws; a throw is logged.
	 */
	private static BBacnetVirtualObject getBacnetVirtualObject(
			BControlPoint controlPoint) {
		BBacnetVirtualObject retValue = null;

		try {
			BOrd ord = createBacnetVirtualObjectOrd(controlPoint);

			if (ord != null) {
				BObject object = ord.resolve(controlPoint).get();

				if (object instanceof BBacnetVirtualObject) {
					retValue = (BBacnetVirtualObject) object;
				}
			}
		} catch (Exception e) {
			LOG.log(Level.SEVERE, String.format(
					"Unable to create bacnet virtual object: %s",
					controlPoint.getDisplayName(null)), e);
		}
		return retValue;
	}

	private static BOrd createBacnetVirtualObjectOrd(
			BControlPoint presentValuePoint) {
		String virtualObjectOrd = proxyPointToBacnetVirtualObjectOrd(presentValuePoint);

		// Prefixing "station:|" turns the device slot path into an ord that resolves from the
		// station root.
		return virtualObjectOrd == null ? null : BOrd.make("station:|"
				+ virtualObjectOrd);
	}

	/**
	 * Produces "<device slot path>/virtual|virtual:/<type tag>_<instance>". It returns null for a
	 * null point, a non-BACnet proxy extension, or a point with no BDevice ancestor.
	 */
	private static String proxyPointToBacnetVirtualObjectOrd(BControlPoint presentValuePoint) {
		String virtualObjectOrd = null;

		if (presentValuePoint == null) {
			return null;
		}

		BAbstractProxyExt abstractProxyExt = presentValuePoint.getProxyExt();

		if (abstractProxyExt instanceof BBacnetProxyExt) {
			BBacnetProxyExt proxyExt = (BBacnetProxyExt) abstractProxyExt;
			// Slots are loaded so that getObjectId reads the configured object identifier.
			proxyExt.loadSlots();

			BComplex bComplex = DrUtil.getParent(presentValuePoint,
					BDevice.TYPE);

			if (bComplex instanceof BDevice) {
				BDevice device = (BDevice) bComplex;

				virtualObjectOrd = device.getSlotPathOrd().toString()
						+ VIRTUAL_ORD_MIDDLE_BIT
						+ objectIdToVirtualComponentName(proxyExt
								.getObjectId());
			}
		}
		return virtualObjectOrd;
	}

	/**
	 * Builds the virtual component name from the object type tag and instance number, so instance
	 * 5 gives "<tag>_5". A null or non-value identifier gives "unknown" instead.
	 */
	private static String objectIdToVirtualComponentName(
			BBacnetObjectIdentifier objectId) {
		String output = "unknown";

		if ((objectId != null) && objectId.isValue()) {
			output = BBacnetObjectType.tag(objectId.getObjectType()) + "_"
					+ objectId.getInstanceNumber();
		}
		return output;
	}

	/**
	 * Dispatches on the proxy extension: a BACnet extension uses the virtual description property,
	 * and a CBus extension uses its point config. Anything else, including no extension at all,
	 * yields "".
	 */
	public static String findPointDescription(BControlPoint controlPoint) {
		String description = "";
		BAbstractProxyExt abstractProxyExt = controlPoint.getProxyExt();

		if (abstractProxyExt instanceof BBacnetProxyExt) {
			return getBacnetPointDescription(controlPoint);
		} else if ((abstractProxyExt != null)
				&& abstractProxyExt.getType().toString()
						.equals("clCBus:CBusProxyExt")) {
			return getCBusPointDescription(controlPoint);
		}
		return description;
	}

	/**
	 * Takes the Descriptor from the first child of type "clCBus:CBusPointConfig". Any exception,
	 * including one from a point without a proxy extension, is logged and leaves the result as "".
	 */
	public static String getCBusPointDescription(BControlPoint controlPoint) {
		String description = "";
		try {
			BAbstractProxyExt abstractProxyExt = controlPoint.getProxyExt();
			BComponent[] childComponents = abstractProxyExt
					.getChildComponents();

			for (BComponent component : childComponents) {
				if (component.getType().toString()
						.equals("clCBus:CBusPointConfig")) {
					description = getDescriptionString(component);
					break;
				}
			}
		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return description;
	}

	private static String getDescriptionString(BComponent component) {
		String description = "";
		Slot slot = component.getSlot("Descriptor");

		if (slot != null) {
			int flags = component.getFlags(slot);
			// A set HIDDEN bit suppresses the description, so a hidden Descriptor slot returns ""
			// even when it has a value.
			int isHidden = flags & Flags.HIDDEN;

			if (isHidden <= 0) {
				BValue descriptor = component.get("Descriptor");
				description = descriptor == null ? ""
						: descriptor.toString();
			}
		}
		return description;
	}
}
