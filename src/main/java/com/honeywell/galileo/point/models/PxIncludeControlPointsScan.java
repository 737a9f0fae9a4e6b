/*
 * Scans px files pulled in by include widgets, substituting the include's variables into each
 * binding ord before resolving it to a control point. For each include it decodes the target file
 * and records its variables. It then scans any popup .px through the owning PxControlPointsScan,
 * then walks the widget tree and recurses into nested includes. Variables from .etco includes are
 * kept in etcoMap and can fill "$(var)" in later includes. The flag and both maps are instance
 * fields shared by every include this object handles.
 */
package com.honeywell.galileo.point.models;

import com.honeywell.galileo.point.common.PointListUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;

/**
 * 
 * This class is written to handle the include px file scenario.
 *
 */
public class PxIncludeControlPointsScan extends ControlPointsScan {

	/**
	 * Set for each include from its file extension; it picks which map supplies substitutions.
	 */
	private boolean isEtco = false;
	/**
	 * Variables of non-etco includes. The map is never cleared, so entries from earlier includes
	 * remain unless a later one has the same name; a nested include's entries go once it is done.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Raw variable values of .etco includes, kept for substitution into includes scanned later.
	 */
	private Map<String, String> etcoMap = new HashMap <String, String>();
	/**
	 * Main scanner, used to scan popup px files into its own set.
	 */
	private PxControlPointsScan pxControlPointsScan;
	
	private static final String PX_EXTENSION = ".px";
	
	/**
	 * Constructor
	 * 
	 * @param pxControlPointsScan
	 */
	PxIncludeControlPointsScan(PxControlPointsScan pxControlPointsScan) {
		this.pxControlPointsScan = pxControlPointsScan;
	}
	/**
	 * <pre>
	 * This class is written to handle the include px file scenario. This method opens the process the include px file
	 * and pass it back to the main scan for the control point resolve
	 * </pre>
	 * 
	 * @param deviceOrd
	 * @param objInclude
	 * @param set
	 * @throws Exception
	 */
	public void getAllControlPointsFromIncludedPx(String deviceOrd, BPxInclude objInclude, Set<BControlPoint> set) throws Exception {

		String fileLocation = objInclude.getOrd().encodeToString();
		
		if(fileLocation.endsWith(".etco")) {
			isEtco = true;
		} else {
			isEtco = false;
		}
		
		BWidget widget = null;
		try {
			widget = getPxRootWidget(fileLocation);
		} catch(UnresolvedException ure) {
			PointListUtil.LOG.log(Level.INFO, "Unable to find the give file:\t" + fileLocation, ure);
		} catch(Exception e) {
			PointListUtil.LOG.log(Level.INFO, "Unexpected error while reading file:\t" + fileLocation, e);
		}

		if (widget == null) {
			return;
		}

		// Process variables to resolve ord
		map = processVariables(objInclude.getVariables(), isEtco);
		getPopupOrd(objInclude);
		getAllControlPoints(widget, set, deviceOrd);
	}
	
	/**
	 * <pre>
	 * This method scans the popup px file referenced by the include, if any
	 * </pre>
	 * 
	 * @param obj
	 * @throws Exception 
	 */
	public void getPopupOrd(BPxInclude obj) throws Exception {
		if (obj.get("popupOrd") != null) {

			String popFile = obj.get("popupOrd").toString();
			if (popFile.endsWith(PX_EXTENSION)) {
				// The local:|foxs:| prefix is removed. The main scanner accepts the rest only if
				// it contains "file:" or "view:".
				popFile = popFile.replace("local:|foxs:|", "");
				pxControlPointsScan.scanPopup(popFile);
			}
		}
	}
	
	/**
	 * <pre>
	 * This method replaces all the variables in the property ord
	 * </pre>
	 * 
	 * @param objFacets
	 * @param isEtco
	 * @return Map<String, String> map
	 * 				Map which is used to verify the properties value as
	 * 				controlPoint or not.
	 */
	private Map<String, String> processVariables(BFacets objFacets, boolean isEtco) {

		String[] keys = objFacets.list();
		String variable;
		String path;
		
		for (String key : keys) {

			if(isEtco) {

				etcoMap.put(key, objFacets.get(key).toString());

			} else {
				// Only values containing "$(var)" are substituted, with the replacement taken from
				// etcoMap, which holds it only when an .etco include with the same variable name was
				// scanned earlier; otherwise the value is kept as written. Example: key var with
				// value slot:/Floor/$(var) and etcoMap var = AHU1 gives slot:/Floor/AHU1.
				if(objFacets.get(key).toString().contains("$(var)") && etcoMap.get(key) != null) {
					variable = "\\$\\(".concat(key).concat("\\)");
					path = objFacets.get(key).toString();
					path = path.replaceAll(variable, etcoMap.get(key));
					map.put(key, path);
					
				} else {
					map.put(key, objFacets.get(key).toString());
				}
			}
		}
		return map;
	}
	
