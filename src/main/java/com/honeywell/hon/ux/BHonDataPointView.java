/*
 * Offers one browser view for the six BACnet point and writable types. It is marked PREFERRED, so
 * it is chosen as the default view when the user holds the listed permissions. Like the schedule
 * views it carries no state: the singleton's getJsInfo returns a static descriptor whose script
 * loads through the module's build bundle.
 */
package com.honeywell.hon.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * This is a stub singleton that specifies the JavaScript
 * file for the data point view.  The real guts
 * are in the companion HonDataPointView.js file.
 *
 * Also note that the agent tag has been specified to associate
 * this JavaScript view with the Hon BACnet point components.
 */
@NiagaraType(
		agent = @AgentOn(
				types = {
						"honBACnetUtilities:HonBacnetNumericPoint",
						"honBACnetUtilities:HonBacnetNumericWritable",
						"honBACnetUtilities:HonBacnetBooleanPoint",
						"honBACnetUtilities:HonBacnetBooleanWritable",
						"honBACnetUtilities:HonBacnetEnumPoint",
						"honBACnetUtilities:HonBacnetEnumWritable"
						 },
				defaultAgent = AgentOn.Preference.PREFERRED,
				requiredPermissions = "ri"
		)
)
@NiagaraSingleton
public class BHonDataPointView extends BSingleton
		implements BIJavaScript, BIFormFactorMax
{

	public static final BHonDataPointView INSTANCE = new BHonDataPointView();
	// The private constructor keeps INSTANCE the only object, matching the NiagaraSingleton
	// annotation.
	private BHonDataPointView() {}

	////////////////////////////////////////////////////////////////
	// BIJavaScript
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }

	public static final Type TYPE = Sys.loadType(BHonDataPointView.class);

	/**
	 * Getter for JsInfo object.  We are a singleton so
	 * just return this object (which must be static).
	 */
	public JsInfo getJsInfo(Context cx) { return jsInfo; }

	// Created once in the static initializer, so getJsInfo ignores its context and always returns
	// this same descriptor.
	private static final JsInfo jsInfo = JsInfo.make(
			BOrd.make("module://honBACnetUtilities/rc/components/HonDataPointView.js"),
			BHonBACnetUtilitiesJsBuild.TYPE);

}
