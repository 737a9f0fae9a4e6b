/*
 * Provides the concrete Easy Binding widget, a singleton reached through INSTANCE because its
 * constructor is private. The JsInfo it hands out through the base class's final getJsInfo points
 * at the module's Index.js script.
 */
package com.honeywell.easybinding.easybinding;

import com.honeywell.easybinding.BBaseWidget;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Easy Binding widget, backed by the module's Index.js script.
 */
public class BEasyBinding extends BBaseWidget implements BIJavaScript, BIFormFactorMax
{
/*+ --- BEGIN BAJA AUTO GENERATED CODE --- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


    private BEasyBinding()
    {
    }

    /** Instance of BEasyBinding. */
    public static final BEasyBinding INSTANCE = new BEasyBinding();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


@Override
public Type getType() { return TYPE; }

/** Return the static Type instance for BEasyBinding. */
public static final Type TYPE = Sys.loadType(BEasyBinding.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   @Override
   public JsInfo getGuiJsInfo(Context context)
   {
      // The context is ignored, so every call returns the same shared JsInfo.
      return jsInfo;
   }

   /**
    * It is built once, when the class loads, from the module ord of Index.js and is never
    * replaced.
    */
   private final static JsInfo jsInfo = JsInfo.make(
           BOrd.make("module://easyBinding/rc/components/js/Index.js"));

}