	/**
	 * <pre>
	 * This method iterates all the elements(widgets) of the px page and checks 
	 * for valid control points
	 * </pre>
	 * 
	 * @param inputWidget
	 * @param set
	 * @param deviceOrd
	 * @throws Exception 
	 */
	private void getAllControlPoints(BWidget inputWidget, Set<BControlPoint> set, String deviceOrd) throws Exception {

		inputWidget.lease();
		BWidget[] widgets = inputWidget.getChildWidgets();

		for (BWidget widget : widgets) {
			if (widget instanceof BPxInclude) {
				
				BPxInclude objInclude = (BPxInclude) widget;
				// A nested include resets the flag and adds its variables to the map before its
				// own walk; the flag and values are put back afterwards for the remaining widgets.
				boolean savedIsEtco = isEtco;
				Map<String, String> savedMap = new HashMap<String, String>(map);
				Map<String, String> savedEtcoMap = new HashMap<String, String>(etcoMap);
				getAllControlPointsFromIncludedPx(deviceOrd, objInclude, set);
				isEtco = savedIsEtco;
				map = savedMap;
				etcoMap.putAll(savedEtcoMap);
			} else {
				// Find control point in current widget
				checkControlPointForEasyTemplate(set, deviceOrd, widget);
				// Recursive call to check for more widget under current widget
				getAllControlPoints(widget, set, deviceOrd);
			}
		}
	}
	
	/**
	 * <pre>
	 * This method checks for the control point in the easyTemplate widgets
	 * </pre>
	 * 
	 * @param set
	 * @param deviceOrd
	 * @param widget
	 */
	private void checkControlPointForEasyTemplate(Set<BControlPoint> set, String deviceOrd, BWidget widget) {
		// Only value bindings are checked here; popup bindings inside includes are not followed.
		BValueBinding[] bindings = widget.getChildren(BValueBinding.class);
		
		for (BValueBinding binding : bindings) {
			if(isEtco) {
				isControlPoint(binding, set, deviceOrd, etcoMap);
			} else {
				isControlPoint(binding, set, deviceOrd, map);
			}
		}
	}
	
	/**
	 * <pre>
	 * This method validates a control point and add it to the existing set, if it is a valid
	 * control point
	 * </pre>
	 * 
	 * @param binding
	 * @param set
	 * @param deviceOrd
	 * @param map
	 */
	private void isControlPoint(BValueBinding binding, Set<BControlPoint> set, String deviceOrd, Map<String, String> map) {
		String ord = null;
		try {

			ord = processOrd(binding.getOrd().encodeToString(), map);

			// Empty, blank or the literal text null means the binding has nothing to resolve.
			if(ord == null || "null".equals(ord) || ord.trim().length() <= 0) {
				return;
			}
			checkAndAddControlPoints(set, ord);
			
		} catch(UnresolvedException | NullOrdException | ClassCastException unce) {
			// Simply logging, not handling
			PointListUtil.LOG.log(Level.INFO, RESOLVE_CTRL_POINT + binding.getOrd(), unce);
		} catch(InvalidOrdBaseException | SyntaxException e) {
			// A substituted ord that lacks a base or does not parse is retried under the device
			// ord with a pipe. ord stays null only if substitution itself failed.
			PointListUtil.LOG.log(Level.INFO, RESOLVE_CTRL_POINT + binding.getOrd(), e);
			if(deviceOrd != null && ord != null) {
				String output = ord;
				output = deviceOrd.concat(PIPE).concat(output);
				BControlPoint ctrlPoint = parseOrdControlPoint(BOrd.make(output));
				if(ctrlPoint != null) {
					PointListUtil.addControlPointToSet(ctrlPoint, set);
				}
			}
			
		}
	}
	
	/**
	 * <pre>
	 * This method checks for whether the property value is a control point or not
	 * </pre>
	 * 
	 * @param set
	 * @param ord
	 */
	private void checkAndAddControlPoints(Set<BControlPoint> set, String ord) {
		BControlPoint ctrlPoint;
		// Resolution errors are not caught here; they reach isControlPoint, which logs them or
		// retries with the device ord.
		BComplex complex = (BComplex) BOrd.make(ord).resolve().get();
		
		if (complex instanceof BControlPoint) {
			PointListUtil.addControlPointToSet((BControlPoint)complex, set);
		} else {
			// A target that is not a point is walked up its slot path. Null from that walk adds
			// nothing.
			ctrlPoint = parseOrdControlPoint(BOrd.make(ord));
			if(ctrlPoint != null) {
				PointListUtil.addControlPointToSet(ctrlPoint, set);
			}
		}
	}
	
	/**
	 * <pre>
	 * This method replaces all the variables in the property ord
	 * </pre>
	 * 
	 * @param currentOrd
	 * @param map
	 * @return the ord with all known variables substituted
	 */
	private String processOrd(String currentOrd, Map<String, String> map) {
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		String key;
		String output = currentOrd;
		
		for(Map.Entry<String, String> entry : entrySet) {
			// Each entry replaces the literal text $(name) by plain string replacement. Example:
			// point = Temp turns slot:/Dev/$(point) into slot:/Dev/Temp. Placeholders with no
			// entry stay as written.
			key = "$(".concat(entry.getKey()).concat(")");
			output = output.replace(key, entry.getValue());
		}
		
		return output;
	}
	
}
