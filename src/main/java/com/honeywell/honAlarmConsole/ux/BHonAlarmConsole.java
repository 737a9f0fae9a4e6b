/*
 * Registers a view that appears as an agent on alarm:ConsoleRecipient for users with read
 * permission, and whose user interface is the JavaScript module honAlarmConsole.js. A single
 * shared instance builds one JsInfo when the class loads and hands that same object out from
 * getJsInfo. That JsInfo links the module to the BHonAlarmConsoleBuiltJS build type.
 */
package com.honeywell.honAlarmConsole.ux;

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
 * Alarm console view backed by a JavaScript module.
 * We declare an agent on the alarm:ConsoleRecipient for easy viewing.
 *
 * We also declare ourselves a singleton, which enables us to create the JsInfo exactly once.
 **/

@NiagaraType(
    agent = @AgentOn(
        types = { "alarm:ConsoleRecipient" },
        requiredPermissions = "r"
    )
)
@NiagaraSingleton
public class BHonAlarmConsole extends BSingleton  implements BIJavaScript, BIFormFactorMax
{
  /*-
  class BHonAlarmConsole
  {
    properties
    {
      //
    }
  }
  -*/
  //region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:off
  /*@ $com.honeywell.honAlarmConsole.ux.BHonAlarmConsole(3326466462)1.0$ @*/

  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded from the class during static initialization, and getType reports it for every
  // instance.
  public static final Type TYPE = Sys.loadType(BHonAlarmConsole.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on
//endregion /*+ ------------ BEGIN BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor(s)
////////////////////////////////////////////////////////////////
  public static final BHonAlarmConsole INSTANCE = new BHonAlarmConsole();

  // Private so INSTANCE stays the only object, as the NiagaraSingleton annotation and BSingleton
  // base expect callers to use that field.
  private BHonAlarmConsole() {}

  ////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////
  private static final JsInfo jsInfo = JsInfo.make(
            BOrd.make("module://honAlarmConsole/rc/console/honAlarmConsole.js"),
            BHonAlarmConsoleBuiltJS.TYPE);

  // The context is ignored, so every caller gets the same JsInfo created at class load, and
  // changing the module path means editing only the jsInfo field.
  @Override
  public JsInfo getJsInfo(Context context) { return jsInfo; }

}
