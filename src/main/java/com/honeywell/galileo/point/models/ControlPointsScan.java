/*
 * Holds the helpers shared by the point scanners: decoding a px file into its root widget, and
 * turning a binding's ord into a control point. parseOrdControlPoint first resolves the ord
 * directly. When the target is not a control point, it falls back to
 * processOrdAndFindControlPoint, which walks up the slot path.
 */
package com.honeywell.galileo.point.models;

import com.honeywell.galileo.point.common.PointListUtil;

import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;

/**
 * Abstract base class holding the most common tasks required by the classes
 * extending {@link ControlPointsScan}.
 *
 */
public abstract class ControlPointsScan {

	
	protected static final String SLASH = "/";
	protected static final String PIPE = "|";
	
	protected static final String RESOLVE_CTRL_POINT = "Unable to resolve the control point:";
	
	/**
	 * <pre>
	 * It is used to return the root widget decoded from the px file at the
	 * given location.
	 * </pre>
		 
	 * @param fileLocation
	 *            This consists of a string representation of a px file
	 * @return {@link BWidget} widget, or null if no location is given
	 * @throws Exception
	 */
	protected BWidget getPxRootWidget(String fileLocation) throws Exception {
		BWidget widget = null;
		// A null or blank location gives null without resolving anything, so callers must check
		// for null. A failing resolve or decode throws to the caller.
		if ((fileLocation != null) && (fileLocation.trim().length() != 0)) {
			// decodes the px document at the specified file location
			BIFile file = (BIFile) BOrd.make(fileLocation).resolve().get();
			widget = new PxDecoder(file).decodeDocument();
		}

		return widget;
	}
	
	/**
	 * <pre>
	 * This method validates a give ord obj to be control point. It will try to resolve the Ord directly.
	 * If it fails, it will try to parse the ord and find the control point.
	 * </pre>
	   
	 * @param ord
	 *            This consists of an ord for the Baja object
	 * @return {@link BControlPoint}
	 */
	protected BControlPoint parseOrdControlPoint(BOrd ord) {
		
		BControlPoint ctrlPoint = null;
		String input;
		if (!(ord.equals(BOrd.DEFAULT) || ord.equals(BOrd.NULL))) {
			input = ord.encodeToString();
			try {
				BComplex complex = (BComplex) ord.resolve().get();
				if (!(complex instanceof BControlPoint)) {
					// The ord points at some other object, such as a slot under a point, so the
					// path is walked upward to find an enclosing point.
					ctrlPoint = processOrdAndFindControlPoint(input);
				} else {
					ctrlPoint = (BControlPoint) complex;
				}
			} catch (UnresolvedException | SyntaxException e) {
				PointListUtil.LOG.log(Level.INFO, RESOLVE_CTRL_POINT + ord, e);
			}
		}
		return ctrlPoint;
	}
	
	/**
	 * <pre>
	 * This method parses a give ord and return control point if it available.
	 * It strips the ord segment by segment from the end until a control point resolves.
	 * </pre>
	 * 
	 * @param ord
	 * 
	 */
	private BControlPoint processOrdAndFindControlPoint(String ord) {
		
		BControlPoint ctrlPoint = null;
		boolean searching = true;
		
		String data = ord;
		// Each pass cuts the text after the last slash and resolves what remains, stopping at the
		// first control point or when no slash is left. Example: station:|slot:/Dev/Temp/out tries
		// station:|slot:/Dev/Temp, then station:|slot:/Dev, then station:|slot:, and gives null if
		// none is a point.
		while (searching) {
			if (data.lastIndexOf(SLASH) == -1) {
				break;
			} else {
				String token = data.substring(0, data.lastIndexOf(SLASH));
				BComplex comp = (BComplex) BOrd.make(token).resolve().get();
				if (comp instanceof BControlPoint) {
					ctrlPoint = (BControlPoint) comp;
					searching = false;
				}
				data = token;
			}
		}
		return ctrlPoint;
	}
}
