/*
 * Serves an About page through the "profile" ORD scheme. On each resolve of /profile/about.html,
 * createPage reads the brand from the Tridium license. setBrandDetails then picks that brand's
 * HTML template, its in-memory file path and a frame icon. A macro map (version strings, host ID,
 * logo paths) is filled in while the template is copied into an in-memory file, which is returned
 * as an HTML file. The brand and template choices are instance fields of the one shared INSTANCE,
 * so the order setBrand, setBrandDetails, then macro building matters.
 */
package com.honeywell.galileo.supervisor.ui;

import com.honeywell.galileo.supervisor.utils.GalileoSupervisorUtils;
import com.tridium.workbench.util.WbUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType(ordScheme = "profile")
@NiagaraSingleton
public class BProfileScheme extends BOrdScheme
{
  /**
   * Private so that every caller shares INSTANCE; the id given to super matches the annotation's
   * ordScheme.
   */
  private BProfileScheme() { super("profile"); }
  public static final BProfileScheme INSTANCE = new BProfileScheme();
  /**
   * Matched as a substring of module descriptions in getSupervisorVersion to choose the module
   * whose vendor version is shown.
   */
  public static final String GALILEO_SUPERVISOR_WB = "Galileo Common Supervisor";
  public static final String CENTRALINE_SUPERVISOR_WB = "honBACnetUtilities-rt";

