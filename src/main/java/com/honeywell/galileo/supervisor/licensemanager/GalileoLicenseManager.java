/*
 * Gates station features on the brand recorded in the license. Each check reads the brandId
 * attribute of the license's brand feature. Only when it equals the expected brand string does it
 * look up the vendor's named feature and call check() on it; otherwise it throws
 * FeatureNotLicensedException with a lexicon message. The public per-brand methods each bind one
 * brand and vendor pair, and one of them turns any failure into a boolean. getBrand caches the
 * brandId in a static field on first use, so later calls return the cached value.
 */
package com.honeywell.galileo.supervisor.licensemanager;

import com.honeywell.galileo.supervisor.services.BGalileoService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * This class is used to check the license feature for the Galileo bundle
 *
 */
public final class GalileoLicenseManager {

	/**
	 * Cached brandId, where null means it has not been read yet. Only getBrandFromLicenseFile
	 * writes it.
	 */
	private static String brandName = null;
	private static final Logger LOGGER = Logger.getLogger("GalileoSupervisor");
	
	private GalileoLicenseManager() {
		
	}
	
	/**
	 * This method returns the brand from the license file
	 * 
	 * @return the brand id of the license
	 */
	public static String getBrand() {
		// Lazy load: the first call reads the license. If the license's brandId is itself null,
		// every call reads it again.
		if (brandName == null) 
			getBrandFromLicenseFile();
		return brandName;
	}
	
	/**
	 * This method checks for Trend brand Feature
	 * @param feature
	 */
	public static void checkLicenseForTrend(String feature) {
		checkLicense("Trend", "Tridium", feature);
	}
	/**
	 * This method checks for Webs brand Feature
	 * @param feature
	 */
	public static boolean checkLicenseForWebs(String feature) {
		try {
			// Any exception becomes false instead of propagating, including the
			// FeatureNotLicensedException for a brand mismatch or a failing check(). The failure
			// is logged only at FINEST.
			checkLicense("Webs", "Honeywell", feature);
			return true;  
		} catch (Exception e ) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, "unable to identify the feature " + feature + " license. ");
			}
			return false;
		}
		
	}
	
	/**
	 * This method checks for CentraLine brand Feature
	 * @param feature
	 */
	public static void checkLicenseForCentraline(String feature) {
		checkLicense("CentraLine", "HoneywellCentraLine", feature);
	}
	
	/**
	 * This method checks for SBC brand Feature
	 * @param feature
	 */
	public static void checkLicenseForSaia(String feature) {
		checkLicense("SBC", "SaiaBurgessControls", feature);
	}
	
	/** Method to check for licensed features
	 * @param brandName
	 * @param vendorName
	 * @param feature
	 */
	private static void checkLicense(String brandName, String vendorName, String feature) {
		LicenseManager lm = Sys.getLicenseManager();
		// The brand is always read from the fixed vendor's brand feature. vendorName is used only
		// for the feature lookup below.
		Feature brandFeature = lm.getFeature("Tridium", "brand");
		if(brandFeature.get("brandId").equals(brandName)) {		
			// A null result skips check(), so the method returns without throwing.
			final Feature checkSqlFeature = lm.checkFeature(vendorName, feature);
			if (checkSqlFeature != null) {
				checkSqlFeature.check();
			}
		} else {
			throw new FeatureNotLicensedException(Lexicon.make(BGalileoService.class)
					.get("feature.not.licensed.exception.message"));
		}
	}
	
	/**
	 * This method reads brand Id from license file
	 */
	private synchronized static void getBrandFromLicenseFile() {
		LicenseManager lm = Sys.getLicenseManager();
		Feature brandFeature = lm.getFeature("Tridium", "brand");
		// synchronized serialises concurrent first reads. Each call reads again and overwrites the
		// cache.
		brandName = brandFeature.get("brandId");
	}
}
