/*
 * Declares one JavaScript build for the easyHealthyBuilding module, consisting of a single
 * minified bundle and exposed through the shared INSTANCE that widgets reference by TYPE.
 */
package com.honeywell.easyhealthybuilding.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public class BEasyHealthyBuildingJsBuild extends BJsBuild {

  /**
   * The id and the one-entry ord array are passed unchanged to the BJsBuild constructor.
   */
  public static final BEasyHealthyBuildingJsBuild INSTANCE =
       new BEasyHealthyBuildingJsBuild("easyHealthyBuilding", new BOrd[]{
        BOrd.make("module://easyHealthyBuilding/rc/easyHealthyBuilding.built.min.js"),

     });

  private BEasyHealthyBuildingJsBuild(String id, BOrd[] files) {
    super(id, files);
  }
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingJsBuild.class);
}
