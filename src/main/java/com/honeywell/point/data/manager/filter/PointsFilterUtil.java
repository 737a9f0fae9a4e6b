/*
 * Supplies the separate checks that decide whether a control point counts as used. Candidate
 * points come from a BQL query run against a component, or against the whole station when that
 * component is the database manager service. Each find method takes the candidate set and a
 * checkbox flag. It returns an empty set when the flag is set; otherwise it returns the points
 * found in one kind of use: links, alarm or history extensions, history imports, analytics tags,
 * trend plots, or views and templates scanned by helper classes. A subclass merges these results
 * and removes them from the candidates.
 */
package com.honeywell.point.data.manager.filter;

import com.honeywell.point.data.manager.common.PointDatabaseManagerConstants;
import com.honeywell.point.data.manager.plv.PointListViewParser;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.ComponentsUtil;
import com.honeywell.point.data.manager.util.EasyTemplatePointsUtil;
import com.honeywell.point.data.manager.util.LicenseUtil;
import com.honeywell.point.data.manager.util.PointsUtil;
import com.honeywell.point.data.manager.util.PxFileUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.driver.point.BProxyExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

public class PointsFilterUtil {

	
	/**
	 * Every message is guarded by isLoggable, so the strings are built only when that level is
	 * enabled.
	 */
	private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");
	
	
	protected BComponent findInputComponent(final BOrd inputOrd)
	{
		BComponent outputComponent = null;
		try {

			// DEFAULT and NULL are skipped without resolving, so they give null rather than an
			// exception.
			if (!inputOrd.equals(BOrd.DEFAULT) && !inputOrd.equals(BOrd.NULL)
					) {
				outputComponent = (BComponent) inputOrd.get(Sys.getStation());
			}
		} catch (Exception exp) {
			// Any failure, including the cast when the ord resolves to something that is not a
			// component, is logged only at FINER and becomes a null return.
			if ( LOGGER.isLoggable(Level.FINER) ) {
				LOGGER.log(Level.FINER,String.format(
						"Unable to find the component for the given ord: %s",
						inputOrd.toString()), exp);
			}

		}

		return outputComponent;
	}
	
	
	/**
	 * Runs the query in the context chosen by findContextOfNode and keeps only rows that
	 * PointsUtil.isNeededControlPoint accepts; duplicates collapse in the HashSet. An unresolved
	 * query or a row that is not a control point ends the scan, but the points gathered so far are
	 * still returned, so a failure on the third row leaves the first two in the result.
	 */
	public Set<BControlPoint> getPoints(final BComponent inputComponent, final String bql) {
		Set<BControlPoint> points = new HashSet<BControlPoint>();
		try {
			BITable<?> objs = (BITable<?>) BOrd.make(bql).get(findContextOfNode(inputComponent));
			TableCursor<?> cursor = objs.cursor();
			while (cursor.next()) {
				BControlPoint point = (BControlPoint) cursor.get();
				if (PointsUtil.isNeededControlPoint(point)) {
					points.add(point);
				}
			}
		} catch (UnresolvedException | ClassCastException e) {
			if ( LOGGER.isLoggable(Level.FINER) ) {
				LOGGER.log(Level.FINER, "Unable to parse bql", e);
			}
		}
		return points;
	}
	
	
	/**
	 * Same scan as getPoints, but the rows kept are those PointsUtil.isSecureControlPoint accepts.
	 */
	protected Set<BControlPoint> getSecurePoints(final BComponent inputComponent, final String bql) {
		Set<BControlPoint> points = new HashSet<BControlPoint>();
		try {
			BITable<?> objs = (BITable<?>) BOrd.make(bql).get(findContextOfNode(inputComponent));
			TableCursor<?> cursor = objs.cursor();
			while (cursor.next()) {
				BControlPoint point = (BControlPoint) cursor.get();
				if (PointsUtil.isSecureControlPoint(point)) {
					points.add(point);
				}
			}
		} catch (UnresolvedException | ClassCastException e) {
			if ( LOGGER.isLoggable(Level.FINER) ) {
				LOGGER.log(Level.FINER, "Unable to parse bql", e);
			}
		}
		return points;
	}
	
	
	/**
	 * Maps the service to the station root so that a query started from the service covers every
	 * point; any other component is used as given.
	 */
	protected BComponent findContextOfNode(final BComponent inputComponent) {
		if (inputComponent instanceof BEasyDatabaseManagerService) {
			return Sys.getStation();
		}
		return inputComponent;
	}
	
	
	/**
	 * The two flags choose what PxFileUtil scans: with neither set it scans tag-based and Px
	 * sources, with only the tag-based flag it scans Px only, with only the first flag it scans
	 * tag-based only, and with both set it returns nothing. The result covers all components, not
	 * a subset of points, which only decides whether the scan runs at all.
	 */
	public Set<BControlPoint> findPointsInPxView(final Set<BControlPoint> points, final boolean isCheckboxSelected,
			final boolean isTagBasedCheckboxSelected) {
		boolean addTagsPoints = false;
		boolean addPxPoints = false;

		if (!isCheckboxSelected && !isTagBasedCheckboxSelected) {

			addTagsPoints = true;
			addPxPoints = true;
		}
		if (!isCheckboxSelected && isTagBasedCheckboxSelected) {

			addPxPoints = true;
		}
		if (isCheckboxSelected && !isTagBasedCheckboxSelected) {
			addTagsPoints = true;

		}

		if (isCheckboxSelected && isTagBasedCheckboxSelected) {
			return Collections.emptySet();
		}

		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}

