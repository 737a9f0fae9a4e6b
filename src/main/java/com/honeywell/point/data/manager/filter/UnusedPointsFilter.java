/*
 * Finds the control points that no enabled usage check marks as used. It resolves an ord to a
 * component and gathers every control point under it, or under the whole station for the service.
 * It then runs each inherited check with its configuration flag and returns the candidates minus
 * the union of all used points.
 */
package com.honeywell.point.data.manager.filter;

import com.honeywell.point.data.manager.container.BUnusedPointsConfiguration;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public class UnusedPointsFilter extends PointsFilterUtil  implements PointsFilter {

	/**
	 * Each include flag is passed to one check as its checkbox argument; a true flag makes that
	 * check add no used points.
	 */
	private BUnusedPointsConfiguration config;

	public UnusedPointsFilter(BEasyDatabaseManagerService service) {
		this.config = service.getUnusedPointsConfig();
	}

	@Override
	public Set<BControlPoint> findPoints(final BOrd inputOrd) {

		BComponent currentNode = findInputComponent(inputOrd);

		// An ord that is empty, unresolvable or not a component gives no result at all, not every
		// point.
		if (currentNode == null) {
			return Collections.emptySet();
		}
		 return findPoints(getAllPoints(currentNode));
	}

	/**
	 * Works on a copy of points, so the caller's set is left unchanged. Removing used points that
	 * were never candidates, which the station-wide checks can return, has no effect. For example,
	 * candidates {A, B, C} with A linked and an outside point D in a Px view give {B, C}.
	 */
	public Set<BControlPoint> findPoints(final Set<BControlPoint> points) {


		Set<BControlPoint> allUsefulPoints = new HashSet<BControlPoint>();

		allUsefulPoints.addAll(findPointsInPxView(points, config.getIncludePxView(), config.getIncludeTagBasedPxView()));
		allUsefulPoints.addAll(findPointsHaveLinkMark(points, config.getIncludeLinkMark()));
		
		allUsefulPoints.addAll(findPointsHaveAlarmExt(points, config.getIncludeAlarmExt()));
		allUsefulPoints.addAll(findPointsHaveHistoryExt(points, config.getIncludeHistoryExt()));
		allUsefulPoints.addAll(findPointsHaveHistoryImport(points, config.getIncludeHistoryImport()));
		allUsefulPoints.addAll(findPointsConfiguredInAnalytics(points, config.getIncludeAnalytics()));
		
		allUsefulPoints.addAll(findPointsInPLVFavorite(points, config.getIncludePointListView()));
		allUsefulPoints.addAll(findPointsHaveTrendLinkedPlot(points, config.getIncludeLinkTrendLog()));
		allUsefulPoints.addAll(findPointsInEasyTemplate(points, config.getIncludeEasyTemplate()));
		
		Set<BControlPoint> allUnusedPoints = new HashSet<BControlPoint>(points);
		allUnusedPoints.removeAll(allUsefulPoints);

		return allUnusedPoints;
	}

	

	private Set<BControlPoint> getAllPoints(final BComponent inputComponent) {
		String bql = "bql:select * from control:ControlPoint";
		return getPoints(inputComponent, bql);
	}
	

}
