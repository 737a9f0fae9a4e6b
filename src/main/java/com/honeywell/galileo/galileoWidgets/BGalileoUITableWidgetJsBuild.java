package com.honeywell.galileo.galileoWidgets;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public class BGalileoUITableWidgetJsBuild extends BJsBuild {

  /**
   * The static singleton instance for
   * the 'galileoWidgets' js build.
   */
  public static final BGalileoUITableWidgetJsBuild INSTANCE =
    new BGalileoUITableWidgetJsBuild("galileoWidgets",
      new BOrd[]{
        BOrd.make("module://galileoWidgets/rc/galileoWidgets.built.min.js"),
      });

/*+ ------------ BEGIN BAJADOC - DO NOT EDIT ------------ +*/
// START_BAJADOC
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGalileoUITableWidgetJsBuild.class);

// END_BAJADOC
/*+ ------------ END BAJADOC - DO NOT EDIT -------------- +*/


  private BGalileoUITableWidgetJsBuild(String moduleName, BOrd files[])
  {
    super(moduleName, files);
  }

}