		PxFileUtil pxFileUtil = new PxFileUtil();
		Set<BControlPoint> usedPointSet = pxFileUtil.findAllControlPointsFromAllComponents(addTagsPoints, addPxPoints);
		return usedPointSet;
	}
	
	
	/**
	 * Searches every link in the station, not just the links that touch points. Both ends are
	 * checked, so a point counts as used whether it is the source or the target of a link that
	 * ComponentsUtil.isValidLinkMark accepts.
	 */
	protected Set<BControlPoint> findPointsHaveLinkMark(final Set<BControlPoint> points, final boolean isCheckboxSelected) {

		if (isCheckboxSelected) {
			return Collections.emptySet();
		}

		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}

		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		Set<BLink> allLinks = getAllLinks();
		for (BLink link : allLinks) {
			if (!ComponentsUtil.isValidLinkMark(link)) {
				continue;
			}

			BComponent forwardPoint = link.getSourceComponent();
			BComponent backwardPoint = link.getTargetComponent();

			if (PointsUtil.isNeededControlPoint(forwardPoint)) {
				usedPointSet.add((BControlPoint)forwardPoint);
			}
			if (PointsUtil.isNeededControlPoint(backwardPoint)) {
				usedPointSet.add((BControlPoint)backwardPoint);
			}
		}
		return usedPointSet;
	}
	
	
	/**
	 * Always queries the whole station, whatever component the caller started from; a row that is
	 * not a BLink is not caught here and reaches the caller.
	 */
	private Set<BLink> getAllLinks() {
		Set<BLink> linkSet = new HashSet<BLink>();
		String bql = "bql:select * from baja:Link";
		BITable<?> objs = (BITable<?>) BOrd.make(bql).get(Sys.getStation());
		TableCursor<?> cursor = objs.cursor();
		while (cursor.next()) {
			BLink bLink = (BLink) cursor.get();
			linkSet.add(bLink);
		}
		if ( LOGGER.isLoggable(Level.FINEST) ) {
			LOGGER.log(Level.FINEST,String.format(
					"Total links which are identified are : %d", linkSet.size()));
		}
		return linkSet;
	}
	
	
	/**
	 * Keeps each point that has at least one non-null alarm source extension.
	 */
	protected Set<BControlPoint> findPointsHaveAlarmExt(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}
		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		points.stream().forEach((point) -> {
			boolean isExtension  = isAlarmExtensionsAvailable(point);
			if(isExtension)
				usedPointSet.add(point);
			});
		return usedPointSet;
}
	/**
	 * Stops at the first qualifying extension; an extension whose isNull reports true is skipped.
	 */
	private boolean isAlarmExtensionsAvailable(final BControlPoint controlPoint) {
		BPointExtension[] extensions = controlPoint.getExtensions();
		if(Objects.nonNull(extensions)  && extensions.length >0) {
			for (BPointExtension extension : extensions) {
				if(!extension.isNull() && extension instanceof BAlarmSourceExt) {
					return true;
				} 
			 }
			}
		return false;
	}
	
	
	protected Set<BControlPoint> findPointsHaveHistoryExt(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}
		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		points.stream().forEach((point) -> {
			boolean isExtension  = isHistoryExtensionsAvailable(point);
			if(isExtension)
				usedPointSet.add(point);
			});
		return usedPointSet;
}
	
	
	/**
	 * Keeps points whose linkedLogLocation slot holds an ord that resolves to something.
	 */
	protected Set<BControlPoint> findPointsHaveHistoryImport(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}
		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		points.stream().forEach((point) -> {
			boolean isExtension  = isHistoryImportAvailable(point);
			if(isExtension)
				usedPointSet.add(point);
			});
		return usedPointSet;
	}
	/**
	 * A missing slot, a value that is not a BOrd, or an ord whose resolution throws all end in the
	 * catch, which logs at SEVERE and reports false; only a non-null resolution counts as an
	 * import.
	 */
	private boolean isHistoryImportAvailable(BComponent controlPoint) {
		if(controlPoint instanceof BControlPoint) {
		 try {
			 BOrd ord = (BOrd) controlPoint.get("linkedLogLocation");
			if(ord == null || ord.resolve() == null) 
				return false;
			else 
				return true;
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Invalid history ord found for the point" + controlPoint.getDisplayName(null));
			}
			return false;
		} 
		} else {
			return false;
		}
	}

	/**
	 * Same test as for alarms, but matching BHistoryExt.
	 */
	private boolean isHistoryExtensionsAvailable(final BControlPoint controlPoint) {
		BPointExtension[] extensions = controlPoint.getExtensions();
		if(Objects.nonNull(extensions)  && extensions.length >0) {
			for (BPointExtension extension : extensions) {
				if(!extension.isNull() && extension instanceof BHistoryExt) {
					return true;
				} 
			 }
			}
		return false;
	}
	
	
	/**
	 * Does not look at points at all, not even when the set is empty. The result is whatever
	 * PointListViewParser.findAllPoints returns.
	 */
	protected Set<BControlPoint> findPointsInPLVFavorite(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		return new PointListViewParser().findAllPoints();
	}
	
	
	protected Set<BControlPoint> findPointsHaveTrendLinkedPlot(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		// Without a trend license, trend plot links are never counted as use.
		if(!LicenseUtil.isTrendLicense()) {
			return Collections.emptySet();
		}
		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		points.forEach((point) -> {
			boolean isPlotLinked  = isTrendPlotLinked(point);
			if(isPlotLinked)
				usedPointSet.add(point);
			});
		return usedPointSet;
	}
	
	/**
	 * Only the first BProxyExt child is inspected, and its type must print as
	 * TrendN4:TrendProxyExt, ignoring case. The point counts as linked when its linkedTrendPlots
	 * value exists and prints as a non-empty string.
	 */
	private boolean isTrendPlotLinked(final BControlPoint controlPoint) {
		if( controlPoint.getChildren(BProxyExt.class) .length >0 )
		{
			BProxyExt tpx = controlPoint.getChildren(BProxyExt.class) [0];
				if("TrendN4:TrendProxyExt".equalsIgnoreCase(tpx.getType().toString())) {
					BValue trendPlots = tpx.get("linkedTrendPlots");
					if(null != trendPlots && ! trendPlots.toString().isEmpty())
						return true;
				}
			}
		return false;
	}
	
	protected Set<BControlPoint> findPointsConfiguredInAnalytics(final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}
		Set<BControlPoint> usedPointSet = new HashSet<BControlPoint>();
		points.stream().forEach((point) -> {
			// A point counts when its tags contain PointDatabaseManagerConstants.ANALYTICS_ID.
			boolean isAnalyticsConfigured  = point.tags().contains(PointDatabaseManagerConstants.ANALYTICS_ID );
			if(isAnalyticsConfigured)
				usedPointSet.add(point);
			});
		return usedPointSet;
	}
	
	
	/**
	 * As with findPointsInPxView, points only decides whether the call runs; the returned set
	 * comes from EasyTemplatePointsUtil.getPointsUsedInETBinding.
	 */
	protected Set<BControlPoint> findPointsInEasyTemplate( final Set<BControlPoint> points, final boolean isCheckboxSelected) {
		if (isCheckboxSelected) {
			return Collections.emptySet();
		}
		if (Objects.isNull(points) || points.isEmpty()) {
			return Collections.emptySet();
		}
		EasyTemplatePointsUtil easyTemplatePointsUtil = new EasyTemplatePointsUtil();
		Set<BControlPoint> etControlPoints = easyTemplatePointsUtil.getPointsUsedInETBinding(); 

		return etControlPoints;
	}
}
