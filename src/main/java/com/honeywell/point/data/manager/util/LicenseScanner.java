/*
 * Builds JSON summaries of point license usage for each driver network type, and reports the
 * station-wide global point capacity. scan resolves the session ord to a component. Depending on
 * whether that component is a driver container, the database manager service or a single device
 * network, it runs a BQL query for device networks and sends each one through
 * licenseCountsForNetwork, which fills one shared array and one type-to-count map. Networks of the
 * same type merge into one entry whose name lists every network and whose existing count is the
 * running sum kept in the map. A final pass marks the kept entries visible and drops any entries
 * that were not asked for.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetOws.BBacnetOwsNetwork;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

public class LicenseScanner {

	/**
	 * Ord text that scan resolves; only the String constructor sets it, so it stays null with the
	 * other two constructors.
	 */
	private String ordSessionId = null;

	private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

	public LicenseScanner() {
	}

	public LicenseScanner(String inputOrd) {
		ordSessionId = inputOrd;
	}

	public LicenseScanner(BEasyDatabaseManagerService service) {
		this.service = service;
	}

	/**
	 * Base object passed to every ord resolve in this class; only the service constructor sets it.
	 */
	private BEasyDatabaseManagerService service = null;

	protected static final String[] SUPPORTED_NETWORK_TYPE = { "TrendN4:TrendNetwork", "bacnet:BacnetNetwork",
			"bacnetAws:BacnetAwsNetwork", "bacnetOws:BacnetOwsNetwork", "sbc:SbcNetwork", "clCBus:CBusNetwork",
			"ipcCommBus:IPCNetwork" };

	/**
	 * Collects the license counts for the component resolved from the session ord.
	 * 
	 * @param context
	 * @return JSON Array with the license data of the networks.
	 */
	public JSONArray scan(Context context) {
		// Stores the license information of each network.
		JSONArray output = new JSONArray();
		BComponent comp = null;
		// Maps a network type spec to the running sum of proxy points seen so far. Its keys decide
		// whether a network starts a new entry or merges into an existing one.
		HashMap<String, Integer> networkTypeMap = new HashMap<String, Integer>();

		BOrd input = BOrd.make(ordSessionId);

		try {
			// Default and null ords are not resolved, so comp stays null and the method returns an
			// empty array. A resolve or cast that throws is logged at FINER and has the same
			// result.
			if (!(input.equals(BOrd.DEFAULT) || input.equals(BOrd.NULL))) {
				comp = (BComponent) input.resolve(service).get();
			}
		} catch (Exception exp) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "BOrd input value is NULL or Default.", exp);
			}
		}

		if (comp != null) {

			// Folders, and any component that is not a driver container, the service or a device
			// network, produce no entries.
			if (!(comp instanceof BFolder)) {
				if (comp instanceof BDriverContainer) {
					// Getting the license count for all the drivers in a
					// container
					licenseCountsForAllDrivers((BDriverContainer) comp, output, context, networkTypeMap);
					// Passing null keeps every entry and marks each one visible.
					output = setVisibilityForNetwork(null, output);
				}

				else if (comp instanceof BEasyDatabaseManagerService) {
					// Getting the license count for all the drivers in the
					// station
					licenseCountsForStation(output, context, networkTypeMap);
					output = setVisibilityForNetwork(null, output);
				}

				else if (comp instanceof BDeviceNetwork) {
					// Getting the license count for a single network
					licenseCountsForStation(output, context, networkTypeMap);
					// A single network still has the whole station counted, so its entry sums all
					// networks of that type; the filter then keeps only entries with this type
					// spec.
					output = setVisibilityForNetwork(new String[] { ((BDeviceNetwork) comp).getType().toString() },
							output);
				}
			}

		}

		else {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Unable to find the given component.");
			}
		}
		return output;
	}

	/**
	 * Method used to set visibility of a network
	 * 
	 * @param networkTypeToShow
	 *            = network types to be rendered visible, or null for all
	 * @param output
	 *            = total array of networks
	 * @return final JSON Array with visibility attribute of networks set.
	 */
	private JSONArray setVisibilityForNetwork(String[] networkTypeToShow, JSONArray output) {
		JSONObject object;
		// Builds a new array rather than editing output in place. With a filter, entries whose
		// type is not listed are left out entirely instead of being kept with visible set to
		// false.
		JSONArray visibleNetworksJson = new JSONArray();

		if (networkTypeToShow == null) {
			for (int i = 0; i < output.length(); i++) {
				object = (JSONObject) output.get(i);
				object.getString("type");
				object.put("visible", true);
				visibleNetworksJson.put(object);
			}
		} else {

			// Example: the filter {bacnet:BacnetNetwork} applied to a bacnet entry and a TrendN4
			// entry returns only the bacnet entry, with visible true.
			Set<String> networkTypeToShowSet = new HashSet<String>(Arrays.asList(networkTypeToShow));
			for (int i = 0; i < output.length(); i++) {
				object = (JSONObject) output.get(i);
				String networkName = object.getString("type");
				if (networkTypeToShowSet.contains(networkName)) {
					object.put("visible", true);
					visibleNetworksJson.put(object);
				}
			}

		}

		return visibleNetworksJson;
	}
	
	public JSONObject getGlobalCapacityDetails() {

		// globalPointCapacityLimit is -1 when the feature has no point.limit and 0 when reading it
		// throws; the set holds the excluded network names.
		JSONObject output = new JSONObject();
		int globalPointCapacity = getGlobalPointCapacityLimit();
		Set<String> networksNotConsumingGlobalPointCapacity = getNetworksNOTConsumingGlobalPointCapacity();

		output.put("globalPointCapacityLimit", globalPointCapacity);
		output.put("networksNotConsumingGlobalPointCapacity", networksNotConsumingGlobalPointCapacity);
		return output;
	}
	
	private int getGlobalPointCapacityLimit() {
		try {
			// Reads point.limit of the global capacity feature with -1 as the default. Any
			// exception is logged and turns into 0.
			Feature feature = Sys.getLicenseManager().getFeature("tridium", "globalCapacity");

			return getLicenseFeatureCount(feature, "point.limit", -1);
		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Something went wrong while getting networks consuming global capacity", e);
			}
			return 0;
		}
	}
	
	private Set<String> getNetworksNOTConsumingGlobalPointCapacity() {
		try {
			Feature feature = Sys.getLicenseManager().getFeature("tridium", "globalCapacity");

			String excludedPointsText = feature.get("excludedPoints");
			// excludedPoints is a semicolon-separated list, so "a;b" becomes {a, b}. Any exception
			// while reading or splitting it yields an empty set.
			String[] excludedPoints = excludedPointsText.split(";");

			return new HashSet<String>(Arrays.asList(excludedPoints));
		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Something went wrong while getting networks consuming global capacity", e);
			}
			return Collections.emptySet();
		}
	}


	/**
	 * This function calculates the license count for all the drivers.
	 * 
	 * @param component
	 * @param input
	 * @param context
	 * @param networkTypeMap
	 * @return
	 */
	private JSONArray licenseCountsForAllDrivers(BDriverContainer component, JSONArray input, Context context,
			HashMap networkTypeMap) {

		JSONArray output = input;
		TableCursor<BDeviceNetwork> cursor = null;
		BITable result = null;
		BDeviceNetwork deviceNetwork = null;
		
		try {
			// Appends a BQL query to the container's absolute ord so that only device networks
			// under that container are returned, resolved with the caller's context.
			result = (BITable) BOrd.make(component.getAbsoluteOrd().toString() + "|bql:select * from driver:DeviceNetwork")
					.resolve(service, context).get();

			cursor = result.cursor();

			// Each network adds its entry to, or merges it into, the same output array and map. An
			// exception part-way through stops the loop but keeps the entries added so far.
			while (cursor.next()) {
				deviceNetwork = cursor.get();
				licenseCountsForNetwork(deviceNetwork, output, networkTypeMap);
			}
		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Something went wrong while getting license count for drivers.", e);
			}

		}

		return output;
	}

	/**
	 * This function calculates the network count for a specific network.
	 * 
	 * @param input
	 * @param output
	 * @param networkTypeMap
	 * @return
	 */
	private JSONArray licenseCountsForNetwork(BDeviceNetwork input, JSONArray output, HashMap networkTypeMap) {
		int newExistingPoints = 0;
		int availablePoints = 0;
		int limit = 0;
		
		JSONObject jsonObjData = new JSONObject();

		try {
			// Both the limit and the point count are read before branching, so an exception in
			// either skips this network entirely.
			limit = getPointsLimitBasedOnLicense(input);
			newExistingPoints = findExistingPoints(input);

			String networkType = input.getType().toString();

			// The first network of a type creates a new entry; later networks of the same type
			// merge into it.
			if (networkTypeMap.containsKey(networkType)) {

				// Method for adding newExistingPoints
				output = addDuplicateNetworksExistingPoints(networkTypeMap, input, limit, output);

			} else {
				
				networkTypeMap.put(networkType, newExistingPoints);

				// A limit of -1 means none was found, so available is reported as -1 too.
				// Otherwise, a limit of 500 with 120 existing points gives 380 available.
				if (limit == -1) {
					availablePoints = limit;
				} else {
					availablePoints = limit - newExistingPoints;
				}
				
				jsonObjData = addDataToJSONObject(input, input.getDisplayName(null), limit, newExistingPoints,
						availablePoints);
				
				output.put(jsonObjData);

			}

		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER,
						"Something went wrong while getting license count for network." + input.getType().toString(),
						e);
			}

		}
		return output;
	}


	public JSONArray addDuplicateNetworksExistingPoints(Map networkTypeMap, BDeviceNetwork input, int limit,
			JSONArray output) {
		
		int alreadyExistingPoints = 0;
		int availablePoints = 0;

		// Counts this network's points again, adds them to the type's running sum from the map,
		// and stores the new sum back. Any exception here reaches the caller's handler.
		int newExistingPoints = findExistingPoints(input);
		String networkName = input.getType().toString();
		// Example: the first bacnet network had 120 points and this one has 80, so the sum is 200;
		// with a limit of 500, available becomes 300.
		alreadyExistingPoints = (int) networkTypeMap.get(networkName);
		newExistingPoints = newExistingPoints + alreadyExistingPoints;

		if (limit == -1) {
			availablePoints = limit;
		} else {
			availablePoints = limit - newExistingPoints;
		}

		networkTypeMap.put(networkName, newExistingPoints);

		JSONObject jsonData;

		// Finds the first entry of the same type and replaces it with a rebuilt object whose name
		// appends this network's display name after a comma, as in "Net1, Net2". The rebuilt entry
		// has visible false until setVisibilityForNetwork runs.
		for (int i = 0; i < output.length(); i++) {

			jsonData = (JSONObject) output.get(i);
			JSONObject jsonObjData = new JSONObject();

			if (jsonData.get("type").equals(input.getType().toString())) {

				StringBuilder newDisplayName = new StringBuilder(jsonData.getString("name") + ", ");
				newDisplayName = newDisplayName.append(input.getDisplayName(null));
				jsonObjData = addDataToJSONObject(input, newDisplayName.toString(), limit, newExistingPoints,
						availablePoints);

				output.put(i, jsonObjData);
				break;
			}
		}

		return output;
	}
	
	public int getPointsLimitBasedOnLicense(BDeviceNetwork input) {
		// Starts at -1 and stays -1 when no feature is found or when reading it throws.
		int limit = -1;

		try {
			Feature feature;

			// Ows and Aws networks use features looked up by fixed names; every other network
			// reports its own license feature.
			if (input instanceof BBacnetOwsNetwork) {
				feature = Sys.getLicenseManager().getFeature("tridium", "bacnetOws");
			} else if (input instanceof BBacnetAwsNetwork) {
				feature = Sys.getLicenseManager().getFeature("tridium", "bacnetAws");
			} else {
				feature = input.getLicenseFeature();
			}

			limit = feature != null ? getLicenseFeatureCount(feature, "point.limit", -1) : -1;
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Something went wrong while getting points limit based on License.", e);
			}

		}
		return limit;
	}
	

	/*
	 * Method used for finding the existing points for any given network
	 */
	private int findExistingPoints(BComponent component) {
		int count = 0;
		// Counts control points that have a proxy extension anywhere under the component. The
		// query returns a single count column, which is read from the first row.
		BOrd query = BOrd.make(component.getAbsoluteOrd()
				+ "|bql:select count(1) from control:ControlPoint where proxyExt != null");
		// Exceptions from resolving or casting are not caught here and reach the caller's handler.
		BITable result = (BITable) query.resolve(service).get();
		ColumnList columns = result.getColumns();
		Column countCol = columns.get(0);
		TableCursor c = (TableCursor) result.cursor();
		// A null cursor or a table with no rows leaves the count at 0.
		if (c != null) {
			if (c.next()) {
				count = ((BInteger) c.cell(countCol)).getInt();
			}
		} else {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, "Query result is null for finding existing points");
			}

		}
		return count;
	}

	/**
	 * This function finds the license limit for stations.
	 * 
	 * @param input
	 * @param context
	 * @param networkTypeMap
	 * @return
	 */
	private JSONArray licenseCountsForStation(JSONArray input, Context context, HashMap networkTypeMap) {

		JSONArray output = input;

		try {
			// Uses the station's driver container service as the root, so every device network in
			// the station is counted. A missing service is logged and leaves input unchanged.
			BDriverContainer driverContainer = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
			licenseCountsForAllDrivers(driverContainer, input, context, networkTypeMap);
		} catch (ServiceNotFoundException serviceNotfoundException) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Service not found for the station.", serviceNotfoundException);
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Something went wrong while getting license count for station.", e);
			}
		}

		return output;
	}

	private int getLicenseFeatureCount(Feature feature, String name, int def) {
		try {
			// Falls back to def when the attribute value cannot be parsed as an integer.
			return feature.geti(name, def);
		} catch (NumberFormatException e) {

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Number format error while getting license feature count.", e);
			}
			return def;
		}
	}

	/**
	 * This method creates JSON Object to add the data for the display.
	 * 
	 * @param input
	 * @param displayName
	 * @param licenseLimit
	 * @param existingPoints
	 * @param availablePoints
	 * @return
	 */
	private JSONObject addDataToJSONObject(BDeviceNetwork input, String displayName, int licenseLimit,
			int existingPoints, int availablePoints) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", input.getType().toString());
			object.put("name", displayName);
			// licenselimit shows 0 for a -1 limit, while limit keeps the raw -1, so consumers can
			// tell the two cases apart.
			object.put("licenselimit", licenseLimit == -1 ? 0 : licenseLimit);
			object.put("limit", licenseLimit);
			object.put("existing", existingPoints);
			object.put("available", availablePoints);
			// Entries start hidden; setVisibilityForNetwork sets visible to true on the entries it
			// keeps.
			object.put("visible", false);			
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Error occured while saving network data to JSON Object.", e);
			}
		}
		return object;

	}

}
