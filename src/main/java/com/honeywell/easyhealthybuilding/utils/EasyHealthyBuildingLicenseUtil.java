/*
 * Resolves this station's licensing state for the healthy-building dashboard, and for an
 * alarm-console feature, from the brand recorded in the platform vendor's license feature. The
 * brand string picks the vendor whose license feature is looked up, the colour code and the
 * workbench icon path. When no real license is found, the code falls back to a
 * TrialLicenseFeature. Zone limit, license type, expiry status and expiry date all repeat that
 * same lookup independently. getLicenseDetailsInJson gathers them into one JSON object, and
 * startTrial records a trial start time before asking the service's license-details component to
 * run and fire its change event.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.license.BEasyHealthyBuildingLicenseDetails;
import com.honeywell.easyhealthybuilding.license.BLicenseStatusEnum;
import com.honeywell.easyhealthybuilding.license.TrialLicenseFeature;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.tridium.json.JSONObject;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.sys.license.NLicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.nre.util.SystemFiles;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * This class provides common utils functions related to license validations.
 */
public class EasyHealthyBuildingLicenseUtil {
  /**
   * Upper-case OS names that mark an edge controller; isConnectedToEdgeController upper-cases the
   * platform's OS name before testing membership here.
   */
  private static List<String> osNames = new ArrayList<>();
  private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
  /**
   * Supplies the localized license-type strings that getLicenseType and getLicenseDetailsInJson
   * return.
   */
  private static final Lexicon lex = Lexicon.make(EasyHealthyBuildingLicenseUtil.class);
  
  static {
    // The list is filled once when the class loads; clearing it first keeps exactly these two
    // entries.
    osNames.clear();
    osNames.add("QNX");
    osNames.add("TITAN");
  }

  /**
   * Get Brand from license file
   * @return brand name.
   */
  public static String getBrandFromLicenseFile() {
    // Reads the brandId attribute of the platform vendor's "brand" feature; every brand-based
    // choice in this class starts from this value, which may be null.
    LicenseManager lm = Sys.getLicenseManager();
    Feature brandFeature = lm.getFeature("Tridium", "brand");
    String brandName = brandFeature.get("brandId");
    return brandName;
  }
  
  /**
   * Method to return brand hex color
   * @return colorCode
   */
  public static String getHexColorCode() {
    
    // Starts from the default code and keeps it when the brand is null or matches no case; one
    // listed brand maps explicitly to that same default.
    String brandName = getBrandFromLicenseFile();
    String colorCode = "#ee3123";
    if(brandName != null) {
      switch (brandName) {
        case "CentraLine" :
          colorCode = "#00A94E";
          break;
        case "SBC" :
          colorCode = "#0066b3";
          break;
        case "Trend" :
          colorCode = "#FF7800";
          break;
        case "Alerton-" :
          colorCode = "#006AC6";
          break;
        case "Webs" :
          colorCode = "#ee3123";
          break;
        default :
          break;
      }
    }
    
    return colorCode;
  }

