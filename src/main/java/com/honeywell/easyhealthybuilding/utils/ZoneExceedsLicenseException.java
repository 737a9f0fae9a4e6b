/*
 * A LicenseException subtype with a message constructor and a no-argument constructor, and no
 * added behavior.
 */
package com.honeywell.easyhealthybuilding.utils;

import javax.baja.license.LicenseException;

public class ZoneExceedsLicenseException extends LicenseException {
	public ZoneExceedsLicenseException(String msg){
		super(msg);
	}
	
	public ZoneExceedsLicenseException() {
		
	}
}
