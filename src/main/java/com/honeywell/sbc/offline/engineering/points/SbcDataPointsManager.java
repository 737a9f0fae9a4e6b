/*
 * Runs the scan, import and selection steps for data points on behalf of one offline engineering
 * service. scan and create each build a fresh worker around the service and hand the work to it.
 * update receives the selected points in batches and collects them per device in a static map that
 * every manager instance shares. The first batch clears earlier selections and the map, and raises
 * the configure flag. The last batch writes one temporary file entry per device and lowers the
 * flag, so the batches of a request must arrive in order.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;

/**
 * Manage the whole process for SBC Scan and Import Data Points
 * 
 */
public class SbcDataPointsManager implements ISbcImportManager {

	/*
	 * Hold on the device and selected data points for the device
	 */
	private static Map<String, String> map = new ConcurrentHashMap<>();

	private BSbcOfflineEngineeringService service = null;

	/**
	 * update compares startPosition with the first value and endPosition with the second. A
	 * request sent as a single batch carries 0 and 1, so one call both resets the state and writes
	 * the files.
	 */
	private static final int START_OF_REQUEST = 0;
	private static final int END_OF_REQUEST = 1;

	/**
	 * Constructor
	 * 
	 * @param service
	 */
	public SbcDataPointsManager(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/**
	 * Scan the data points
	 */
	public void scan() throws OfflineEngineeringException {
		new SbcDataPointsScan(service).scan();
	}

	/**
	 * Create the selected Data points/Devices/Folders
	 */
	@Override
	public void create() throws OfflineEngineeringException {
		new SbcDataPointsImport(service).create();
	}

	/**
	 * Not used for this implementation.
	 */
	@Override
	public void findCodePageAlongWithWords(int codePage) throws OfflineEngineeringException {
	}

	/**
	 * Update the selected Data points into container on screen
	 */
	@Override
	public BBoolean update(BComponent component) throws OfflineEngineeringException {
		boolean result = false;
		try {
			BComponent childCom = (BComponent) component.get("datapoints");
			if (childCom != null) {
				// Both positions are parsed as base-10 ints from their string form. A non-numeric
				// value throws, and the catch below turns that into false.
				int startPosition = Integer.parseInt(component.get("startPosition").toString(), 10);
				int endPosition = Integer.parseInt(component.get("endPosition").toString(), 10);
				// totalRecords arrives as a BDouble and is cut to an int. It sets how many
				// numbered records are read from the batch.
				int datapointsCount = ((BDouble) component.get("totalRecords")).getInt();

				if (startPosition == START_OF_REQUEST) {
					OfflineEngineeringUtil.conditionalLog(Level.INFO, "[" + BAbsTime.now().toString(BFacets.make("showSeconds", BBoolean.TRUE))+ "] "+ "Started updating.");
					// Only a start batch clears earlier state. Batches that follow add to the map
					// without clearing it.
					OfflineEngineeringUtil.clearPreviouslySelectedInformation(service,1);
					// set status to indicate one or more data points is currently being added..
					service.getDataPoints().setDataPointsConfigureState(true);
					map.clear();
				}

				updateSelectedInformation(map, childCom, datapointsCount);
				result = true;
				
				if (endPosition == END_OF_REQUEST) {
					// Each entry becomes one write: the device name as the key, and its joined
					// point string as the value.
					Set<Map.Entry<String, String>> entries = map.entrySet();
					for (Map.Entry<String, String> entry : entries) {
						SbcDataPointsFileManager.writeToTemporaryFile(entry.getKey(), entry.getValue(), service);
					}
					
					try {
						// The configure flag stays true for at least two more seconds after the
						// writes.
						Thread.sleep(2000);
					} catch (InterruptedException ie) {
						OfflineEngineeringUtil.log.log(Level.SEVERE, "Import points process interrupted", ie); //$NON-NLS-1$
						// The interrupt status is restored, and the flag is still cleared below.
						Thread.currentThread().interrupt();
					}

					// set status to indicate data points has been added..
					service.getDataPoints().setDataPointsConfigureState(false);
					OfflineEngineeringUtil.conditionalLog(Level.INFO, "[" + BAbsTime.now().toString(BFacets.make("showSeconds", BBoolean.TRUE))+ "] "+ "Completed updating");
					OfflineEngineeringUtil.conditionalLog(Level.FINEST, "Completed configuration of selected datapoints. "); //$NON-NLS-1$
				}
			} else {
				// Without a datapoints child, nothing is read or changed.
				return BBoolean.make(false);
			}
			return BBoolean.make(result);
		}

		catch (Exception e) {
			// Any failure, such as a bad cast, a missing slot or a parse error, is logged and
			// reported as false.
			OfflineEngineeringUtil.conditionalLog(Level.INFO, "Error occurred updating HDLogs: ", e); //$NON-NLS-1$
			// set status to indicate data points are no longer being added..
			service.getDataPoints().setDataPointsConfigureState(false);
			return BBoolean.make(false);
		}
	}

	/**
	 * Update the map of devices with their selected data points
	 * @param map
	 * @param input
	 * @param totalRecords
	 */
	private void updateSelectedInformation(Map<String, String> map, BComponent input, int totalRecords) {
		if (input == null) {
			return;
		}

		String deviceName = null;
		String pointName = null;
		String overwrite = null;
		String dataConversion = null;
		String memoryAddress = null;
		String dataType = null;
		String comments = null;

		// Records are numbered from 1, so slots are named device1, pointName1 and so on, up to
		// totalRecords.
		for (int i = 1; i <= totalRecords; i++) {
			deviceName = input.get("device".concat(String.valueOf(i))).toString();
			pointName = input.get("pointName".concat(String.valueOf(i))).toString();
			overwrite = input.get("overwrite".concat(String.valueOf(i))).toString();
			dataConversion = input.get("dataConversion".concat(String.valueOf(i))).toString();
			memoryAddress = input.get("memoryAddress".concat(String.valueOf(i))).toString();
			dataType = input.get("mediaType".concat(String.valueOf(i))).toString();
			comments = input.get("comments".concat(String.valueOf(i))).toString();

			// Each point becomes six colon-separated fields, and points for the same device are
			// joined by commas. For example, P1, true, X, 10, int and comment "a,b" give
			// "P1:true:X:10:int:a%2Cb", and a second point for that device adds ",P2:..." after
			// it.
			if (map.containsKey(deviceName)) {
				StringBuilder builder = new StringBuilder();
				builder.append(map.get(deviceName));
				builder.append(","); //$NON-NLS-1$
				builder.append(pointName); builder.append(":"); //$NON-NLS-1$
				builder.append(overwrite); builder.append(":"); //$NON-NLS-1$
				builder.append(dataConversion);
				builder.append(":"); //$NON-NLS-1$
				builder.append(memoryAddress); builder.append(":"); //$NON-NLS-1$
				builder.append(dataType);
				builder.append(":"); //$NON-NLS-1$
				if (comments!=null){
					// Commas and colons in comments are escaped because they are the separators.
					// The other fields are added without escaping.
					builder.append(comments.replace(",", "%2C").replace(":", "%3A"));
				} else {
					builder.append("");
				}
				map.put(deviceName, builder.toString());
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(pointName); builder.append(":"); //$NON-NLS-1$
				builder.append(overwrite); builder.append(":"); //$NON-NLS-1$
				builder.append(dataConversion); builder.append(":"); //$NON-NLS-1$
				builder.append(memoryAddress); builder.append(":"); //$NON-NLS-1$
				builder.append(dataType); builder.append(":"); //$NON-NLS-1$
				if (comments!=null){
					builder.append(comments.replace(",", "%2C").replace(":", "%3A"));
				} else {
					builder.append("");
				}
				map.put(deviceName, builder.toString()); 
			}
		}
	}


	/**
	 * Clear the list information
	 */
	@Override
	public void reset() throws OfflineEngineeringException {
		// clear previously selected configuration..
		SbcDataPointsFileManager.resetSelectedDataPoints(service,1);
	}	
}
