/*
 * Registers a stateless singleton view agent on folders, driver point and device containers,
 * devices, networks, Px includes and files, and the point list view service, offered only to users
 * with read permission. Its browser side is pointView.js. getJsInfo hands back one shared JsInfo
 * that ties that script to the module's built bundle type.
 */
package com.honeywell.galileoPointViewer.ux;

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
 * BPointViewWidget.
 *
 */
@NiagaraType(agent = @AgentOn
(
        types = { "baja:Folder", "driver:PointFolder", "driver:DeviceFolder", "driver:DeviceNetwork",
                "driver:Device", "driver:PointDeviceExt", "bajaui:PxInclude", "file:PxFile", "galileoPointViewer:PointListViewService" },
        requiredPermissions = "r"
))
@NiagaraSingleton
public class BPointViewWidget extends BSingleton implements BIJavaScript, BIFormFactorMax
{
    // This is the sole instance, built through the private constructor. The agent keeps no state,
    // so every view it serves shares this one object.
    public static final BPointViewWidget INSTANCE = new BPointViewWidget();

    /*
     ----------------------------------------------------------------------------
     BPointViewWidget class
     ----------------------------------------------------------------------------
     */

    private BPointViewWidget() {}

    /* Implementation of BIJavaScript interface */
    public JsInfo getJsInfo(Context context) { return jsInfo; }

    /** Static instances of JsInfo. */
    private static final JsInfo jsInfo = JsInfo.make(
            BOrd.make("module://galileoPointViewer/rc/js/pointView.js"),
            BPointViewWidgetBuiltJS.TYPE
    );

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

    public Type getType() { return TYPE; }
    // Loaded once from this class and returned by getType, so every caller sees the same
    // registered Type.
    public static final Type TYPE = Sys.loadType(BPointViewWidget.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
