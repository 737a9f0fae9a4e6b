/*
 * Declares the module's single built JavaScript bundle, one minified file grouped under the module
 * name. The widget's JsInfo cites this class's TYPE so that its script is served from this bundle.
 */
package com.honeywell.galileoPointViewer.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * Built JS files for galileoPointViewer module.
 *
 */
public class BPointViewWidgetBuiltJS extends BJsBuild {

    /**
     * This is the only instance, and its array holds just one include: the minified build of the
     * module's scripts.
     */
    public static final BPointViewWidgetBuiltJS INSTANCE = new BPointViewWidgetBuiltJS(
            "galileoPointViewer", new BOrd[] {
            BOrd.make("module://galileoPointViewer/rc/galileoPointViewer.built.min.js")
    });
    /*
     ----------------------------------------------------------------------------
     BPointViewWidgetBuiltJS class
     ----------------------------------------------------------------------------
     */

    private BPointViewWidgetBuiltJS(String name, BOrd[] includes) {
        super(name, includes);
    }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

    public Type getType() { return TYPE; }
    /**
     * Read when the widget's static JsInfo is built, which makes this class load first.
     */
    public static final Type TYPE = Sys.loadType(BPointViewWidgetBuiltJS.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
