/*
 * Collects the control points bound by a Px graphic, and lists the Px views of a device as JSON. A
 * scan starts from a file ord or a device view ord, decodes the px document and walks its widget
 * tree depth first. Value bindings are resolved to points, and popup bindings to other .px files
 * start a nested scan on this same object. Include widgets go to a PxIncludeControlPointsScan,
 * which adds into the same set. The set and the device ord are instance state that persists across
 * calls, so each result is a copy of everything found so far.
 */
package com.honeywell.galileo.point.models;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.common.PointListViewConstants;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.kitpx.BPopupBinding;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.agent.BPxView;
import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.user.BUser;

/**
 * <pre> 
 * This class implements the following methods: 
 
1. To fetch all control points from the given px file
        a. It finds all px widgets and iterates each and every widget to find the control points
        b. It handles include px file also during iteration
2. To fetch all control points from the given px view
3. To find the graphic view and return the list of graphic px files. 
 * </pre>
 * 
 */
public class PxControlPointsScan extends ControlPointsScan {

	private static final String FILE = "file:";
	private static final String PX_EXTENSION = ".px";
	private static final String VIEW = "view:";
	/**
	 * Length of "view:", used to take the view slot name that follows it.
	 */
	private static final int VIEW_LENGTH = 5;
	
	/**
	 * Device ord used as the base for relative binding ords and passed to include scans. It is set
	 * by the two-argument call or taken from a view ord, and is kept for later calls.
	 */
	private String nodeHandle = null;

	/**
	 * Recreated for every list call, with a back reference to this scanner so that includes can
	 * start popup scans.
	 */
	private PxIncludeControlPointsScan objIncludeScan =null;
	/**
	 * Insertion ordered and free of duplicates. It is never cleared, so points from earlier and
	 * nested scans on this instance stay in it.
	 */
	private Set<BControlPoint> set = new LinkedHashSet<BControlPoint>();

	/**
	 * Popup ords whose nested scan is currently running, so a popup chain that leads back to one
	 * of them is not entered again.
	 */
	private Set<String> popupsInProgress = new HashSet<String>();
	
	/**
	 * <pre>
	 * Method is used to find all control points from the given px file
	 * It handles the include px files inside the given px File.
	 * </pre>
	 * 
	 * @param fileLocation 
	 *            Ord of the px file
	 * @return {@link Set<BControlPoint>}
	 * @throws Exception
	 */
	public Set<BControlPoint> getAllControlPointList(String fileLocation) throws Exception {

		String fileOrd = getFileOrd(fileLocation);
		
		BWidget widget = getPxRootWidget(fileOrd);
		// A missing widget gives a new empty set here, while the two-argument form returns a copy
		// of the points already gathered.
		if (widget == null) {
			return new LinkedHashSet<BControlPoint>();
		}
		
		objIncludeScan = new PxIncludeControlPointsScan(this);
		
		return getAllControlPoints(widget);
	}

	/**
	 * <pre>
	 * Method is used to find all control points from the given px file
	 * It handles the include px files inside the given px File.
	 * </pre>
	 *
	 * @param deviceOrd
	 *            Ord of device
	 * @param fileLocation
	 *            Ord of the px file
	 * @return {@link Set<BControlPoint>}
	 * @throws Exception
	 */
	public Set<BControlPoint> getAllControlPointList(String deviceOrd, String fileLocation) throws Exception {
		// Stored before the file ord is worked out; a view ord in fileLocation replaces it.
		this.nodeHandle = deviceOrd;
		String fileOrd = getFileOrd(fileLocation);
		
		BWidget widget = getPxRootWidget(fileOrd);
		if (widget == null) {
			return new LinkedHashSet<BControlPoint>(this.set);
		}
		
		objIncludeScan = new PxIncludeControlPointsScan(this);
		
		return getAllControlPoints(widget);
	}
	