  /**
   * Checks for Easy Healthy Building License Feature
   * 
   * @return Feature
   */
  public static Feature checkEasyHealthyBuildingLicenseFeature() {
    // Each supported brand selects the vendor name under which the HBDashboard feature is
    // requested; all brands share the same feature name.
    Feature feature;
    String brandName = getBrandFromLicenseFile();
    if (brandName != null) {
      switch (brandName) {
        case "SBC":
          feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "HBDashboard");
          break;
        case "Trend":
          feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd", "HBDashboard");
          break;
        case "HoneywellBMS":
          feature = Sys.getLicenseManager().getFeature("Honeywell", "HBDashboard");
          break;
        case "CentraLine":
          feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "HBDashboard");
          break;
        case "Webs":
          feature = Sys.getLicenseManager().getFeature("Honeywell", "HBDashboard");
          break;
        case "Alerton-":
          feature = Sys.getLicenseManager().getFeature("Alerton", "HBDashboard");
          break;
        case "ComfortAndEnergy":
          feature = Sys.getLicenseManager().getFeature("Honeywell", "HBDashboard");
          break;
        // This brand is accepted only on a demo license; on a non-expiring license it yields null
        // instead of throwing, which the trial variant treats as "no license and no trial".
        case "ComfortPoint": 
          if (isDemoLicense()) {
            feature = Sys.getLicenseManager().getFeature("Honeywell", "HBDashboard");
          } else {
            feature = null; 
          }
          break;
        // An unknown brand and a null brand both end in FeatureNotLicensedException, so callers
        // only ever get a Feature, null, or this exception.
        default:
          throw new FeatureNotLicensedException("Unlicensed Feature HBDashboard");
      }
      return feature;
    } else {
      throw new FeatureNotLicensedException("Unlicensed Feature HBDashboard");
    }
  }

  /**
   * Checks for Easy Healthy Building License Feature with trial
   * 
   * @return Feature
   */
  public static Feature checkEasyHealthyBuildingLicenseFeatureWithTrial() {
    Feature feature;
    try {
      // A non-null real feature always wins over the trial, even when that feature is expired.
      feature = checkEasyHealthyBuildingLicenseFeature();
      if (feature != null) {
        return feature;
      }
      
      String brandName = getBrandFromLicenseFile();
      // Null here means the demo-gated brand on a full license, so the method returns null rather
      // than offering a trial; only that brand reaches this branch with a null feature.
      if (brandName.equalsIgnoreCase("ComfortPoint") && !isDemoLicense()) {
        return feature;
      }
      // All other misses fall through to a trial feature that loads its own expiration before it
      // is returned.
      TrialLicenseFeature trialFeature = new TrialLicenseFeature();
      trialFeature.loadTrialExpiration();
      feature = trialFeature;
    } catch (Exception ex) {
      LOGGER.log(Level.FINER, ex.getMessage(), ex);
      TrialLicenseFeature trialFeature = new TrialLicenseFeature();
      trialFeature.loadTrialExpiration();
      feature = trialFeature;
    }
    return feature;
  }
  
  private static boolean isDemoLicense() {
    // The cast assumes the platform's license manager is an NLicenseManager; otherwise a
    // ClassCastException propagates to the caller.
    NLicenseManager licenseManager = (NLicenseManager)Sys.getLicenseManager();
    // A license is treated as demo when the platform vendor's license expiration is anything other
    // than Long.MAX_VALUE, which is the "never expires" value.
    long vendorExpiration = licenseManager.getLicenseExpiration("Tridium"); // expiration for license itself

    // License is demo version if vendor expiration is NOT "never expire" (Demo licenses)
    return Long.MAX_VALUE != vendorExpiration;
  }

  /**
   * Method to get Brand logo in workbench.
   * @param brandName name of brand
   * @return Icon URL
   */
  public static String obtainBrandBasedIcon(String brandName) {
    // Default icon, returned for a null brand, an unmatched brand, or a brand whose theme jar is
    // absent.
    String brandIcon = "/module/icons/x32/workbench.png";
    File niagaraHome = SystemFiles.getNiagaraHomeDirectory();
    // The jar path is built by plain string concatenation with backslash separators, for example
    // home + "\modules\" + "themeSBC-ux.jar".
    String modulesStr = "\\modules\\";
    if (brandName != null) {
      switch (brandName) {
        case "SBC" :
          brandIcon = getSbcIcon(niagaraHome, modulesStr, brandIcon);
          break;
          
        case "Trend" :
          brandIcon = getTrendIcon(niagaraHome, modulesStr, brandIcon);
          break;
          
        case "CentraLine" :
          brandIcon = getCentraLineIcon(niagaraHome, modulesStr, brandIcon);
          break;
          
        case "Webs" :
          brandIcon = getWebsLineIcon(niagaraHome, modulesStr, brandIcon);
          break;
          
        case "Alerton-" :
          brandIcon = getAlertonIcon(niagaraHome, modulesStr, brandIcon);
          break;
          
        default :
          brandIcon = "/module/icons/x32/workbench.png";
          break;
      }
    }
  
    return brandIcon;
  }
  
  private static String getSbcIcon(File niagaraHome, String modulesStr, String brandIcon) {
    // Switches to the theme module's override icon only when the theme jar exists under the
    // modules directory; otherwise the passed-in default is returned unchanged.
    File themeSBCFile = new File(niagaraHome + modulesStr + "themeSBC-ux.jar");
    if (themeSBCFile.exists()) {
      brandIcon = "/module/themeSBC/imageOverrides/icons/x32/workbench.png";
    }
    return brandIcon;
  }

  private static String getTrendIcon(File niagaraHome, String modulesStr, String brandIcon) {
    File themeIQVisionFile = new File(niagaraHome + modulesStr + "themeIQVision-ux.jar");
    if (themeIQVisionFile.exists()) {
      brandIcon = "/module/themeIQVision/imageOverrides/icons/x32/workbench.png";
    }
    return brandIcon;
  }
  
  private static String getCentraLineIcon(File niagaraHome, String modulesStr, String brandIcon) {
    File themeClnxFile = new File(niagaraHome + modulesStr + "themeCentraLine-ux.jar");
    if (themeClnxFile.exists()) {
      brandIcon = "/module/themeCentraLine/imageOverrides/icons/x32/workbench.png";
    }
    return brandIcon;
  }
  
  private static String getWebsLineIcon(File niagaraHome, String modulesStr, String brandIcon) {
    File themeWebsFile = new File(niagaraHome + modulesStr + "themeHoneywell-ux.jar");
    if (themeWebsFile.exists()) {
      brandIcon = "/module/themeHoneywell/imageOverrides/icons/x32/workbench.png";
    }   
    return brandIcon;
  }
  
  private static String getAlertonIcon(File niagaraHome, String modulesStr, String brandIcon) {
    File themeAlertonFile = new File(niagaraHome + modulesStr + "themeAlerton-ux.jar");
    if (themeAlertonFile.exists()) {
      brandIcon = "/module/themeAlerton/imageOverrides/icons/x32/workbench.png";
    }   
    return brandIcon;
  }
  
  /**
   * Check if EasyHealthyBuilding application is running on a QNX or TITAN operating system(Edge controller), return
   * true if running on controller 
   */
  public static boolean isConnectedToEdgeController() {
    boolean isConnectedToController = false;
    BSystemPlatformService platService = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
    // Matches only on exact names after upper-casing, so a lowercase "qnx" counts but a name with
    // a version suffix does not.
    if (osNames.contains(platService.getOsName().toUpperCase())) {
      isConnectedToController = true;
    }
    return isConnectedToController;
  }
  
  /**
   * Method to return license details in JSON object
   * @return JSONObject
   */
  public static JSONObject getLicenseDetailsInJson() {
     JSONObject obj = new JSONObject();
     // Computed before the try block; getZoneLimit swallows its own errors and returns 0, so
     // "zoneLimit" is always present in the result.
     int zoneLimit = getZoneLimit();
     obj.put("zoneLimit", zoneLimit);
     try {
       // The license lookup repeats here, and again through getFeatureExpiration below; each call
       // reaches the license manager separately.
       Feature feature = checkEasyHealthyBuildingLicenseFeatureWithTrial();

       if (feature instanceof TrialLicenseFeature) {
         obj.put("isTrialLicense", true);
         obj.put("isTrialStarted", ((TrialLicenseFeature)feature).isTrialStarted());
         obj.put("licenseType", lex.getText("EasyHealthyBuilding.licenseUtils.trialLicense"));
       } else {
         obj.put("isTrialLicense", false);
         obj.put("isTrialStarted", false);
         // A real license is labelled by zone count, so a real but expired feature with limit 0 is
         // still described by the smallest-tier text.
         obj.put("licenseType", getLicenseType(zoneLimit));
       }
       obj.put("isEdge", isConnectedToEdgeController());
       // Licensed means a feature exists and is not expired; this applies to a trial feature too.
       obj.put("isFeatureLicensed", (feature != null && !feature.isExpired()));
     } catch (Exception ex) {
       if (LOGGER.isLoggable(Level.SEVERE)) {
         LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
       }
       // On failure only this key is forced; isTrialLicense, licenseType and isEdge may be missing
       // from the object.
       obj.put("isFeatureLicensed", false);
     }
     BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
     // Becomes an empty string when there is no feature or it never expires, because toString
     // blanks DEFAULT and END_OF_TIME.
     String expiration = EasyHealthyBuildingLicenseUtil.toString(EasyHealthyBuildingLicenseUtil.getFeatureExpiration());
     // Status, expiration and notification time are added only when the service is found; without
     // it the client receives no licenseStatus key.
     if (service != null) {
       obj.put("licenseStatus", service.getLicenseDetails().getLicenseStatus().getOrdinal());
       obj.put("expiration", expiration);
       obj.put("showNotificationTime", service.getLicenseDetails().getShowNotificationTime().getMillis());
     }
    return obj;
  }

  /**
   * Method to start the trial
   * @return JSONObject
   */
  public static JSONObject startTrial () {
    Properties prop = EasyHealthyBuildingTrialLicenseUtil.loadTrialLicenseInfo();
    // The start time is stored as epoch milliseconds in the trial properties, replacing any
    // earlier start time.
    prop.setProperty("startTrialTime", String.valueOf(BAbsTime.now().getMillis()));
    EasyHealthyBuildingTrialLicenseUtil.saveTrialLicenseInfo(prop);
    BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
    // The properties are saved before the license-details action runs and its change event fires.
    if (service != null) {
      service.getLicenseDetails().invoke(BEasyHealthyBuildingLicenseDetails.execute, null);
      service.getLicenseDetails().fireLicenseStatusChangedEvent();
    }
    // Always returns an empty object; callers get no status back and must request license details
    // separately.
    return new JSONObject();
  }
  
  /**
   * Method to return license type.
   * @return licenseMessage
   */
  public static String getLicenseType(int zoneLimit) {
    String licenseMessage = null;
    try {
      // The demo check comes first, so a demo license is labelled demo whatever its zone limit.
      if (!isDemoLicense()) {
        // Tiers are limit ≤ 2, ≤ 5, and above; for example 3 gives the medium text, and "none"
        // (Integer.MAX_VALUE) gives enterprise.
        if (zoneLimit <= 2) {
          licenseMessage = lex.getText("EasyHealthyBuilding.licenseUtils.commercialSmallLicense");
        } else if (zoneLimit <= 5) {
          licenseMessage = lex.getText("EasyHealthyBuilding.licenseUtils.commercialMediumLicense");
        } else {
          licenseMessage = lex.getText("EasyHealthyBuilding.licenseUtils.commercialEnterpriseLicense");
        }
      } else {
        licenseMessage = lex.getText("EasyHealthyBuilding.licenseUtils.demoLicense");
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
      // If the demo check or lexicon lookup throws, the label is the empty string rather than
      // null.
      licenseMessage = "";
    }
    return licenseMessage;
  }
  
  /**
   * Method to get Zone Limit.
   * @return int
   */
  public static int getZoneLimit() {
    try {
      Feature feature = checkEasyHealthyBuildingLicenseFeatureWithTrial();
      // An absent or expired feature, trial included, yields 0 zones.
      if (feature == null || feature.isExpired()) {
        return 0;
      }
      String zoneLimit = feature.get("zone.limit");
      if (zoneLimit == null) {
        return 0;
      } else {
        // The literal "none" means unlimited and maps to Integer.MAX_VALUE; any other non-numeric
        // value makes parseInt throw, which is caught below and gives 0.
        if (zoneLimit.equals("none")) {
          return Integer.MAX_VALUE;
        }
        return Integer.parseInt(zoneLimit);
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
      return 0;
    }
  }

  /**
   * Returns the type of the license
   * 
   * @param safeDays is the number of remaining days after which the exp date should be given
   * @return BLicenseStatusEnum licenseDoesNotExist if license does not exist,
   *         licenseIsAlreadyExpired if license is already expired,
   *         licenseWillBeExpiredInAFewDays if the license will expire in few days,
   *         licenseExpirationIsSafe if license expiration is considered as safe.
   */
  public static BLicenseStatusEnum checkFeatureExpiration(int safeDays) {
    try {
      Feature feature = checkEasyHealthyBuildingLicenseFeatureWithTrial();
      return checkFeatureExpiration(feature, safeDays);
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
      return BLicenseStatusEnum.licenseDoesNotExist;
    }
  }

  /**
   * Returns the type of the license
   * 
   * @param feature Feature
   * @param safeDays is the number of remaining days after which the exp date should be given
   * @return BLicenseStatusEnum licenseDoesNotExist if license does not exist,
   *         licenseIsAlreadyExpired if license is already expired,
   *         licenseWillBeExpiredInAFewDays if the license will expire in few days,
   *         licenseExpirationIsSafe if license expiration is considered as safe.
   */
  private static BLicenseStatusEnum checkFeatureExpiration(Feature feature, int safeDays) {
    if (feature == null) {
      return BLicenseStatusEnum.licenseDoesNotExist;
    }
    long expiration = feature.getExpiration();
    // Long.MAX_VALUE is read as "never expires" and mapped to END_OF_TIME, so such a feature
    // always ends as safe.
    BAbsTime endTime = (expiration == Long.MAX_VALUE) ? BAbsTime.END_OF_TIME : BAbsTime.make(expiration);
    BAbsTime nowTime = BAbsTime.now();
    // Expired only when now is strictly after the end; at the exact end instant the code goes on
    // to the day count.
    if (nowTime.compareTo(endTime) > 0) {
      return BLicenseStatusEnum.licenseIsAlreadyExpired;
    }
    BRelTime offset = nowTime.delta(endTime);
    // Whole days remaining; for example, with safeDays 30 and about 10 days left, 10 < 30 gives
    // the "expires in a few days" status, and exactly 30 days gives safe.
    int remainingDays = offset.getDays();
    if (remainingDays < safeDays) {
      return BLicenseStatusEnum.licenseWillBeExpiredInAFewDays;
    }
    return BLicenseStatusEnum.licenseExpirationIsSafe;
  }

  /**
   * Returns the expiration time of the license feature
   * 
   * @return BAbsTime
   */
  public static BAbsTime getFeatureExpiration() {
    try {
      Feature feature = checkEasyHealthyBuildingLicenseFeatureWithTrial();
      return getFeatureExpiration(feature);
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
      // DEFAULT doubles as "no feature" here and in the overload below, and toString renders it as
      // an empty string.
      return BAbsTime.DEFAULT;
    }
  }

  /**
   * Returns the expiration time of the given feature
   * 
   * @param feature Feature
   * @return BAbsTime DEFAULT if the feature does not exist,
   *         END_OF_TIME if the feature never expires,
   *         otherwise the expiration time.
   */
  private static BAbsTime getFeatureExpiration(Feature feature) {
    if (feature == null) {
      return BAbsTime.DEFAULT;
    }
    long expiration = feature.getExpiration();
    return (expiration == Long.MAX_VALUE) ? BAbsTime.END_OF_TIME : BAbsTime.make(expiration);
  }
  
  /**
   * Converts the BAbsTime over to a string
   * @param time BAbsTime
   * @return String
   */
  public static String toString(BAbsTime time) {
    // Both sentinel times render as an empty string, so callers cannot tell "no license" from
    // "never expires" by this text alone.
    if (time.equals(BAbsTime.DEFAULT) || time.equals(BAbsTime.END_OF_TIME)) {
      return "";
    }
    StringBuilder s = new StringBuilder(32);
    // Formats as yyyy-MM-dd with zero padding; for example year 2 and day 5 become "0002" and
    // "05".
    s.append(TextUtil.padZeros(String.valueOf(time.getYear()), 4)).append('-');
    // Month ordinals start at zero, so 1 is added; ordinal 0 becomes "01".
    int month = time.getMonth().getOrdinal() + 1;
    s.append(TextUtil.padZeros(String.valueOf(month), 2)).append('-');
    int day = time.getDay();
    s.append(TextUtil.padZeros(String.valueOf(day), 2));
    return s.toString();
  }

  /**
   * This method will check the honAlarmConsole feature license is available or not for the brands supported. For brands
   * not supported it will throw feature not licesed exception if the license is not available.
   * 
   * @return Feature
   */
  public static Feature checkHonAlarmConsoleFeature() {
    // Works like the dashboard lookup but under the honAlarmConsole feature name and with no
    // demo-gated brand and no trial fallback.
    Feature feature;
    String brandName = getBrandFromLicenseFile();
    if (brandName != null) {
      switch (brandName) {
        case "Trend":
          feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd", "honAlarmConsole");
          break;
        case "CentraLine":
          feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honAlarmConsole");
          break;
        case "SBC":
          feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "honAlarmConsole");
          break;
        case "Alerton-":
          feature = Sys.getLicenseManager().getFeature("Alerton", "honAlarmConsole");
          break;
        case "Webs":
          feature = Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole");
          break;
        case "ComfortAndEnergy":
          feature = Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole");
          break;
        default:
          // Unknown and null brands both throw FeatureNotLicensedException; a supported brand may
          // still return whatever the license manager gives for that vendor.
          throw new FeatureNotLicensedException("Unlicensed Feature honAlarmConsole ");
      }
      return feature;
    }
    throw new FeatureNotLicensedException("Unlicensed Feature honAlarmConsole ");
  }
}
