/*
 * Links BACnet control points and BACnet history imports to the trend-log objects of their device.
 * startLinkProcess sends each component by its type. For a point, the device is found through the
 * BACnet proxy ext, the device's virtual objects are scanned for a log that references the point's
 * object id, and a "history:/device/name" ord is written into the point's linkedLogLocation slot.
 * For a history import, the log object whose identifier matches the import is found first, then
 * the point is found with a BQL query, the link is written and the point's facets are copied into
 * the import's config overrides. Most failures are caught and logged at FINER or FINEST, guarded
 * by isLoggable so the message is formatted only when that level is on.
 */
package com.honeywell.hon.rt.helper;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.history.BAbstractBacnetHistory;
import com.tridium.bacnet.history.BBacnetHistoryImport;
import com.tridium.bacnet.history.BBacnetTrendLogMultipleImport;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;

/**
 * 
 * Helper component which provide processing logic to add linked  location to control points and
 * value facets to history imports.
 * 
 */
public class TrendLogLinkHelper
{
	/**
	 * Dynamic slot on a control point that holds the BOrd of its linked history; it is cleared to
	 * BOrd.NULL, not removed, when no location can be formed.
	 */
	private static final String SLOT_LINKED_LOG_LOCATION = "linkedLogLocation";
	private static final Logger LOGGER = Logger.getLogger("honBACnetUtilities.TrendLogLink");
	/**
	 * Each format string below takes exactly one %s: the slot path of the point, proxy ext or
	 * history being processed.
	 */
	private static final String VIRTUAL_NOT_FOUND = "Unable to find bacnet virtual object of control point: %s";
	private static final String DEVICE_NOT_FOUNT = "Unable to find the corresponding device of control point: %s";
	/**
	 * Name of the child slot under each virtual property that holds the property's decoded value.
	 */
	private static final String VALUE_KEY = "value";
	private static final String ERR_TREND_LOG = "Unexpected error while finding the trend log of history ext: %s";
	private static final String ERR_CONTROL_POINT = "Unexpected error while finding the trend log of control point: %s";
	private static final String ERR_PROXY_EXT = "Unexpected error while finding the trend log from proxy ext: %s";
	private static final String COMPLETED_LINK = "Completed updating links %s";
	private static final String ERR_TREND_LOG_OBJECT_ID = "Unexpected error while finding trend log object id.";
	/**
	 * Written inside the import's configOverrides component, filled from the point's "facets"
	 * slot.
	 */
	private static final String SLOT_VALUE_FACETS = "valueFacets";
	private static final String SLOT_POINT_FACETS = "facets";
	private static final String SLOT_CONFIG_OVERRIDES = "configOverrides";
	
	/**
	 * Start link processing based on components instances
	 * 
	 * @param input component received
	 */
	public void startLinkProcess(BComponent input)
	{
		// A null input is logged at FINEST and ignored.
		if (input == null)
		{
			if (LOGGER.isLoggable(Level.FINEST)) 
			{
				LOGGER.log(Level.FINEST, "Given Input component is null");
			}
			return;
		}
		// The two checks are independent; a component of neither type falls through and nothing
		// happens.
		if (input instanceof BControlPoint)
		{
			updateTrendLogLink((BControlPoint)input);
		}
		if (input instanceof BAbstractBacnetHistory)
		{
			updateTrendLogLink((BAbstractBacnetHistory)input);
		}
	}
	
