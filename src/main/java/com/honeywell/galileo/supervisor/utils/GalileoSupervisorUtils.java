/*
 * Static helpers for the supervisor UI. They cover logging wrappers around one logger, and lookups
 * of types, services and registry entries by "module:type" name. There are also per-brand license
 * checks for the BACnet utility feature, brand-specific file and logo choices, and a cached read
 * of brand.version from etc/brand.properties. No instances are made; the only mutable state is the
 * static brandVersion cache, which getBrandVersion fills lazily through readBrandProperties.
 * Lookups swallow their exceptions and report failure as null or false, logging at fine levels.
 */
package com.honeywell.galileo.supervisor.utils;

import com.honeywell.galileo.supervisor.licensemanager.GalileoLicenseManager;
import com.tridium.sys.license.NLicenseManager;
import com.tridium.sys.registry.NAgentInfo;
import com.tridium.sys.registry.NTypeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.license.LicenseException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.FileUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

public class GalileoSupervisorUtils
{

  private static final Logger LOGGER = Logger.getLogger("HoneywellHtml5HxProfile");
  /**
   * "brand.version=" is 14 characters, so a length over 17 requires at least a 4-character value.
   * For example, "brand.version=4.14" (18) is accepted and "brand.version=4.1" (17) is skipped.
   */
  private static final int MIN_LEN_BRAND_VERSION = 17;
  /**
   * Empty means not yet found. It stays empty, and the file is reread on each call, while no
   * usable line exists.
   */
  private static String brandVersion = "";
  private GalileoSupervisorUtils()
  {

  }

  public static Logger getLogger()
  {
    return LOGGER;
  }

  public static void logError(Level level, Exception ex) {
    // The isLoggable guard skips building the log record when the level is disabled.
    if (LOGGER.isLoggable(level)) {
      LOGGER.log(level, ex.getMessage(), ex);
    }
  }

  public static void logErrorMsg(Level level, String msg, Exception ex) {
    if (LOGGER.isLoggable(level)) {
      LOGGER.log(level, msg, ex);
    }
  }

  private static Type getTypeOfModule(String typeName) {
    Type type = null;
    try {
      // For example, "honeywellSpyderTool:SpyderConfigurationService" gives the module name and
      // the type name. A name without a colon fails on names[1]; that failure is caught and null
      // is returned.
      String[] names = typeName.split(":");
      BModule bModule = Sys.loadModule(names[0]);
      type = bModule.getType(names[1]);
    } catch (Exception ex) {
      logError(Level.FINER, ex);
    }
    return type;
  }

  /**
   * Returns null when the type cannot be loaded or the service lookup throws.
   */
  public static BComponent getService(String typeName) {
    Type t = getTypeOfModule(typeName);
    BComponent component = null;
    try {
      if (t != null)
        component = Sys.getService(t);
    } catch (Exception ex) {
      logError(Level.FINER, ex);
    }

    return component;
  }

  public static void removeHonBacnetFromDefaultView(AgentList agentList) {

    // The index is taken before removal so the replacement goes back at the same position. It is a
    // new NAgentInfo built from the same agent type with 0.
    int pointMangerViewIndex = agentList.indexOf("honBACnetUtilities:HonBacnetPointManager");
    if(pointMangerViewIndex> -1) {
      AgentInfo agentInfo = agentList.get("honBACnetUtilities:HonBacnetPointManager");
      agentList.remove("honBACnetUtilities:HonBacnetPointManager");
      NAgentInfo nAgentInfo = new NAgentInfo((NTypeInfo) agentInfo.getAgentType(), 0);
      agentList.add(pointMangerViewIndex, nAgentInfo);
    }
  }

