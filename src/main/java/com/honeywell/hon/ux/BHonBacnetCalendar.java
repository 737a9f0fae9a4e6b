/*
 * Registers a browser view for calendar schedule components. The agent annotation offers it on
 * HonCalendarSchedule to users who hold the listed permissions. getJsInfo gives the framework the
 * script to run, which is resolved through the module's build bundle. The class holds no state;
 * all behaviour lives in the script.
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

@NiagaraType(
		agent = @AgentOn(
				types = {
						"honBACnetUtilities:HonCalendarSchedule"
				},
				requiredPermissions = "ri"
		)
)
@NiagaraSingleton
public class BHonBacnetCalendar extends BSingleton
		implements BIJavaScript, BIFormFactorMax
{
	public static final BHonBacnetCalendar INSTANCE = new BHonBacnetCalendar();

	////////////////////////////////////////////////////////////////
	// BIJavaScript
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetCalendar.class);

	/**
	 * Getter for JsInfo object.  We are a singleton so
	 * just return this object (which must be static).
	 */
	public JsInfo getJsInfo(Context cx) { return jsInfo; }
	// Static, so every call returns the same descriptor; the BOrd names the entry script and the
	// build type ties it to the bundle file.
	private static final JsInfo jsInfo = JsInfo.make(
			BOrd.make("module://honBACnetUtilities/rc/components/HonCalendarScheduler.js"),
			BHonBACnetUtilitiesJsBuild.TYPE);

}