	/**
	 * Point path: resolve the device, then update the links. Any exception, including one from
	 * getSlotPath, is logged at FINER and swallowed, so the caller never sees a failure.
	 */
	private void updateTrendLogLink(BControlPoint controlPoint)
	{
		try
		{
			if (LOGGER.isLoggable(Level.FINEST)) 
			{
				LOGGER.log(Level.FINEST, 
						String.format("Started updating links %s", controlPoint.getSlotPath().toString()));
			}
			// A null device means the proxy ext is not BACnet or has no device, so there is
			// nothing to link and no completion message is logged.
			BBacnetDevice device = findDevice(controlPoint);
			if (device == null)
			{
				return;
			}
			updateLinks(controlPoint, device);
			if (LOGGER.isLoggable(Level.FINEST)) 
			{
				LOGGER.log(Level.FINEST, 
						String.format(COMPLETED_LINK, controlPoint.getSlotPath().toString()));
			}
		}
		catch (Exception exp)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, 
						String.format(ERR_CONTROL_POINT, controlPoint.getSlotPath().toString()), exp);
			}
		}
	}
	
	/**
	 * Returns the device of a BACnet proxy ext, or null. If getDevice returns something that is
	 * not a BBacnetDevice, the cast throws and the catch returns null. Also used by
	 * findDeviceFromComponent when queueing.
	 */
	private BBacnetDevice findDevice(BControlPoint controlPoint)
	{
		BBacnetDevice device = null;
		try
		{
			BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
			if (proxyExt.equals(BNullProxyExt.TYPE))
			{
				return device;
			}
			if (! (proxyExt instanceof BBacnetProxyExt))
			{
				return device;
			}
			device = (BBacnetDevice)((BBacnetProxyExt)proxyExt).getDevice();
			if (device != null)
			{
				return device;
			}
			// Reached only when the proxy ext is BACnet but reports no device.
			logMessage(DEVICE_NOT_FOUNT, controlPoint);
		}
		catch (Exception exp)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, 
						String.format("Unexpected error while reading all virtual of %s", 
								controlPoint.getSlotPath().toString()), exp);
			}
		}
		return device;
	}
	
	/**
	 * The proxy ext is checked again here because only the device is passed in, and the ext is
	 * needed for the point's object id.
	 */
	private void updateLinks(BControlPoint controlPoint, BBacnetDevice device)
	{
		try
		{
			BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
			if (proxyExt.equals(BNullProxyExt.TYPE))
			{
				return;
			}
			if (! (proxyExt instanceof BBacnetProxyExt))
			{
				return;
			}
			BBacnetVirtualObject virtualObject = findTrendLogVirtualObject(
					device, 
					(BBacnetProxyExt)proxyExt);
			if (virtualObject != null)
			{
				if (isTrendLogMultiple(virtualObject))
				{
					// A null history makes the callee find the matching import itself through a
					// BQL query on the device's trend logs.
					addTrendLogMultipleLinkToPoint(
							device, 
							controlPoint, 
							virtualObject, 
							null);
					return;
				}
				// A single trend log takes its history name from the log object's objectName.
				addLinkToPoint(device, controlPoint, virtualObject);
				return;
			}
			// No matching log object: the point's existing linkedLogLocation is left as it was,
			// because addOrUpdateLinkedLogLocation is never called.
			logMessage(VIRTUAL_NOT_FOUND, controlPoint);
		}
		catch (Exception exp)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, 
						String.format("Unexpected error while reading all virtual of %s", 
								controlPoint.getSlotPath().toString()), exp);
			}
		}
	}
	
	/**
	 * Links the trend log of the given history import to its control point and
	 * copies the facets of the control point to the value facets of the import,
	 * so the imported values use the same units and decimals as the control point.
	 * 
	 * @param historyImport input import
	 **/
	public void updateTrendLogLink(BAbstractBacnetHistory historyImport)
	{
		if (LOGGER.isLoggable(Level.FINEST)) 
		{
			LOGGER.log(Level.FINEST, 
					String.format("Started updating links %s", historyImport.getSlotPath().toString()));
		}
		// Unlike the control-point overload, this method has no catch of its own, so exceptions
		// thrown outside the helpers' own catches reach the caller.
		BDevice device = historyImport.getDevice();
		// Non-BACnet devices and devices reported as down are skipped before any virtual lookup.
		if (! (device instanceof BBacnetDevice) || device.isDown())
		{
			return;
		}
		// Matches the import's objectId against each log object's own objectIdentifier; event logs
		// use eventAlgorithmInhibitRef instead.
		BBacnetVirtualObject virtualObject = findTrendLogVirtualObject(
				(BBacnetDevice)device, 
				historyImport);
		if (virtualObject == null)
		{
			return;
		}
		// Reverse lookup: the object the log references is used to query the device's points for a
		// proxy ext with that id.
		BControlPoint controlPoint = findControlPoint((BBacnetDevice)device, virtualObject);
		if (controlPoint == null)
		{
			if (LOGGER.isLoggable(Level.FINEST)) 
			{
				LOGGER.log(Level.FINEST, 
						String.format("Unable to find control point for history: %s", 
								historyImport.getSlotPath().toString()));
			}
			return;
		}
		if (isTrendLogMultiple(virtualObject))
		{
			// The known import is passed in, so no BQL lookup for the history is needed.
			addTrendLogMultipleLinkToPoint(
					(BBacnetDevice)device, 
					controlPoint, 
					virtualObject, 
					historyImport);
		}
		else
		{
			addLinkToPoint((BBacnetDevice)device, controlPoint, virtualObject);
		}
		// Only BBacnetHistoryImport instances get facets; trend-log-multiple imports receive the
		// link but no value facets.
		if (historyImport instanceof BBacnetHistoryImport)
		{
			addValueFacetsToHistory(controlPoint, (BBacnetHistoryImport)historyImport);
		}
		if (LOGGER.isLoggable(Level.FINEST)) 
		{
			LOGGER.log(Level.FINEST, 
					String.format(COMPLETED_LINK, historyImport.getSlotPath().toString()));
		}
	}
	
	/**
	 * Writes a link only when the history is a BBacnetTrendLogMultipleImport. A failed lookup
	 * returns null, the instanceof test fails, and the point is left unchanged.
	 */
	private void addTrendLogMultipleLinkToPoint(
			BBacnetDevice device, 
			BControlPoint controlPoint, 
			BBacnetVirtualObject virtualObject,
			BAbstractBacnetHistory bacnetHistory)
	{
		if (bacnetHistory == null)
		{
			bacnetHistory = findBacnetHistory(device, virtualObject);
		}
		
		if (bacnetHistory instanceof BBacnetTrendLogMultipleImport)
		{
			// The ord is built from the device's component name and the import's local history
			// names.
			String historyOrd = formHistoryOrd(
					device.getName(), 
					((BBacnetTrendLogMultipleImport)bacnetHistory).getLocalHistoryNames());
			addOrUpdateLinkedLogLocation(historyOrd, controlPoint);
		}
	}
	
	/**
	 * A non-empty location replaces the slot value or adds the slot. A null or empty location
	 * clears an existing slot to BOrd.NULL and never creates a new one.
	 */
	private void addOrUpdateLinkedLogLocation(String location, BControlPoint controlPoint)
	{
		if (location != null && location.length() > 0)
		{
			if (controlPoint.get(SLOT_LINKED_LOG_LOCATION) != null)
			{
				controlPoint.set(SLOT_LINKED_LOG_LOCATION, BOrd.make(location));
			}
			else
			{
				controlPoint.add(
						SLOT_LINKED_LOG_LOCATION, 
						BOrd.make(location), 
						5);
			}
		}
		else
		{
			if (controlPoint.get(SLOT_LINKED_LOG_LOCATION) != null)
			{
				controlPoint.set(SLOT_LINKED_LOG_LOCATION, BOrd.NULL);
			}
		}
	}
	
	/**
	 * Builds "history:/<deviceName>/<escaped historyName>". Only the history name goes through
	 * SlotPath.escape; the device name is used as given, and trim removes surrounding whitespace.
	 */
	private String formHistoryOrd(
			String deviceName, 
			String historyName)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("history:/").append(deviceName).append("/").append(SlotPath.escape(historyName));
		return builder.toString().trim();
	}
	
	/**
	 * Queries the device's trend-log ext with BQL for an AbstractBacnetHistory whose objectId
	 * equals the log's encoded identifier. The first row wins; no row or any exception gives null.
	 * objectId is declared outside the try so that the catch can log it.
	 */
	private BAbstractBacnetHistory findBacnetHistory(
			BBacnetDevice device, 
			BBacnetVirtualObject virtualObject)
	{
		String objectId = null;
		try
		{
			objectId = getHistoryObjectIdFromVirtualObject(virtualObject);
			BHistoryDeviceExt historyDeviceExt = device.getTrendLogs();
			BOrd query = BOrd.make(
					historyDeviceExt.getAbsoluteOrd().toString() +
					"|bql:select from bacnet:AbstractBacnetHistory where objectId='" + objectId + "'");
			BITable result = (BITable)query.resolve(device).get();
			try (TableCursor cursor = result.cursor())
			{
				if (! cursor.next())
				{
					return null;
				}
				return (BAbstractBacnetHistory)cursor.get();
			}
		}
		catch (Exception exp)
		{
			if (LOGGER.isLoggable(Level.FINER)) 
			{
				LOGGER.log(Level.FINER, 
						String.format("Unable to find the bacnet history whose object id is: %s", objectId), 
						exp);
			}
		}
		return null;
	}
	
	/**
	 * Reads the value of the objectType virtual property. A missing property or a value that is
	 * not a BBacnetObjectType gives false.
	 */
	private boolean isTrendLogMultiple(BBacnetVirtualObject virtualObject)
	{
		BBacnetVirtualProperty virtualProperty = 
				(BBacnetVirtualProperty)virtualObject.get("objectType");
		if (virtualProperty != null)
		{
			BValue objectType = virtualProperty.get(VALUE_KEY);
			if (objectType instanceof BBacnetObjectType)
			{
				// 27 is the ordinal of the trend-log-multiple object type
				if (((BBacnetObjectType)objectType).getOrdinal() == 27)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Point-side search. Honeywell device types supply their own virtual object arrays. Other
	 * devices have their gateway slots and the root's virtual slots loaded before its
	 * BBacnetVirtualObject children are listed. An empty list, or a missing virtual space, returns
	 * null.
	 */
	private BBacnetVirtualObject findTrendLogVirtualObject(
			BBacnetDevice device, 
			BBacnetProxyExt proxyExt)
	{
		BBacnetVirtualObject[] children = null;
		if (device instanceof BHonBacnetDevice)
		{
			children = ((BHonBacnetDevice)device).getVirtualObjects();
		}
		else if (device instanceof BHonBacnetAwsDevice)
		{
			children = ((BHonBacnetAwsDevice)device).getVirtualObjects();
		}
		else
		{
			BBacnetVirtualGateway gateway = device.getVirtual();
			gateway.loadSlots();
			BVirtualComponentSpace space = (BVirtualComponentSpace) gateway.getVirtualSpace();
			if (space == null)
			{
				return null;
			}
			BVirtualComponent virtualComponent = (BVirtualComponent)space.getRootComponent();
			gateway.loadVirtualSlots(virtualComponent);
			children = (BBacnetVirtualObject[]) virtualComponent.getChildren(BBacnetVirtualObject.class);
			if (children.length == 0)
			{
				return null;
			}
		}
		// The point's object id is compared, as text, with the reference held by each log object;
		// the first match is returned.
		String controlPointObjectId = proxyExt.getObjectId().toString();
		for (BBacnetVirtualObject child : children)
		{
			try
			{
				BBacnetVirtualObject output = processVirtualObject(
						child, 
						controlPointObjectId, 
						"logDeviceObjectProperty");
				if (output == null)
				{
					continue;
				}
				return output;
			}
			catch (Exception exp)
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.log(Level.FINER, 
							String.format(ERR_PROXY_EXT, proxyExt.getSlotPath().toString()), exp);
				}
			}
		}
		return null;
	}
	
	/**
	 * Accepts three value shapes: a single reference compared by its object id, an array matched
	 * when any element is a reference to the id, or an object identifier compared through
	 * encodeToString. Callers pass ids made with toString(), so an identifier matches only when
	 * its encoded text equals that string.
	 */
	private BBacnetVirtualObject processVirtualObject(
			BBacnetVirtualObject child, 
			String objectId, 
			String propertyName)
	{
		BBacnetVirtualProperty virtualProperty = getVirtualProperty(child, propertyName, "eventAlgorithmInhibitRef");
		if (virtualProperty == null)
		{
			return null;
		}
		virtualProperty.loadSlots();
		BValue value = virtualProperty.get(VALUE_KEY);
		if (value instanceof BBacnetDeviceObjectPropertyReference)
		{
			BBacnetDeviceObjectPropertyReference reference = (BBacnetDeviceObjectPropertyReference)value;
			if (reference.getObjectId().toString().equals(objectId))
			{
				return child;
			}
		}
		if (value instanceof BBacnetArray)
		{
			BBacnetArray bacnetArray = (BBacnetArray)value;
			if (isValidTrendLog(bacnetArray, objectId))
			{
				return child;
			}
		}
		if (value instanceof BBacnetObjectIdentifier)
		{
			try
			{
				String objectIdentifier = ((BBacnetObjectIdentifier)value).encodeToString();
				if (! objectIdentifier.equals(objectId))
				{
					return null;
				}
				return child;
			}
			catch (Exception exp)
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.log(Level.FINER, ERR_TREND_LOG_OBJECT_ID, exp);
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Chooses the property by the child's name prefix: "trendLog" reads propertyName and
	 * "eventLog" reads eventPropertyName. Any other or null name gives null, so that child is
	 * skipped. Slots are loaded before each get.
	 */
	private BBacnetVirtualProperty getVirtualProperty(
			BBacnetVirtualObject child, 
			String propertyName, 
			String eventPropertyName)
	{
		BBacnetVirtualProperty virtualProperty = null;
		if (child.getName() == null)
		{
			return virtualProperty;
		}
		if (child.getName().startsWith("trendLog"))
		{
			child.loadSlots();
			virtualProperty = (BBacnetVirtualProperty)child.get(propertyName);
		}
		if (child.getName().startsWith("eventLog"))
		{
			child.loadSlots();
			virtualProperty = (BBacnetVirtualProperty)child.get(eventPropertyName);
		}
		return virtualProperty;
	}
	
	/**
	 * BACnet array elements are read from index 1 through getSize() inclusive. For a size of 3,
	 * elements 1, 2 and 3 are checked and index 0 is never read. Elements that are not references
	 * are skipped.
	 */
	private boolean isValidTrendLog(BBacnetArray bacnetArray, String objectId)
	{
		for (int index = 1; index <= bacnetArray.getSize(); index++)
		{
			BValue value = bacnetArray.getElement(index);
			if (value instanceof BBacnetDeviceObjectPropertyReference)
			{
				BBacnetDeviceObjectPropertyReference reference = (BBacnetDeviceObjectPropertyReference)value;
				if (reference.getObjectId().toString().equals(objectId))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The history name is the toString of the objectName property's value. If it is missing,
	 * historyOrd stays null, and addOrUpdateLinkedLogLocation then clears any existing link.
	 */
	private void addLinkToPoint(
			BBacnetDevice device, 
			BControlPoint controlPoint, 
			BBacnetVirtualObject virtualObject)
	{
		BValue objectName = virtualObject.get("objectName");
		String historyOrd = null;
		if (objectName instanceof BBacnetVirtualProperty)
		{
			BValue objectNameValue = ((BBacnetVirtualProperty)objectName).get(VALUE_KEY);
			if (objectNameValue != null)
			{
				historyOrd = formHistoryOrd(device.getName(), objectNameValue.toString());
			}
		}
		addOrUpdateLinkedLogLocation(historyOrd, controlPoint);
	}
	
	/**
	 * Copies the point's facets into configOverrides/valueFacets, adding the slot or replacing its
	 * value. If either facets or configOverrides is missing, nothing is changed.
	 */
	private void addValueFacetsToHistory(
			BControlPoint controlPoint, 
			BBacnetHistoryImport historyImport)
	{
		BFacets facets = (BFacets)controlPoint.get(SLOT_POINT_FACETS);
		BComponent config = (BComponent)historyImport.get(SLOT_CONFIG_OVERRIDES);
		if (facets == null || config == null)
		{
			return;
		}
		BValue valueFacets = config.get(SLOT_VALUE_FACETS);
		if (valueFacets == null)
		{
			config.add(SLOT_VALUE_FACETS, BFacets.make(facets));
		}
		else
		{
			config.set(SLOT_VALUE_FACETS, BFacets.make(facets));
		}
	}
	
	/**
	 * message must contain exactly one %s; the component's slot path fills it, at FINER only.
	 */
	private void logMessage(String message, BComponent controlPoint)
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.log(Level.FINER, 
					String.format(message, controlPoint.getSlotPath().toString()));
		}
	}
	
	/**
	 * History-side search. The virtual objects are gathered the same way as in the proxy-ext
	 * overload, but the import's objectId is matched against the log's own objectIdentifier, or
	 * against eventAlgorithmInhibitRef for event logs.
	 */
	private BBacnetVirtualObject findTrendLogVirtualObject(
			BBacnetDevice device, 
			BAbstractBacnetHistory historyImport)
	{
		BBacnetVirtualObject[] children = null;
		if (device instanceof BHonBacnetDevice)
		{
			children = ((BHonBacnetDevice)device).getVirtualObjects();
		}
		else if (device instanceof BHonBacnetAwsDevice)
		{
			children = ((BHonBacnetAwsDevice)device).getVirtualObjects();
		}
		else
		{
			BBacnetVirtualGateway gateway = device.getVirtual();
			gateway.loadSlots();
			BVirtualComponentSpace space = (BVirtualComponentSpace) gateway.getVirtualSpace();
			if (space == null)
			{
				return null;
			}
			BVirtualComponent virtualComponent = (BVirtualComponent)space.getRootComponent();
			gateway.loadVirtualSlots(virtualComponent);
			children = (BBacnetVirtualObject[]) virtualComponent.getChildren(BBacnetVirtualObject.class);
			if (children.length == 0)
			{
				return null;
			}
		}
		String historyImportObjId = historyImport.getObjectId().toString();
		for (BBacnetVirtualObject child : children)
		{
			try
			{
				BBacnetVirtualObject output = processVirtualObject(
						child, 
						historyImportObjId,
						"objectIdentifier");
				if (output == null)
				{
					continue;
				}
				return output;
			}
			catch (Exception exp)
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.log(Level.FINER, 
							String.format(ERR_TREND_LOG, historyImport.getSlotPath().toString()), exp);
				}
			}
		}
		return null;
	}
	
	/**
	 * BQL query over the device's points ext for the BacnetProxyExt whose objectId equals the
	 * referenced id; the parent point of the first row is returned. No row or any exception gives
	 * null.
	 */
	private BControlPoint findControlPoint(
			BBacnetDevice device, 
			BBacnetVirtualObject virtualObject)
	{
		String objectId = null;
		try
		{
			objectId = getPointObjectIdFromVirtualObject(virtualObject);
			BBacnetPointDeviceExt pointDeviceExt = device.getPoints();
			String query = pointDeviceExt.getAbsoluteOrd().toString() +
					"|bql:select from bacnet:BacnetProxyExt where objectId='" + objectId + "'";
			BOrd queryOrd = BOrd.make(query);
			BITable result = (BITable)queryOrd.resolve(device).get();
			try (TableCursor cursor = result.cursor())
			{
				if (! cursor.next())
				{
					return null;
				}
				return ((BBacnetProxyExt)cursor.get()).getParentPoint();
			}
		}
		catch (Exception exp)
		{
			if (LOGGER.isLoggable(Level.FINER)) 
			{
				LOGGER.log(Level.FINER, 
						String.format("Unable to find the control point whose object id is: %s", objectId), 
						exp);
			}
		}
		return null;
	}
	
	/**
	 * Returns the encoded objectIdentifier of the log. It returns "" when the property is missing,
	 * when its value is not an identifier, or when encoding throws.
	 */
	private String getHistoryObjectIdFromVirtualObject(BBacnetVirtualObject virtualObject)
	{
		virtualObject.loadSlots();
		String output = "";
		BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)virtualObject.get("objectIdentifier");
		if (virtualProperty == null)
		{
			return output;
		}
		virtualProperty.loadSlots();
		BValue value = virtualProperty.get(VALUE_KEY);
		if (value instanceof BBacnetObjectIdentifier)
		{
			BBacnetObjectIdentifier reference = (BBacnetObjectIdentifier)value;
			try
			{
				output = reference.encodeToString();
			}
			catch (Exception exp)
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.log(Level.FINER, ERR_TREND_LOG_OBJECT_ID, exp);
				}
			}
			return output;
		}
		return output;
	}
	
	/**
	 * Extracts the object id the log records, from the same three value shapes that
	 * processVirtualObject accepts. For an array only the first reference element counts: with
	 * elements [ref A, ref B] the result is A's id. Any other case gives "".
	 */
	private String getPointObjectIdFromVirtualObject(BBacnetVirtualObject virtualObject)
	{
		virtualObject.loadSlots();
		BBacnetVirtualProperty virtualProperty = 
				(BBacnetVirtualProperty)virtualObject.get("logDeviceObjectProperty");
		if (virtualProperty == null)
		{
			return "";
		}
		virtualProperty.loadSlots();
		BValue value = virtualProperty.get(VALUE_KEY);
		if (value instanceof BBacnetDeviceObjectPropertyReference)
		{
			BBacnetDeviceObjectPropertyReference reference = (BBacnetDeviceObjectPropertyReference)value;
			return reference.getObjectId().toString();
		}
		if (value instanceof BBacnetArray)
		{
			BBacnetArray bacnetArray = (BBacnetArray)value;
			for (int index = 1; index <= bacnetArray.getSize(); index++)
			{
				BValue elementValue = bacnetArray.getElement(index);
				if (elementValue instanceof BBacnetDeviceObjectPropertyReference)
				{
					BBacnetDeviceObjectPropertyReference elementValueRef = 
							(BBacnetDeviceObjectPropertyReference)elementValue;
					return elementValueRef.getObjectId().toString();
				}
			}
		}
		if (value instanceof BBacnetObjectIdentifier)
		{
			try
			{
				return ((BBacnetObjectIdentifier)value).encodeToString();
			}
			catch (Exception exp)
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.log(Level.FINER, ERR_TREND_LOG_OBJECT_ID, exp);
				}
				return "";
			}
		}
		return "";
	}
	
	/**
	 * Add given component to the queue of its device for further processing.
	 * 
	 * @param controlPoint input component
	 */
	public void addToQueue(BComponent controlPoint)
	{
		if (LOGGER.isLoggable(Level.FINEST)) 
		{
			LOGGER.log(Level.FINEST, 
					String.format("Adding to queue for further processing %s", controlPoint.getSlotPath().toString()));
		}
		// Histories use their own device and points go through findDevice. Only the two Honeywell
		// device types queue the component; any other device, or null, drops it silently.
		BDevice device = findDeviceFromComponent(controlPoint);
		if (device instanceof BHonBacnetDevice)
		{
			((BHonBacnetDevice)device).putToQueue(controlPoint);
		}
		else if (device instanceof BHonBacnetAwsDevice)
		{
			((BHonBacnetAwsDevice)device).putToQueue(controlPoint);
		}
	}
	
	/**
	 * A component of neither type leaves result null, and casting null to BDevice returns null
	 * without throwing.
	 */
	private BDevice findDeviceFromComponent(BComponent component)
	{
		Object result = null;
		if (component instanceof BAbstractBacnetHistory)
		{
			result = ((BAbstractBacnetHistory)component).getDevice();
		}
		if (component instanceof BControlPoint)
		{
			result = findDevice((BControlPoint)component);
		}
		return (BDevice)result;
	}
}