  private static boolean checkHonBacnetFeatureFromSbc() {
    boolean checkHonBacntLicense = false;
    try {
       // Returning normally means licensed. A LicenseException, or any other exception, leaves the
       // result false.
       GalileoLicenseManager.checkLicenseForSaia("honBacnetUtil");
      checkHonBacntLicense = true;
    } catch(LicenseException licenseException) {
      if(LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "honBacnetUtil feature is not licensed. ");
      }
    } catch(Exception exception) {
      if(LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "unable to identify the feature honBacnetUtil license. ");
      }
    }
    return checkHonBacntLicense;
  }

  private static boolean checkHonBacnetFeatureFromClnx() {
    boolean checkHonBacntLicense = false;
    try {
      GalileoLicenseManager.checkLicenseForCentraline("clBacnetUtil");
      checkHonBacntLicense = true;
    } catch(LicenseException licenseException) {
      if(LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "clBacnetUtil feature is not licensed. ");
      }
    } catch(Exception exception) {
      if(LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "unable to identify the feature clBacnetUtil license. ");
      }
    }
    return checkHonBacntLicense;
  }

  private static boolean checkHonBacnetFeatureFromWebs() {
    // Either feature name is enough for Webs.
    return GalileoLicenseManager.checkLicenseForWebs("clBacnetUtil") || GalileoLicenseManager.checkLicenseForWebs("honBacnetUtil");
  }
  public static boolean checkFeatureLicenceForBrands(String brand) {
    // Brand names match exactly and case-sensitively; any other brand returns false without a
    // license check.
    if(brand.equals("SBC")) {
      return  checkHonBacnetFeatureFromSbc();
    } else if(brand.equals("CentraLine")) {
      return checkHonBacnetFeatureFromClnx();
    } else if(brand.equals("Webs")) {
      return checkHonBacnetFeatureFromWebs();
    }
    return false;
  }

  public static BComponent getSpyderConfigService(BObject target)
  {
    try
    {
      // The Services container is resolved against the target. If the result is not a container,
      // the ClassCastException is caught below and null is returned.
      BServiceContainer container = (BServiceContainer) BOrd.make("station:|slot:/Services").resolve(target).get();
      BComponent[] services = container.getChildComponents();
      for (BComponent component : services) {
        // Compares the type spec text and returns the first matching child.
        if ("honeywellSpyderTool:SpyderConfigurationService".equals(component.getType().toString())) {
          return component;
        }
      }
    }
    catch(ServiceNotFoundException snfe)
    {
      if(LOGGER.isLoggable(Level.FINER))
        LOGGER.log(Level.FINER, "Unable to find Spyder Configuration Service under Services.", snfe);
    }
    catch(Exception ex)
    {
      if(LOGGER.isLoggable(Level.FINER))
        LOGGER.log(Level.FINER, "Unexpected error occurred while finding Spyder Configuration Service:", ex);
    }
    return null;
  }
  public static final TypeInfo typeInfo(String type)
  {
    try
    {
      // Returns null instead of throwing when the registry lookup fails at runtime.
      return Sys.getRegistry().getType(type);
    }
    catch(RuntimeException localRuntimeException)
    {
      LOGGER.log( Level.FINER,
              "Profile Error while retriving type from registery Sys.getRegistry().getType(type) :\t" + localRuntimeException.getMessage(),
              localRuntimeException );
      return null;
    }
  }

  public static boolean copyStationTemplateforBrand(String brand)
  {
    // The path is built under the Niagara user home with backslash separators.
    String newStationFolderPath = Sys.getNiagaraUserHome().getPath()+"\\defaults\\workbench\\newStations";
    File destinationFolder =  new File(newStationFolderPath);
    // Only CentraLine and Webs are handled. The brand's subfolder contents are copied into
    // newStations itself.
    if(destinationFolder.exists() && (brand.equals("CentraLine") || brand.equals("Webs")))
    {
      File brandStationFolder = new File(newStationFolderPath+"\\"+brand);
      if(brandStationFolder.exists())
      {
        return copyDirectory(brandStationFolder, destinationFolder);
      }
    }
    return false;
  }

  /**
   * Returns the optimizer logo based on the Tridium license expiration:
   * non-expiring license - optimizerSupervisorLogo.jpg
   * expiring license - optimizerWbLogo.jpg
   * other license managers - optimizerSupervisorLogo.jpg
   */
  public static String getOptimizerHomePage()
  {
    final LicenseManager lm = Sys.getLicenseManager();
    if (lm instanceof NLicenseManager) {
      // An expiration of Long.MAX_VALUE is treated as a non-expiring license.
      return  ((NLicenseManager)lm).getLicenseExpiration("Tridium") == Long.MAX_VALUE ?
              "module://galileoSupervisor/res/optimizerSupervisorLogo.jpg": "module://galileoSupervisor/res/optimizerWbLogo.jpg" ;
    } else {
      return "module://galileoSupervisor/res/optimizerSupervisorLogo.jpg";
    }
  }

  private static boolean copyDirectory(File in, File out)
  {
    try {
      // Any copy failure is turned into false.
      FileUtil.copyDir(in, out);
      return true;
    } catch (Exception e) {
      return false;
    }
  }


  /**
   * Return the supervisor brand version string.  This method returns an empty String if no brand information is available
   */
  public static String getBrandVersion()
  {
    // The file is read only while the cache is still empty.
    if (brandVersion.isEmpty())
    {
      // cache brand info
      readBrandProperties();
    }

    return brandVersion;
  }

  private static void readBrandProperties()
  {
    // Runs the file read with this code's own permissions rather than those of its callers.
    AccessController.doPrivileged(
      (PrivilegedAction<Void>) () -> {
        InputStream inputStream = null;
        try
        {
          BOrd ord = BOrd.make("file:!etc/brand.properties");
          BIFile brandFile = (BIFile) ord.resolve().get();
          inputStream = brandFile.getInputStream();
          BufferedReader reader = new BufferedReader(
            new InputStreamReader(inputStream, StandardCharsets.UTF_8)
          );
          for (String line = reader.readLine(); line != null; line = reader.readLine())
          {
            try
            {
              line = line.trim();
              // The first line matching the prefix and length wins. The value after the first "="
              // is trimmed and cached.
              if(line.startsWith("brand.version=") && line.length() > MIN_LEN_BRAND_VERSION)
              {
                String version = line.substring(line.indexOf("=") + 1);
                brandVersion = version.trim();
                break;
              }
            }
            catch (Exception e)
            {
              LOGGER.info("Error parsing branding information:" + line + "\n  " + e);
            }
          }
        }
        catch (UnresolvedException e)
        {
          LOGGER.log(Level.SEVERE, "Error parsing branding information:", e);
        }
        catch (Exception e)
        {
          LOGGER.log(Level.SEVERE, "Error parsing branding information:", e);
        }
        finally
        {
          // The stream is closed on every path, including failures; the reader wraps this same
          // stream.
          try
          {
            if(inputStream != null)
            {
              inputStream.close();
            }
          }
          catch (Exception e)
          {
            LOGGER.log(Level.SEVERE, "Error parsing branding information:", e);
          }
        }
      return null;
      }
    );
  }
}
