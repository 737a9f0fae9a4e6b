/*
 * Declares the module's single JavaScript bundle, which points at one minified built file. The
 * view singletons pass this class's TYPE to JsInfo.make, so their scripts are loaded from this
 * bundle.
 */
package com.honeywell.hon.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/*
 * honBACnetUtilities module build file
 */

/**
 * Specifies JavaScript build files for module honBACnetUtilities
 */
public class BHonBACnetUtilitiesJsBuild extends BJsBuild {
	public Type getType() { return TYPE; }

	/**
	 * The only instance; because the constructor is private, the bundle id and file list are fixed
	 * here.
	 */
	public static final BHonBACnetUtilitiesJsBuild INSTANCE =
			new BHonBACnetUtilitiesJsBuild("honBACnetUtilities", new BOrd[] {
					BOrd.make("module://honBACnetUtilities/rc/honBACnetUtilities.built.min.js")
			});

	public static final Type TYPE = Sys.loadType(BHonBACnetUtilitiesJsBuild.class);

	/**
	 * Private constructor.	Must specify ID and files.
	 *
	 * Set the id of the bundle, and the URIs of each file.
	 */
	private BHonBACnetUtilitiesJsBuild(String id, BOrd[] files) {
		super(id, files);
	}

}
