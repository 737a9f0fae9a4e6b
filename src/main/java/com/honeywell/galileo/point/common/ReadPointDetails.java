/*
 * Builds a JSON description of one control point for a point list. readCommonPointData gathers
 * identity, value, status tags, history location, writability, a numeric type id, a row group,
 * units, alarm state, a default view, boolean labels and the active priority level, then passes
 * the object to ReadAdditionalPointDetails for more fields. The helpers keep no state between
 * calls; getCommonTypeId passes its id back through return values, including across its
 * recursive calls. Any exception while reading gives null instead of a partial object, so callers
 * must skip null results.
 */
package com.honeywell.galileo.point.common;

import com.honeywell.galileo.point.enums.BPointTypeIDEnum;
import com.tridium.history.BHistory;
import com.tridium.json.JSONObject;
import com.tridium.web.WebEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPermissions;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BServletView;
import javax.baja.web.js.BIJavaScript;

public class ReadPointDetails {
	private static final Lexicon lexicon = PointListUtil.getLexiconReference();
	private ReadPointDetails() {
	
	}
	/**
	 * groupingReference names the slot that feeds rowGroup. user decides writablePoint and,
	 * through it, the typeId variant; a null user makes the point read-only. Any exception is
	 * logged and the whole result becomes null.
	 */
	public static JSONObject readCommonPointData(final BControlPoint controlPoint, final String groupingReference, final BUser user) {
		try {
			JSONObject jnObj = new JSONObject();
			Boolean alarmExt = false;
			BAlarmSourceExt[] alarmExts = controlPoint.getChildren(BAlarmSourceExt.class);
			if (alarmExts.length > 0) {
				alarmExt = true;
			}
			jnObj.put("pointId", controlPoint.getOrdInSession());
			jnObj.put("name", controlPoint.getDisplayName(null));
			jnObj.put("value", PointListUtil.getPointValue(controlPoint));
			jnObj.put("status", findPointStatus(controlPoint));
			jnObj.put("hasAlarm", alarmExt.toString());
			jnObj.put("slotPath", controlPoint.getSlotPath().toString());
			jnObj.put("path", controlPoint.getSlotPath().toDisplayString());
			// Computed before typeId because getCommonTypeId picks the writable id variant when
			// the user may invoke on the point.
			boolean hasRights = hasInvokeRights(controlPoint, user);
			// Filled by isHistoryConfigured as a side output; it stays empty when history comes
			// only from a history extension or when none exists.
			StringBuilder historyPath = new StringBuilder();
			jnObj.put("hasHistory", String.valueOf(isHistoryConfigured(controlPoint, historyPath)));
			jnObj.put("historyPath", historyPath.toString());
			jnObj.put("pointType", controlPoint.getType().getTypeName());
			jnObj.put("writablePoint", String.valueOf(hasRights));
			final boolean isOverridden = controlPoint.getStatus().isOverridden();
			jnObj.put("isOverridden", isOverridden);
			jnObj.put("typeId", getCommonTypeId(controlPoint.getType(),hasRights));
			// When neither the point nor its proxy extension supplies a group, points fall back to
			// being grouped by their type name.
			BValue rowGroup = getRowGroup(controlPoint, groupingReference);
			if (rowGroup !=null) {
				jnObj.put("rowGroup", rowGroup.toString());
			} else {
				jnObj.put("rowGroup", controlPoint.getType().getTypeName());
			}
			// The units facet is optional; when it is absent the key is left out entirely rather
			// than set to null.
			BValue pointUnits = (BValue) controlPoint.getFacets().get("units");
			if(pointUnits != null) {
				jnObj.put("units", pointUnits.toString());
			}
			jnObj.put("isAlarm", ReadPointAlarmStatus.isPointInAlarm(controlPoint));
			jnObj.put("alarmColor", ReadPointAlarmStatus.getAppropriateStatusColor(controlPoint));
			jnObj.put("defaultView", findDefaultViewOfControlPoint(controlPoint));
			jnObj.put("facets", getValuesForBooleanAndEnums(controlPoint));
			jnObj.put("activeLevel", getPriorityLevel(controlPoint));
			jnObj.put("isNiagaraAlarm", true);
			
			 ReadAdditionalPointDetails.additionalPointDetails(controlPoint,jnObj);
			return jnObj;
		}catch (Exception e) {
			PointListUtil.LOG.log(Level.SEVERE, "Unexpected error while reading point: " + controlPoint.getDisplayName(null), e);
			return null;
		}	
	}
	/**
	 * Only boolean points get labels; every other type yields an empty object. Each missing
	 * trueText or falseText facet falls back to the literal "true" or "false" on its own.
	 */
	private static JSONObject getValuesForBooleanAndEnums(final BControlPoint controlPoint) {
		JSONObject output = new JSONObject();
		if(controlPoint instanceof BBooleanPoint) {
			BBooleanPoint point = (BBooleanPoint)controlPoint;
			BFacets facets = point.getFacets();
			if(facets.isEmpty()) {
				output.put("true", "true");
				output.put("false", "false");
			}else {
				output.put("true", getFacetValue(facets, "trueText", "true"));
				output.put("false", getFacetValue(facets, "falseText", "false"));
			}
		}
		return output;
	}
	private static String getFacetValue(final BFacets facets, String key, String defaultValue) {
		BObject object  = facets.get(key);
		if(object == null) {
			return defaultValue;
		}
		return object.toString();
	}
	/**
	 * Returns the id of the first agent PLVFilter accepts, in the order the agent list gives, or
	 * null when no view qualifies.
	 */
	private static String findDefaultViewOfControlPoint(final BControlPoint controlPoint) {
		AgentList agentList = controlPoint.getAgents().filter(new PLVFilter());
		AgentInfo[] agentInfos = agentList.list();
		if (agentInfos.length > 0) {
 			return agentInfos[0].getAgentId();
		} 
		return null;
	}
	/**
	 * Accepts Px views, hx views whose id does not end in "/hx", servlet views, and views that are
	 * both BIFormFactorMax and BIJavaScript; wiresheet views are rejected before any other test.
	 */
	private static class PLVFilter extends AgentFilter {
		public PLVFilter() {
		}