  public static final String CENTRALINE_PROFLIE_WB = "clProfile-wb";
  public static final String OPTIMIZER_PROFILE = "themeOptimizer-ux";

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProfileScheme.class);

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String path = query.getBody();
    // Only this exact body resolves, as in profile:/profile/about.html; any other body, empty
    // included, throws UnresolvedException with the query text. Each resolve builds a fresh page
    // and rereads the license.
    if ("/profile/about.html".equals(path)) return new OrdTarget(base, createPage());
    throw new UnresolvedException(query.toString());
  }

  /**
   * Overwritten on every page build. setBrandDetails and getSupervisorVersion read it, so they
   * always see the brand of the latest build.
   */
  private String brand;

  public String getBrand()
  {
    return brand;
  }

  public void setBrand(String brand)
  {
    this.brand = brand;
  }

  private BObject createPage()
  {
    final LicenseManager licenseManager = Sys.getLicenseManager();
    Feature brandFeature = licenseManager.getFeature("Tridium", "brand");
    // The brand comes from the brandId attribute of the Tridium "brand" license feature.
    setBrand(brandFeature.get("brandId"));
    // Must follow setBrand and come before frameIconPath, home and filePath are read below, since
    // only this call sets them.
    setBrandDetails();
    Properties macros = new Properties();
    final Lexicon wbLex = Lexicon.make("bajaui");
    // The title comes from the bajaui lexicon and falls back to "About" when the key is absent.
    macros.put("title", wbLex.get("commands.help.about.label", "About"));
    macros.put("hostID", Sys.getHostId());
    // CentraLine, in any letter case, gets the workbench logo; every other brand gets the
    // galileoSupervisor copy.
    macros.put("niagaraLogo",
            getBrand().equalsIgnoreCase("CentraLine") ? "module://workbench/com/tridium/workbench/media/assets/images/powered_by_niagara_framework.png"
                    : "module://galileoSupervisor/res/powered_by_niagara_framework.png");
    macros.put("supervisorVersion", getSupervisorVersion());
    // Both version macros get the same value, so a template that uses either name shows the
    // brand's version.
    macros.put("centralineSupervisorVersion", getSupervisorVersion());
    macros.put("brand", getBrand());
    // The Baja version is cut to at most four dot-separated parts by processSupervisorVersion.
    macros.put("niagaraVersion", processSupervisorVersion(Sys.getBajaVersion().toString()));
    macros.put("sbcBrandLogo", "module://galileoSupervisor/resources/image/sbcLogo.svg");
    macros.put("image", frameIconPath);
    macros.put("trendLogo", "module://galileoSupervisor/res/Trend_logo.svg");
    macros.put("trendIqVisionLogo", "module://galileoSupervisor/res/IQVision.svg");
    macros.put("Alki_N4Logo", "module://galileoSupervisor/resources/image/Alki_N4Logo.png");
    macros.put("COMFORTANDENERGY_Logo", "module://galileoSupervisor/resources/image/COMFORTANDENERGY_Logo.png");
    macros.put("unifiedSupervisor_Logo", "module://galileoSupervisor/resources/image/UNIFIEDSUPERVISOR_Logo.png");
    // The brand's template ORD is resolved and used as a file to read from.
    BIFile homeFile = (BIFile) home.get();
    // The page lives only in this memory store, named by filePath, so nothing is written to disk.
    BMemoryFileStore store = new BMemoryFileStore(null, new FilePath(filePath));
    try(InputStream input = homeFile.getInputStream(); OutputStream output = store.getOutputStream();)
    {
      // Copies the template into the store and substitutes the macros from the map along the way.
      WbUtil.loadWithMacros(input, output, macros);
    }
    catch (IOException ioe)
    {
      // On a read or write failure the error is logged, and the page is still returned with
      // whatever the store received.
      LOG.log(Level.SEVERE, "Unable to load about page with version information:" + ioe.getMessage(), ioe);
    }
    return new BHtmlFile(store);
  }

  private static final Logger LOG = Logger.getLogger("GalileoSupervisor");
  public static final String UNKNOWN_VERSION = "UNKNOWN_VERSION";

  /**
   * Process the supervisor version string keeping at most its first four period-separated parts.
   * @param currentBajaModuleVersion String passed from createPage() method.
   * @return the supervisor version in a string type.
   */
  private String processSupervisorVersion(String currentBajaModuleVersion) {
    try (Scanner scan = new Scanner(currentBajaModuleVersion)) {
      // Check to make sure the current version is not null or empty and the version string contains a period
      if (currentBajaModuleVersion != null && currentBajaModuleVersion.contains(".")) {
        // Split by period
        scan.useDelimiter("\\.");
        int count = 0;

        String next = scan.next();
        StringBuilder version = new StringBuilder();

        // Break when 4 tokens have been scanned or when the next is null
        while (next != null && next.length() > 0) {
          version.append(next);
          if (count < 3) {
            version.append(".");
            next = scan.next();
            ++count;
          } else {
            break;
          }
        }
        return version.toString();
      } else {
        LOG.log(Level.INFO, "Unable to read Baja Module Version information");
        return UNKNOWN_VERSION;
      }
    } catch (Exception e) {
      LOG.log(Level.SEVERE, "Unable to read Niagara Version information", e);
      return UNKNOWN_VERSION;
    }
  }

  /**
   * Feeds the "image" macro. Together with filePath and home it is set only by setBrandDetails.
   */
  private String frameIconPath;
  private String filePath;
  private BOrd home;

  private void setBrandDetails()
  {
    // The switch matches case-sensitively, unlike the equalsIgnoreCase checks elsewhere. A brand
    // not listed here leaves the three fields as a previous call set them.
    switch (getBrand())
    {
      case "Trend":
        frameIconPath = "module://galileoSupervisor/res/TrendLogo.png";
        home = BOrd.make("module://galileoSupervisor/res/trendHome.html");
        filePath = "/trendHome.html";
        break;

      case "Webs":
      case "CentraLine":
      case "HoneywellBMS":
                // These three brands share one template; the icon depends on the Tridium license
                // expiration (see getOptimizerHomePage).
                frameIconPath = GalileoSupervisorUtils.getOptimizerHomePage();
                filePath = "/optimizerHome.html";
                home = BOrd.make("module://galileoSupervisor/res/optimizerHome.html");
          break;
      case "SBC":
        frameIconPath = "module://galileoSupervisor/res/Logo_supervisor.svg";
        filePath = "/SBChome.html";
        home = BOrd.make("module://galileoSupervisor/res/SBChome.html");
        break;
      case "Alerton-":
        frameIconPath = "module://galileoSupervisor/res/Alki_N4Logo.png";
        filePath = "/alertonHome.html";
        home = BOrd.make("module://galileoSupervisor/res/alertonHome.html");
        break;
      case "ComfortAndEnergy":
        frameIconPath = "module://galileoSupervisor/res/COMFORTANDENERGY/COMFORTANDENERGY_Logo.png";
        filePath = "COMFORTANDENERGY/ComfortAndEnergyHome.html";
        home = BOrd.make("module://galileoSupervisor/res/COMFORTANDENERGY/ComfortAndEnergyHome.html");
        break;
      case "UnifiedSupervisor":
        frameIconPath = "module://galileoSupervisor/res/UNIFIEDSUPERVISOR/UNIFIEDSUPERVISOR_Logo.png";
        filePath = "UNIFIEDSUPERVISOR/UnifiedSupervisorHome.html";
        home = BOrd.make("module://galileoSupervisor/res/UNIFIEDSUPERVISOR/UnifiedSupervisorHome.html");
        break;
    }
  }
  /**
   * CentraLine, Webs, HoneywellBMS and Trend read brand.version from brand.properties.
   * ComfortAndEnergy uses the vendor version of module part galileoSupervisor-rt. Other brands
   * take the first module info of this class's module whose description contains
   * GALILEO_SUPERVISOR_WB, or null when none does.
   */
  public String getSupervisorVersion()
    {
        String supervisorVersion;
        if(!getBrand().equalsIgnoreCase("CentraLine") && !getBrand().equalsIgnoreCase("Webs") && !getBrand().equalsIgnoreCase("HoneywellBMS"))
        {
            if(getBrand().equalsIgnoreCase("Trend")){
                supervisorVersion = GalileoSupervisorUtils.getBrandVersion();
            }else if (getBrand().equalsIgnoreCase("ComfortAndEnergy")) {
                supervisorVersion = getModuleInfo("galileoSupervisor-rt");
            }else{
            final ModuleInfo[] allModuleInfo = Sys.getModuleForClass(BProfileScheme.class).getAllModuleInfo();
            supervisorVersion = Arrays.stream(allModuleInfo)
                    .filter(moduleInfo -> moduleInfo.getDescription().contains(GALILEO_SUPERVISOR_WB))
                    .findFirst().map(moduleInfo ->
                            moduleInfo.getVendorVersion().toString()).orElse(null);
        }}
        else
        {
            supervisorVersion = GalileoSupervisorUtils.getBrandVersion();
        }

        return supervisorVersion;
    }

  /**
   * Searches every registered module part by name, ignoring case, and returns the first match's
   * vendor version, or null when no part matches.
   */
  public String getModuleInfo(String moduleName){
    String supervisorVersion = null;
    ModuleInfo[] allModuleInfo = Sys.getRegistry().getModules();

    Optional<ModuleInfo> optional = Arrays.stream(allModuleInfo).filter(x -> x.getModulePartName().equalsIgnoreCase(moduleName)).findFirst();
    if (!optional.isPresent()){
      return supervisorVersion;
    }
    ModuleInfo moduleInfo = optional.get();
    supervisorVersion = moduleInfo.getVendorVersion().toString();
    return supervisorVersion;
  }

}