	/**
	 * <pre>
	 * To give the file ord
	 * </pre> 
	 * 
	 * @param input
	 * @return input
	 */
	private String getFileOrd(String input) {
		
		// A .px file ord is used unchanged; both markers may appear anywhere in the text.
		if(input.contains(FILE) && input.contains(PX_EXTENSION)) {
			return input;
		}
		
		if(input.contains(VIEW)) {
			// The device ord is everything before "view:" minus the one separator character.
			// Example: station:|slot:/Drivers/Dev|view:Graphic gives station:|slot:/Drivers/Dev,
			// and fileOrd then looks up the slot named Graphic.
			nodeHandle = input.substring(0, input.indexOf(VIEW) - 1);
			return fileOrd(input);
		}
		throw new IllegalArgumentException("Invalid file or file type received.");
	}
	
	
	/**
	 * <pre>
	 * To find the file ord for the given px view
	 * </pre>  
	 * 
	 * @param input
	 * @return fileOrd
	 */
	private String fileOrd(String input) {
		try {
			BComplex complex = (BComplex) BOrd.make(nodeHandle).resolve().get();
			
			BComplex component = (BComplex)complex.get(SlotPath.escape(input.substring(input.indexOf(VIEW) + VIEW_LENGTH,
					input.length())));
			
			if( !(component instanceof BPxView) ) {
				// Null here, or from an unresolved device, makes getPxRootWidget return null, so
				// the scan yields an empty result instead of failing.
				return null;
			}
			return ((BPxView)component).getPxFile().encodeToString();
		} catch(UnresolvedException ure) {
			PointListUtil.LOG.log(Level.INFO, "Unable to find the device: " + nodeHandle, ure);
			return null;
		}
	}
	
	/**
	 * <pre>
	 * Method is used to find all control points in the given widget
	 * </pre> 
	 * 
	 * @param inputWidget
	 * @return Set<BControlPoint>
	 * @throws Exception 
	 */
	private Set<BControlPoint> getAllControlPoints(BWidget inputWidget) throws Exception {
		
		inputWidget.lease();
		BWidget[] widgets = inputWidget.getChildWidgets();
		
		for(BWidget widget : widgets) {

			if (widget instanceof BPxInclude) {
				
				BPxInclude objInclude = (BPxInclude) widget;
				
				// Include widgets are not recursed into here; the include scanner decodes the
				// included file itself and adds to the same set.
				objIncludeScan.getAllControlPointsFromIncludedPx(nodeHandle, objInclude, set);
				
			} else {

				// Find control point in current widget
				getAllContolPointsElsePart(widget);
				// Recursive call to check for more widget under current widget
				getAllControlPoints(widget);
			}
		}
		// Copies returned by recursive calls are discarded, because only the shared set carries
		// results.
		return new LinkedHashSet<BControlPoint>(set);
	}

	/**
	 * <pre>
	 * This method checks for the control point in the current widget
	 * </pre>
	 * 
	 * @param widget
	 * @throws Exception 
	 */
	private void getAllContolPointsElsePart(BWidget widget) throws Exception {
		BValueBinding[] bindings = widget.getChildren(BValueBinding.class);
		
		for(BValueBinding binding : bindings) {
			isControlPoint(binding, set);
		}
		
		BPopupBinding[] popupBindings = widget.getChildren(BPopupBinding.class);
		
		for(BPopupBinding binding : popupBindings) {
			// Only popup ords ending in .px are scanned. The nested call throws
			// IllegalArgumentException unless the ord also contains "file:" or "view:". It adds
			// into the same set, and its returned copy is ignored.
			if(binding.getOrd().toString().endsWith(PX_EXTENSION)) {
				scanPopup(binding.getOrd().toString());
			}
		}
		
	}
	
