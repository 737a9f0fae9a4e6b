/*
 * Registers a singleton Niagara agent that the browser renders through a JavaScript module, and
 * both JavaScript lookups return one shared JsInfo for that module.
 */
package com.honeywell.sbc.ux;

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
 * The agent is offered only on alarm:ConsoleRecipient objects, and only to users holding read
 * permission on them.
 */
@NiagaraSingleton
@NiagaraType
(
    agent = @AgentOn(types = {"alarm:ConsoleRecipient"}, requiredPermissions = "r")
)
public class BSbcAlarmConsole
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  ////////////////////////////////////////////////////////////////
// INSTANCE
//////////////////////////////////////////////////////////////// 

    public static final BSbcAlarmConsole INSTANCE = new BSbcAlarmConsole();

  public Type getType()                  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcAlarmConsole.class);

    // Delegates so that the plain and GUI lookups always resolve to the same module.
    public JsInfo getJsInfo(Context cx) { return getGuiJsInfo(cx); }

    public JsInfo getGuiJsInfo(Context cx) { return jsInfo; }

  // Static and final, so it is built once when the class loads and every call shares it.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://sbc/rc/console/sbcAlarmConsole.js"));
  
}