		@Override
		public boolean include(AgentInfo agent) {
			if(isAgentWireSheetView(agent)) {
				return false;
			}
			return agent.getAgentType().is(WebEnv.pxView)
					|| isAgentHxView(agent);
		}

		public boolean isAgentWireSheetView(AgentInfo agent) {
			return agent.getAgentType().toString().equalsIgnoreCase("wiresheet:WireSheet") || agent.getAgentType().toString().equalsIgnoreCase("wiresheet:WebWiresheet");
		}
		public boolean isAgentHxView(AgentInfo agent) {
			// An hx-typed agent is judged only by its id suffix; any other agent falls through to
			// the servlet and JavaScript checks.
			return agent.getAgentType().is(WebEnv.hxView) ? !agent.getAgentId().endsWith("/hx") :  isAgentServletView(agent);
		}
		public boolean isAgentServletView( AgentInfo agent) {
			return agent.getAgentType().is(BServletView.TYPE.getTypeInfo()) || isAgentJsView(agent);
		}
		public boolean isAgentJsView(AgentInfo agent) {
			return agent.getAgentType().is(BIFormFactorMax.TYPE) && agent.getAgentType().is(BIJavaScript.TYPE);
		}
	}
	
	/**
	 * Checks sources in order: a trend proxy's linked plots, then the linkedLogLocation slot, then
	 * any history extension. The first two append the ord text to historyORDs and return true only
	 * if it resolves to a history; the last only reports presence. String points always give
	 * false.
	 */
	private static boolean isHistoryConfigured(final BControlPoint controlPoint, final StringBuilder historyORDs ) {
		
		if ( controlPoint instanceof BStringPoint) {
			return false;
		}
		if (controlPoint.getChildren(BProxyExt.class).length > 0 ) {
			if(isHistoryConfiguredSubFun1(controlPoint, historyORDs)){
				return true;
			}
		}
		// BOrd.NULL means the slot exists but is unlinked, so it is skipped just like a missing
		// slot.
		if(controlPoint.get("linkedLogLocation") != null && controlPoint.get("linkedLogLocation") != BOrd.NULL ) {
			if(isHistoryConfiguredSubFun2(controlPoint, historyORDs)){
				return true;
			}	
		}
		return controlPoint.getChildren(BHistoryExt.class).length > 0;
	}
private static boolean isHistoryConfiguredSubFun2(final BControlPoint controlPoint, final StringBuilder historyORDs ) {
		BOrd historyOrd = (BOrd) controlPoint.get("linkedLogLocation");
		// Resolution uses the ord's toString form, while the stored path uses encodeToString.
		boolean isValidHistory = isHistoryNodeExist(historyOrd.toString());
		if(isValidHistory) {
			historyORDs.append(historyOrd.encodeToString());
			return true;
		}
		else {
			return false;
		}
		
	}
private static boolean isHistoryConfiguredSubFun1(final BControlPoint controlPoint, final StringBuilder historyORDs ) {
	// Only the first proxy extension is inspected, and its type is matched by its "module:Type"
	// text ignoring case.
	BProxyExt tpx = controlPoint.getChildren(BProxyExt.class)[0];
	if("TrendN4:TrendProxyExt".equalsIgnoreCase(tpx.getType().toString()))
	{
		BValue trendPlots = tpx.get("linkedTrendPlots");
		// Blank values are skipped so isHistoryNodeExist is never asked to resolve an empty ord.
		if (null != trendPlots && trendPlots.toString().trim().length() > 0) {
			boolean isValidHistory = isHistoryNodeExist(trendPlots.toString());
			if (isValidHistory) {
				historyORDs.append(trendPlots.toString());

				return true;
			}
		}
	}
	return false;
}
/**
 * True only when the ord resolves to a BHistory; an unresolvable ord, or one that resolves to
 * something that fails the cast, is logged and gives false.
 */
private static boolean isHistoryNodeExist(final String historyOrd) {
	try {
		BHistory history = (BHistory) BOrd.make(historyOrd).resolve().get();
		return null != history;
	} catch (UnresolvedException ure) {
		  PointListUtil.LOG.log(Level.SEVERE, "Unable to find history node "+historyOrd , ure);
		  return false;
	} catch (Exception e) {
		PointListUtil.LOG.log(Level.SEVERE, "Unable to find history node "+historyOrd , e);
		return false;
	}
}
	/**
	 * Returns the tag of each set status bit in BStatus.DEFAULT ordinal order, or the single tag
	 * "ok" when no bits are set; two set flags give two tags.
	 */
	public static String[] getPointStatus(BStatus status) {
		int bits = status.getBits();
		List<String> list = new ArrayList<>();
		if (bits == 0) {
			list.add("ok");
		} else {
			int[] ordinals = BStatus.DEFAULT.getOrdinals();
			for (int ordinal : ordinals) {
				// Each ordinal is used as a bit mask, so the AND isolates that one flag.
				if ((bits & ordinal) > 0) {
					list.add(BStatus.DEFAULT.getTag(ordinal));
				}
			}
		}

		String[] output = new String[list.size()];
		list.toArray(output);
		return output;
	}
	/**
	 * "trendItemReference" is special: it is read from the proxy extension and mapped to a label.
	 * Otherwise the point's own slot wins over a proxy extension slot of the same name, and null
	 * means neither has it.
	 */
	private static BValue getRowGroup(final BControlPoint controlPoint, final String groupingReference) {
	
	if (groupingReference.equals("trendItemReference")) {
		return trendGrouping(controlPoint, groupingReference);
	}
	BValue groupingOb = controlPoint.get(groupingReference);
	if(groupingOb != null) {
		return groupingOb;
	}
	return getProxyExtRowGroup(controlPoint, groupingReference);
}
	private static BValue trendGrouping(final BControlPoint ctrlPoint, final String groupingReference) {
		BAbstractProxyExt ext = ctrlPoint.getProxyExt();
		if(ext == null) {
			return null;
		}
		BValue group = ext.get(groupingReference);
		String output = null;
		if (group != null) {
			String rowGroup = group.toString();
			output = findRowGrouping(rowGroup);
		}
		return (output != null)? BString.make(output) : null ;
	}
	/**
	 * Maps the first character to a lexicon label, e.g. "S12" gives the sensor.label text; an
	 * empty string or an unlisted letter gives null, so the caller falls back to the type name.
	 */
	private static String findRowGrouping(final String rowGroup) {
		String output = null;
		if (rowGroup.length() > 0) {
			switch (rowGroup.charAt(0)) {
			case 'D':
				output = lexicon.getText("driver.label");
				break;
			case 'S':
				output = lexicon.getText("sensor.label");
				break;
			case 'K':
				output = lexicon.getText("knob.label");
				break;
			case 'W':
				output = lexicon.getText("switch.label");
				break;
			case 'I':
				output = lexicon.getText("digital.input.label");
				break;
			default:
				output = null;
				break;
			}

		}

		return output;
	}
	private static BValue getProxyExtRowGroup(final BControlPoint controlPoint, final String groupingReference) {
		BAbstractProxyExt prxExt = controlPoint.getProxyExt();

		if (prxExt != null) {
			return prxExt.get(groupingReference);
		}
		return null;
	}
	/**
	 * writable picks the writable id; the pairs are numeric 1/2, boolean 3/4, string 5/6 and enum
	 * 7/8, odd for read-only and even for writable.
	 */
	private static int findNumericType(final boolean writable) {
		int id;
		if (writable) {
			id = BPointTypeIDEnum.NUMERIC_WRITABLE;
		} else {
			id = BPointTypeIDEnum.NUMERIC_POINT;
		}
		return id;
	}
	private static int findBooleanType(final boolean writable) {
		int id;
		if (writable) {
			id = BPointTypeIDEnum.BOOLEAN_WRITABLE;
		} else {
			id = BPointTypeIDEnum.BOOLEAN_POINT;
		}
		return id;
	}
	private static int findEnumType(final boolean writable) {
		int id;
		if (writable) {
			id = BPointTypeIDEnum.ENUM_WRITABLE;
		} else {
			id = BPointTypeIDEnum.ENUM_POINT;
		}
		return id;
	}
	private static int findStringType(final boolean writable) {
		int id;
		if (writable) {
			id = BPointTypeIDEnum.STRING_WRITABLE;
		} else {
			id = BPointTypeIDEnum.STRING_POINT;
		}
		return id;
	}
	
