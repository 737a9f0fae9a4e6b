/*
 * Declares the packed JavaScript build for the honAlarmConsole module as a singleton that lists
 * one minified resource. BHonAlarmConsole passes this TYPE when it makes its JsInfo.
 */
package com.honeywell.honAlarmConsole.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * JavaScript build for the honAlarmConsole module, made up of the
 * honAlarmConsole.built.min.js resource.
 **/

@NiagaraType
@NiagaraSingleton
public class BHonAlarmConsoleBuiltJS extends BJsBuild
{
  /*-
  class BHonAlarmConsoleBuiltJS
  {
    properties
    {
      //
    }
  }
  -*/
  //region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:off
  /*@ $com.honeywell.honAlarmConsole.ux.BHonAlarmConsoleBuiltJS(750131066)1.0$ @*/

  @Override
  public Type getType() { return TYPE; }
  /**
   * BHonAlarmConsole's static jsInfo field reads this TYPE, so this class is loaded before that
   * field is set.
   */
  public static final Type TYPE = Sys.loadType(BHonAlarmConsoleBuiltJS.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on
//endregion /*+ ------------ BEGIN BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public static final BHonAlarmConsoleBuiltJS INSTANCE = new BHonAlarmConsoleBuiltJS();

  /**
   * Private so INSTANCE is the only build object.
   */
  private BHonAlarmConsoleBuiltJS()
  {
    // The first argument names the build after the module, and the array holds the single built
    // resource.
    super("honAlarmConsole", new BOrd[] {
        BOrd.make("module://honAlarmConsole/rc/honAlarmConsole.built.min.js")
    });
  }

}
