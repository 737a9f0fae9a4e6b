/*
 * Static helpers that read the station license. The brand id from the brand feature decides which
 * vendor and feature name checkPointDatabaseManagerLicenseFeature looks up, and which color
 * getHexColorCode returns. isConnectedToEdgeController compares the platform OS name against a
 * fixed list. A null brand, or a brand id outside the handled cases, raises
 * FeatureNotLicensedException.
 */
package com.honeywell.point.data.manager.util;

import com.tridium.platform.BSystemPlatformService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.sys.Sys;

/**
 * This final class is for storing some utility methods related to licenses
 */
public final class LicenseUtil {

    // OS names of edge controllers
    private static List<String> osNames = new ArrayList<>();
    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");
    
    static {
        // Fills the OS names that isConnectedToEdgeController matches. The entries are uppercase
        // because the platform name is uppercased before comparing.
        osNames.clear();
        osNames.add("QNX");
        osNames.add("TITAN");
    }

    private LicenseUtil() {
    }

    public static boolean isTrendLicense() {
        // Compares case-insensitively, unlike the switch statements below, which need an exact
        // match.
        return "Trend".equalsIgnoreCase(getBrandFromLicenseFile());
    }

    public static String getBrandFromLicenseFile() {
		LicenseManager lm = Sys.getLicenseManager();
		Feature brandFeature = lm.getFeature("Tridium", "brand");
		// Returns the brandId attribute of the brand feature; callers check the result for null
		// before switching on it.
		return brandFeature.get("brandId");
    }
    
	public static Feature checkPointDatabaseManagerLicenseFeature() {
		
		Feature feature = null;
		String brandName = getBrandFromLicenseFile();
		
		if (brandName != null) {
			// Maps each accepted brand id to the vendor and feature name to look up; several brand
			// ids share the same vendor.
			switch (brandName) {
			case "HoneywellBMS":
				feature = Sys.getLicenseManager().getFeature("Honeywell",
						"honEasyDatabaseManager");
				break;
			case "SBC":
				feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls",
						"honEasyDatabaseManager");
				break;
			case "Alerton-":
				feature = Sys.getLicenseManager().getFeature("Alerton",
						"honEasyDatabaseManager");
				break;
			case "Trend":
				feature = getTrendFeature();
				break;
			case "CentraLine":
				feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine",
						"honEasyDatabaseManager");
				break;
			case "Webs":
				feature = Sys.getLicenseManager().getFeature("Honeywell",
						"honEasyDatabaseManager");
				break;
			case "ComfortAndEnergy":
				feature = Sys.getLicenseManager().getFeature("Honeywell",
						"honEasyDatabaseManager");
				break;
			case "ComfortPoint":
				// For this brand the feature is looked up only under a demo license; otherwise
				// null is returned instead of an exception being thrown.
				if (isDemoLicense()) {
					feature = Sys.getLicenseManager().getFeature("Honeywell",
							"honEasyDatabaseManager");
				} else {
					feature = null;
				}

				break;
			default:
				// Any other brand id is treated as unlicensed.
				throw new FeatureNotLicensedException("Unlicensed Feature easyDatabaseManager Service ");
			}
		} else {
			throw new FeatureNotLicensedException("Unlicensed Feature easyDatabaseManager Service ");
		}
		
		return feature;
	}
	
    /**
     * demo license expires after a certain period of time.
     */
	private static boolean isDemoLicense() {
		LicenseManager lm = Sys.getLicenseManager();
		Feature brandFeature = lm.getFeature("Tridium", "workbench");
		final long expiration = brandFeature.getExpiration();
		// An expiration of Long.MAX_VALUE marks a non-demo license; any other expiration counts as
		// a demo license.
		return Long.MAX_VALUE != expiration;
	}
	
	private static Feature getTrendFeature() {
		Feature feature;
		try {
			// Tries honPointDatabaseManager first and falls back to honEasyDatabaseManager when
			// that is not licensed. If the fallback also fails, its exception propagates to the
			// caller.
			feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd",
					"honPointDatabaseManager");
		} catch (FeatureNotLicensedException e) {
			feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd",
					"honEasyDatabaseManager");
			LOGGER.log(Level.FINER, e.getMessage(), e);
		}
		return feature;
	}

	/**
	 * Method to check controller where widget is running
	 * 
	 * @return True if controller is QNX or TITAN else false
	 */
	public static boolean isConnectedToEdgeController() {

		boolean isConnectedToController = false;
		BSystemPlatformService platService = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
		// Uppercases the OS name so that a platform reporting it in lowercase still matches the
		// list.
		if (osNames.contains(platService.getOsName().toUpperCase())) {
			isConnectedToController = true;
		}

		return isConnectedToController;
	}
	
	/**
	 * Method to fetch hex color code for devices based on brand configured in license
	 * @return
	 */
	public static String getHexColorCode() {

		String colorCode;
		String brandName = getBrandFromLicenseFile();
		
		if (brandName != null) {
			// Brands without a color here, including some that the license check accepts, throw
			// FeatureNotLicensedException.
			switch (brandName) {

			case "CentraLine":
				colorCode = "#006f3d"; // green color
				break;
			case "SBC":
				colorCode = "#0066b3"; // blue color
				break;
			case "Trend":
				colorCode = "#FF7800"; // orange color
				break;
			case "Alerton-":
				colorCode = "#006AC6"; // blue color
				break;
			case "Webs":
				colorCode = "#ee3123"; // red color
				break;
			default:
				throw new FeatureNotLicensedException("Unlicensed Feature easyDatabaseManager Service ");
			}
		} else {
			throw new FeatureNotLicensedException("Unlicensed Feature easyDatabaseManager Service ");
		}

		return colorCode;
	}
}
