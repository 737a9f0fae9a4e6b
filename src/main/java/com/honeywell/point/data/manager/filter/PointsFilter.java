/*
 * A filter that finds control points under a start ord; UnusedPointsFilter and
 * UnwantedPointsFilter implement it for BPointFindJob.
 */
package com.honeywell.point.data.manager.filter;

import java.util.Set;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;

public interface PointsFilter {

    Set<BControlPoint> findPoints(BOrd inputOrd);
}