	/**
	 * Scans a popup px file into the set, unless its scan is already running further up, as
	 * with a popup chain that leads back to it.
	 * 
	 * @param popupOrd
	 * @throws Exception 
	 */
	void scanPopup(String popupOrd) throws Exception {
		if(popupsInProgress.add(popupOrd)) {
			try {
				getAllControlPointList(popupOrd);
			} finally {
				popupsInProgress.remove(popupOrd);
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
	 */
	private void isControlPoint(BValueBinding binding, Set<BControlPoint> set) {
		String output;
		BControlPoint ctrlPoint;
		try {
			// DEFAULT and NULL ords are skipped. Any target that is not a point goes through
			// parseOrdControlPoint, which resolves the ord again and walks up its path.
			if (!(binding.getOrd().equals(BOrd.DEFAULT) || binding.getOrd().equals(BOrd.NULL))) {
				BComplex complex = (BComplex) binding.getOrd().resolve().get();
				
				if (complex instanceof BControlPoint) {
					PointListUtil.addControlPointToSet((BControlPoint)complex, set);
				} else {
					ctrlPoint = parseOrdControlPoint(binding.getOrd());
					PointListUtil.addControlPointToSet(ctrlPoint, set);
				}
			}
		} catch(UnresolvedException | NullOrdException | ClassCastException nce) {
			PointListUtil.LOG.log(Level.INFO, RESOLVE_CTRL_POINT + binding.getOrd(), nce);
		} catch(InvalidOrdBaseException iobe) {
			PointListUtil.LOG.log(Level.INFO, RESOLVE_CTRL_POINT + binding.getOrd(), iobe);
			if(nodeHandle != null) {
				output = binding.getOrd().encodeToString();
				output = nodeHandle.concat(PIPE).concat(output);
				ctrlPoint = parseOrdControlPoint(BOrd.make(output));
				if(ctrlPoint != null) {
					PointListUtil.addControlPointToSet(ctrlPoint, set);
				}
			}
		}
	}
	

	/**
	 * <pre>
	 * Method is used to find all px files under the given device
	 * </pre>
	 * 
	 * @param nodeHandle 
	 *            Node Handle of the given device station
	 * @param user 
	 *            as the PX page path may be relative to the System home. We
	 *            need the given user to resolve against for the permissions.
	 * @return JSONArray
	 */
	public JSONArray findAllGraphicViews(String nodeHandle, BUser user) {
		
		JSONArray output = new JSONArray();
		// A file ord has no views to list, so an empty array is returned.
		if(nodeHandle.contains(FILE)) {
			return output;
		}
		
		try {
			
			BComponent component = (BComponent) BOrd.make(nodeHandle).resolve().get();
			
			BPxView[] views = component.getChildren(BPxView.class);

			for (BPxView view : views) {
				
				JSONObject object = formGraphicObject(view, user, nodeHandle);

				if (object != null) {
					output.put(object);
				}
			}
		} catch (UnresolvedException ure) {
			// An unresolved device is logged at SEVERE and gives an empty array.
			PointListUtil.LOG.log(Level.SEVERE, "Unable to find the configured device: " + nodeHandle, ure);
		}
		
		return output;
	}

	/**
	 * <pre>
	 * Method is used to form the JSON object for each and every graphics view of the device
	 * </pre>
	 * 
	 * @param view 
	 *            View iterated from the children of the device
	 * @param user 
	 * 			  User who requested the JSON string
	 * @param nodeHandle
	 * @return JSONObject 
	 * 				JSON string from the given view
	 */
	private JSONObject formGraphicObject(BPxView view, BUser user, String nodeHandle) {
		
		JSONObject object = null;
		int mask;
		BIFile file;
		
		try {

			file = (BIFile) view.getPxFile().resolve().get();
			// A mask of zero means the user has no permission on the px file, so the view is left
			// out.
			mask = user.getPermissionsFor(file).getMask();

			// Views whose px file lies under the EasyTemplates SimpleObjects or ComplexObjects
			// paths are also left out.
			if (mask > 0 && !view.getPxFile().encodeToString().contains("EasyTemplates/SimpleObjects") && !view.getPxFile().encodeToString().contains("EasyTemplates/ComplexObjects")) {
				object = new JSONObject();
				object.put("type", PointListViewConstants.GRAPHICS_VIEW);
				object.put("name", view.getDisplayName(null));
				object.put("path", view.getPxFile().encodeToString());
				object.put("nodeHandle", nodeHandle);

			}
		} catch (UnresolvedException ure) {
			PointListUtil.LOG.log(Level.SEVERE,
					"Unable to find the configured px file for the view: " + view.getDisplayName(null), ure);
		}

		// Null when the view is skipped or its file cannot be resolved; findAllGraphicViews drops
		// nulls.
		return object;
	}
	
}
