/*
 * Defines a base for singleton JavaScript widgets that also carry the maximum form factor.
 * Subclasses cannot change getJsInfo; they supply their script through getGuiJsInfo, which
 * getJsInfo calls with the same context.
 */
package com.honeywell.easybinding;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/** The {@code BBaseWidget} is an abstract singleton whose {@link JsInfo} is supplied by a subclass.
 */
@NiagaraType
public abstract class BBaseWidget
   extends BSingleton
   implements BIJavaScript, BIFormFactorMax
{
/*+ --- BEGIN BAJA AUTO GENERATED CODE --- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


public Type getType() { return TYPE; }

/** Return the static Type instance for BBaseWidget. */
public static final Type TYPE = Sys.loadType(BBaseWidget.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

protected BBaseWidget()
{
}

/**
 * Marked final, so every subclass reports its script only through getGuiJsInfo.
 */
public final JsInfo getJsInfo(Context context)
{
   return getGuiJsInfo(context);
}

/**
 * Each concrete widget returns the JsInfo naming its own script here.
 */
public abstract JsInfo getGuiJsInfo(Context context);
}
