/*
 * Gives the easyBinding module its RequireJS configuration as a singleton. getJsInfo always
 * returns one JsInfo that points at the module's RequireConfigExt.js file. That JsInfo is built
 * once when the class loads and then shared by every caller.
 */
package com.honeywell.easybinding;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIRequireJsConfig;
import javax.baja.web.js.JsInfo;

/**
 * Supplies the RequireJS configuration script of the easyBinding module.
 */
@NiagaraSingleton
public final class BExtRequireJsConfig 
   extends BSingleton 
   implements BIRequireJsConfig
{
/**
 * The constructor is private, so this field holds the only instance the code creates.
 */
public static final BExtRequireJsConfig INSTANCE = new BExtRequireJsConfig();

/*+ --- BEGIN BAJA AUTO GENERATED CODE --- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


public Type getType() { return TYPE; }

/** Return the static Type instance for BExtRequireJsConfig. */
public static final Type TYPE = Sys.loadType(BExtRequireJsConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   private static final JsInfo JS_INFO = 
      JsInfo.make(
         BOrd.make("module://easyBinding/rc/components/RequireConfigExt.js"));

   ///////////////////////////////////////////////////////////
   // Constructor
   ///////////////////////////////////////////////////////////   
      
   private BExtRequireJsConfig()
   {
   }

   /**
    * The context is never read, so every caller gets the same configuration whatever its locale or
    * user.
    */
   @Override
   public JsInfo getJsInfo(Context context)
   {
      // This is the JsInfo built once from the module ord, not a new object on each call.
      return JS_INFO;
   }
}