	/**
	 * Walks up the type hierarchy by simple type name until one of the eight known names matches;
	 * Writable types always get the even id whatever writable holds. E.g. an unlisted subtype of
	 * NumericWritable recurses to NumericWritable, which returns 2, and the outer call then returns
	 * that value.
	 */
	static int getCommonTypeId(final Type type ,final boolean writable) {
		int id;
		switch (type.getTypeName()) {		
		
		case "NumericPoint":
			id = findNumericType(writable);
			break;
		case "NumericWritable":
			id = BPointTypeIDEnum.NUMERIC_WRITABLE;
			break;
		case "BooleanPoint":
			id = findBooleanType(writable);
			break;
		case "BooleanWritable":
			id = BPointTypeIDEnum.BOOLEAN_WRITABLE;
			break;
		case "StringPoint":
			id = findStringType(writable);
			break;
		case "StringWritable":
			id = BPointTypeIDEnum.STRING_WRITABLE;
			break;
		case "EnumPoint":
			id = findEnumType(writable);
			break;
		case "EnumWritable":
			id = BPointTypeIDEnum.ENUM_WRITABLE;
			break;
		default:
			// the recursive call returns the id found for the super type
			id = getCommonTypeId(type.getSuperType(),writable);
			break;
		}
		return id;
	}
	/**
	 * True only for a non-null user with admin or operator invoke on the point, when the point is
	 * a BIWritablePoint or at least exposes a "set" action.
	 */
	private static boolean hasInvokeRights(final BComponent point, final BUser user) {
		if (null != user && null != point) {
			BPermissions permissions = user.getPermissionsFor(point);
			boolean canInvoke = permissions.hasAdminInvoke() || permissions.hasOperatorInvoke();
			if (canInvoke) {
				if (isControlPointWritable(point)) {
					return true;
				}else {
					Action action = point.getAction("set");
					return (action != null );
				}
				
			}
			return false;
		} 
			return false;
		
	}
	private static boolean isControlPointWritable(final BComponent point) {
		return point instanceof BIWritablePoint;
	}
	/**
	 * -1 means no level: disabled or down points, non-writable points, or an active level at
	 * ordinal 17 or above. BACnet proxies ask BacnetPointDetails first and fall back to the active
	 * level when it returns -1.
	 */
	public static int getPriorityLevel(final BControlPoint point) {
		int priorityLevel = PointListViewConstants.DEFAULT_ACTIVE_PRIORITY_LEVEL;
		if (point.getStatus().isDisabled() || point.getStatus().isDown()) {
			return priorityLevel;
		}
		if (point instanceof BIWritablePoint) {
			BAbstractProxyExt abstractProxyExt = point.getProxyExt();
			if (abstractProxyExt instanceof BBacnetProxyExt) {
				priorityLevel = BacnetPointDetails.getBacnetPointPriority(point);
				if(priorityLevel == PointListViewConstants.DEFAULT_ACTIVE_PRIORITY_LEVEL) {
					priorityLevel = findActiveLevel(point);
				}
			} else {
				priorityLevel = findActiveLevel(point);
			} 
		}
		return priorityLevel;
	}

	private static int findActiveLevel(final BControlPoint point) {
		int priorityLevel = PointListViewConstants.DEFAULT_ACTIVE_PRIORITY_LEVEL;
		BPriorityLevel level = ((BIWritablePoint) point).getActiveLevel();
		if (level.getOrdinal() < 17) {// only levels with an ordinal below 17 are reported
			priorityLevel = level.getOrdinal();
		}
		return priorityLevel;
	}
	/**
	 * Copies the status tags into a new array with the same contents and order as getPointStatus.
	 */
	public static String[] findPointStatus(final BControlPoint controlPoint) {
		String[] statuses = getPointStatus(controlPoint.getStatus());
		List<String> list = new ArrayList<>();
		for(String s: statuses)
			list.add(s);

		String[] output = new String[list.size()];
		list.toArray(output);
		return output;
	}
}
