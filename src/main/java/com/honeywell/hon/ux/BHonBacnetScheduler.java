/*
 * Registers one browser scheduler view for the boolean, numeric and enum schedule components,
 * offered when the user holds the listed permissions. It holds no state: getJsInfo returns a fixed
 * descriptor naming the entry script, which is loaded from the module's build bundle. The server
 * call handler is registered as an agent on these same three types.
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
						"honBACnetUtilities:HonBooleanSchedule",
						"honBACnetUtilities:HonNumericSchedule",
						"honBACnetUtilities:HonEnumSchedule"
				},
				requiredPermissions = "ri"
		)
)
@NiagaraSingleton
public class BHonBacnetScheduler extends BSingleton
		implements BIJavaScript, BIFormFactorMax
{
	public static final BHonBacnetScheduler INSTANCE = new BHonBacnetScheduler();

	////////////////////////////////////////////////////////////////
	// BIJavaScript
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetScheduler.class);

	/**
	 * Getter for JsInfo object.  We are a singleton so
	 * just return this object (which must be static).
	 */
	public JsInfo getJsInfo(Context cx) { return jsInfo; }
	// Built once at class load; the build type makes the script resolve inside the bundle declared
	// by BHonBACnetUtilitiesJsBuild.
	private static final JsInfo jsInfo = JsInfo.make(
			BOrd.make("module://honBACnetUtilities/rc/components/HonBacnetScheduler.js"),
			BHonBACnetUtilitiesJsBuild.TYPE);

}
