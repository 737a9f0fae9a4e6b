/*
 * Collects JSON point descriptions for a request. readPoints resets the response array, then runs
 * either one BQL query per requested point handle or one query over every control point under
 * Drivers. Each cursor row that passes PointListUtil.isExpectedModule is converted by
 * ReadPointDetails.readCommonPointData and appended. The instance holds per-request state, so one
 * instance serves one call at a time.
 */
package com.honeywell.galileo.point.common;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Objects;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.user.BUser;

public class ReadPointList {
	/**
	 * Passed to readCommonPointData, where a null user makes every point report writablePoint as
	 * false.
	 */
	private BUser user = null;
	private String groupingReference = "";
	private  JSONArray jsonResponse = null;
	private static final String CONTROL_POINTS_ORD = "station:|slot:/Drivers|bql:select * from control:ControlPoint";
	
	/**
	 * Only the string "false" under "global" selects individual points; a missing key or any other
	 * value reads every point. Returns the array as JSON text, "[]" when nothing matched.
	 */
	public String readPoints( final String groupingReference ,  final JSONObject  input) {
		this.groupingReference = groupingReference;
		
		jsonResponse = new JSONArray();
			if (Objects.equals(input.opt("global"), "false")) {
				readIndividualPoints(input);
			} else {
				readAllPoints();
			}
		return jsonResponse.toString();
	}
	
	/**
	 * Expects "arr" to hold objects with a string "pointID"; each id runs its own query, so
	 * results follow request order and a repeated id yields repeated entries.
	 */
	private void readIndividualPoints(final JSONObject jo) { 
		JSONArray individuals = (JSONArray) jo.get("arr");		
		for (int i = 0; i < individuals.length(); i++) {	
		JSONObject df = (JSONObject) individuals.get(i);
		String pointId = (String) df.get("pointID");
		readPointsDataUsingHandleOrd(pointId);
	}
	}
	private void readAllPoints() {
		readAllPointsUsingOrd();
	}
	private void readPointsDataUsingHandleOrd(final String pointId) {
		// a quote or ord separator in the id would alter the query
		if (pointId != null && (pointId.indexOf('\'') >= 0 || pointId.indexOf('|') >= 0)) {
			PointListUtil.LOG.log(Level.SEVERE, "Invalid point id in request");
			return;
		}
		String bql = "station:|slot:/Drivers|bql:select * from control:ControlPoint where handleOrd = '" + pointId + "'";
		getPoints(bql);
	}
	private void readAllPointsUsingOrd()  {
		getPoints(CONTROL_POINTS_ORD);
	}
	/**
	 * An unresolvable ord is logged and leaves the response unchanged; try-with-resources closes
	 * the cursor even if conversion throws.
	 */
	private void getPoints(final String bqlStr) {
		try {
		//convert the ord into a BITable using BOrd
		BITable<?> points = (BITable<?>) BOrd.make(bqlStr).get();
		//get a cursor of generic type to iterate through BITable

		try (final TableCursor<?> pointCursor = points.cursor()){
		  constructJSONObject(pointCursor);
		}
		} catch (UnresolvedException ure) {
			PointListUtil.LOG.log(Level.SEVERE, "The ord provided is not valid and unable to resolve the ord" + bqlStr , ure);
		} 
	}
	
	/**
	 * Rows that are null, fail the module check, or return null from readCommonPointData are
	 * skipped without adding anything.
	 */
	private void constructJSONObject(final TableCursor<?> pointCursor) {
		while (pointCursor.next()) {
			BControlPoint controlPoint = (BControlPoint) pointCursor.get();
			
			if (controlPoint != null && PointListUtil.isExpectedModule(controlPoint)) {
				JSONObject obj = ReadPointDetails.readCommonPointData(controlPoint, groupingReference,user);
			if(obj != null)
				jsonResponse.put(obj);
			}
		}
	}
	
}
