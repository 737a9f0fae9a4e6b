/*
 * Supplies the browser-side view for an EasyHealthyBuildingService as a singleton agent. The
 * annotation registers it, and getJsInfo returns fixed JsInfo naming the widget's JavaScript
 * module and the build type that bundles it.
 */
package com.honeywell.easyhealthybuilding.ux;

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
 * Offered as the preferred default view on that service type, to users who hold the "ri"
 * permissions on it.
 */
@NiagaraType(
    agent = @AgentOn(
            types = "easyHealthyBuilding:EasyHealthyBuildingService",
            requiredPermissions = "ri",
            defaultAgent = AgentOn.Preference.PREFERRED)
    )
@NiagaraSingleton
public final class BEasyHealthyBuildingWidget extends BSingleton implements BIJavaScript, BIFormFactorMax {

    public static final BEasyHealthyBuildingWidget INSTANCE = new BEasyHealthyBuildingWidget();

    public Type getType(){ return TYPE; }

    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingWidget.class);

    private BEasyHealthyBuildingWidget()  {}

    public JsInfo getJsInfo(Context cx) {       return jsInfo;    }

    /**
     * Built once at class load and shared by every call, so the Context passed to getJsInfo never
     * changes the result.
     */
    private static final JsInfo jsInfo = JsInfo.make(
        BOrd.make("module://easyHealthyBuilding/rc/components/EasyHealthyBuildingWidget.js"),
        BEasyHealthyBuildingJsBuild.TYPE
    );
}
