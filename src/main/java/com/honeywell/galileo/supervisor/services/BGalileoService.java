/*
 * Station service that brands and tidies the station. On start it enables the user PIN mixin,
 * copies the licensed brand into the brand property and links a time trigger to dateTime. It also
 * makes sure the web service has a boolean flag for forced custom login settings. While that flag
 * is false, it sets the favicon and login css and logo for the brand. At steady state it removes
 * every service whose name contains PointsUtilityService, and on stop it disables the mixin. All
 * brand-dependent branches read the brand from GalileoLicenseManager, not from the brand property.
 */
package com.honeywell.galileo.supervisor.services;

import com.honeywell.galileo.supervisor.licensemanager.GalileoLicenseManager;
import com.honeywell.galileo.supervisor.mixin.BGalileoUserPin;
import com.tridium.sys.Nre;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;
import javax.baja.web.BWebService;

/**
 * Galileo supervisor station service.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // All three properties use flags value 5, repeated in the newProperty calls below.
    @NiagaraProperty(
                    name = "brand",
                    type = "String",
                    defaultValue = "",
                    flags = 5 
                ),

    @NiagaraProperty(
                    name = "dateTime",
                    type = "BAbsTime",
                    defaultValue = "BAbsTime.DEFAULT",
                    flags = 5 
                ),
        @NiagaraProperty(
                name = "timeTrigger",
                type = "BTimeTrigger",
                defaultValue = "new BTimeTrigger()",
                flags = 5 
            )
  }
)
public class BGalileoService 
  extends BComponent implements BIService
{


  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/

   public static final Property brand = newProperty(5, "", null);
   // Written from the license on every serviceStarted and never read back by this class.
   public String getBrand() { return getString(brand); }
   public void setBrand(String v) { setString(brand, v, null); }

   // Kept current by the link made in serviceStarted rather than by direct sets.
   public static final Property dateTime = newProperty(5, BAbsTime.DEFAULT, null);
   public BAbsTime getDateTime() { return (BAbsTime)get(dateTime); }
   public void setDateTime(BAbsTime v) { set(dateTime, v, null); }

   public static final Property timeTrigger = newProperty(5, new BTimeTrigger(), null);
   public BTimeTrigger getTimeTrigger() { return (BTimeTrigger)get(timeTrigger); }
   public void setTimeTrigger(BTimeTrigger v) { set(timeTrigger, v, null); }

 
/*@formatter:on*/
/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
 @Override
 public Type getType() { return TYPE; }
 /** Class 'Type'. */
 public static final Type TYPE = Sys.loadType(BGalileoService.class);
 
 // Single service type reported by getServiceTypes, which returns a clone so callers cannot alter
 // this shared array.
 private static Type[] serviceTypes = new Type[] { BGalileoService.TYPE };
 private static final String TREND_MIGRATION = "TrendMigrationService";
 // Slot name used when configureSBCOfflineEngineeringWizard adds the offline engineering service
 // under Services.
 private static final String SBC_OFFLINE_ENGINEERING = "SaiaPG5DataImportWizard";
 // Root of the station file space; createPXFolder resolves the px folder under it.
 private static final String FILE_ROOT = "file:^";
 private static final String FLD_PX = "px";
 // Type spec that is compared with each Services child's type string and also passed to
 // Sys.getType to create the instance.
 private static final String OFFLINE_ENGINEERING_SERVICE_TYPE = "sbcOfflineEngineering:SbcOfflineEngineeringService";

  @Override
  public Type[] getServiceTypes() { return serviceTypes.clone(); }

  @Override
  public void serviceStarted() throws Exception 
  {
    // Logger named after this class's module, used for the start, stop and removal messages.
    Logger.getLogger(Sys.getModuleForClass(BGalileoService.class).getModuleName())
       .log(Level.INFO,"Started Galileo Service");
    
   
   // to check user pin
    getComponentSpace().enableMixIn(BGalileoUserPin.TYPE);
    // Uses the cached license brand, so the property shows whatever was read on first access.
    setBrand(GalileoLicenseManager.getBrand());
   
   // the time trigger keeps the dateTime property updated through a link
	getTimeTrigger().setTriggerMode(BIntervalTriggerMode.DEFAULT);
	// Each firing updates the trigger's lastTrigger, and the link copies that value into dateTime.
	linkTo(getTimeTrigger(), BTimeTrigger.lastTrigger, dateTime);
   
    // add the "force Custom Login Settings at Restart" flag to the web service, false by default
    BWebService webService = (BWebService) Sys.getService(BWebService.TYPE);
    // The slot name contains spaces and is escaped. Checking first keeps a value the user changed
    // across restarts and avoids adding a duplicate slot.
    if(webService.getProperty(SlotPath.escape("force Custom Login Settings at Restart")) == null) {
    	webService.add(SlotPath.escape("force Custom Login Settings at Restart"), BBoolean.make(false));
    }
   // favicon to use for the licensed brand
    String iconPath; 
    
    //below switch case  to update icons by brand
    switch (GalileoLicenseManager.getBrand()) {
    case "Trend":        	iconPath = "module://themeIQVision/imageOverrides/icons/x32/workbench.png";
           	                break;
    case "SBC":          	iconPath = "module://themeSBC/imageOverrides/icons/x32/workbench.png";
    					 	// Only this brand also ensures that the offline engineering service
    					 	// exists.
    					 	configureSBCOfflineEngineeringWizard();
    					 	break;
    case "CentraLine": 		iconPath = "module://themeCentraLine/imageOverrides/icons/x32/workbench.png";
    						break;
    case "Webs": 			iconPath = "module://themeHoneywell/img/honeywellWorkbenchIcon.png";
							break;
    case "Alerton-": 		iconPath = "module://themeAlerton/imageOverrides/icons/x32/workbench.png";
							break;
    // Both brand strings fall through to the same icon.
    case "ComfortAndEnergy":
    case "ComfortPoint": 	iconPath = "module://themeCE/imageOverrides/icons/x32/workbench.png";
							break;
    case "UnifiedSupervisor": iconPath = "module://themeUnifiedSupervisor/imageOverrides/icons/x32/workbench.png";
							break;
    // Unmatched brands leave iconPath empty, so the favicon is not touched below.
    default:             	iconPath = "";
    			    }   	
    
    // Branding runs only while the flag is false. Setting the flag true leaves the existing
    // favicon and login settings untouched on restart.
    if (webService.get(SlotPath.escape("force Custom Login Settings at Restart")).equals(BBoolean.FALSE)) {
    	// no favicon yet: add the brand icon
    	if(iconPath != "" && null == webService.get("favicon")) { webService.add("favicon", BOrd.make(iconPath), Flags.HIDDEN); }
    	// a favicon exists but differs from the brand icon: replace it
    	else if(iconPath != "" && !webService.get("favicon").toString().equals(iconPath)) { webService.set("favicon",BOrd.make(iconPath));}
    	// Add Custom Css color and logo changes as per supported brand
    	addLoginPropertyOnBrand(webService);

    }
	
}

  // Cleanup runs once the station reaches steady state rather than during serviceStarted.
  @Override
  public void atSteadyState() throws Exception {
   // Remove Galileo point Utility from all station.
    removeGalileoPointUtility();
    
  }

private void removeGalileoPointUtility() {
	// Matched services are removed from this service's own parent container.
	BComponent servicesFolder = (BComponent) getParent();
	BComponent[] stationServices = Nre.getServiceManager().getAllServices();
	for (BComponent service : stationServices) {
		// Matching is by substring of the slot name, so every service whose name contains the text
		// is removed, and each removal is logged.
		if (service.getName().contains("PointsUtilityService")) {

		servicesFolder.remove(service);
        
		Logger.getLogger(Sys.getModuleForClass(BGalileoService.class).getModuleName())
        .log(Level.INFO,"Removed PointUtilityService successfully");
		}
}
}
  
  @Override
  public void serviceStopped() throws Exception
  {
    
    Logger.getLogger(Sys.getModuleForClass(BGalileoService.class).getModuleName())
    .log(Level.INFO,"Stopped Galileo Service");
   
    // to check user pin
    getComponentSpace().disableMixIn(BGalileoUserPin.TYPE);

  }
  
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  private void configureSBCOfflineEngineeringWizard()
  {
	// Resolves the station's Services container by ord relative to this component.
	BServiceContainer services = (BServiceContainer) BOrd.make("station:|slot:/Services").get(this);

	Type migrationType = Sys.getType(OFFLINE_ENGINEERING_SERVICE_TYPE);
	BComponent offlineService = (BComponent) migrationType.getInstance();

	BComponent[] childrens = services.getChildComponents();
	boolean serviceExists = false;
	
	// Compares type spec strings across the direct children only. Any existing instance suppresses
	// the add, so restarts do not create a second one.
	for(BComponent child : childrens) {
    	if(child.getType().toString().equals(OFFLINE_ENGINEERING_SERVICE_TYPE)) {
    		serviceExists = true;
    	}
    }
      
    if(!serviceExists) {
    services.add(SBC_OFFLINE_ENGINEERING, offlineService);
    }
  }
  
  // Returns the px directory under the file root and creates it when absent. If creation throws
  // IOException, it logs at SEVERE and returns null.
  private BDirectory createPXFolder() 
  {
	   BDirectory baseDir = (BDirectory)BOrd.make(FILE_ROOT).resolve().get();

	   try 
	   {
	      BDirectory resourceDir = (BDirectory)baseDir.getNavChild(FLD_PX);
	      if( resourceDir == null )
	      {
	         BFileSpace fileSpace = baseDir.getFileSpace();
	         // The new directory path is the root's file path merged with the px name.
	         resourceDir = fileSpace.makeDir( baseDir.getFilePath().merge(FLD_PX) );
	      }
	    
	      return resourceDir;
	   }
	   catch(IOException ioe)
	   {
		   LOG.log(Level.SEVERE, "Unable to create resources folder." + ioe.getMessage(), ioe);
		   return null;
	   }
  }
  // updates the login logo and css under the web service by brand
  private void addLoginPropertyOnBrand(BWebService webService) {
	
	  // Only two brands receive login content. For every other brand the login css and logo
	  // properties are removed.
	  String fieldBrand = GalileoLicenseManager.getBrand();
	  if(fieldBrand.equals("Trend")) {
		  addOrSetLoginContentOnBrand(webService,"loginCss","module://galileoSupervisor/resources/css/trendLogin.css");
		  addOrSetLoginContentOnBrand(webService,"logo","module://galileoSupervisor/resources/image/Trend_logo.svg");
	  }
	  else if(fieldBrand.equals("SBC")) {
		  addOrSetLoginContentOnBrand(webService,"loginCss","module://galileoSupervisor/resources/css/sbcLogin.css");
		  addOrSetLoginContentOnBrand(webService,"logo","module://galileoSupervisor/resources/image/sbcLogo.svg");
	  }
	  // other brands: remove the login css and logo properties when both exist
	  else {
		  Property cssProp = webService.getProperty("loginCss");
		  Property logoProp = webService.getProperty("logo");
		  // Both properties must exist; if only one does, neither is removed.
		  if(null != cssProp && null != logoProp) {
			  webService.remove(cssProp);
			  webService.remove(logoProp);
		  }
	  }
  }
  
  // sets an existing login property, as an ord or as a string depending on its type
    private void addOrSetLoginContentOnBrand(BWebService webService, String prop, String value) {
    	  // Only a property that already exists is updated, so an absent property stays absent.
    	  Property property = webService.getProperty(prop);
    	  if(null != property) {
    		  // A property whose type is baja:Ord gets a BOrd built from the value; any other type
    		  // gets the value through setString.
    		  if(property.getType().toString().equals("baja:Ord")) {
    			  webService.set(property, BOrd.make(value));
    		  }else {
        	      webService.setString(property, value);
    		  }
    	  }
  }
  /*
   * This function is used to display the icon in Nav Tree
   * @see javax.baja.sys.BObject#getIcon()
   */
  @Override
  public BIcon getIcon() {
     // Fixed module icon for the nav tree, the same for every brand.
     return BIcon.make(BOrd.make("module://galileoSupervisor/resources/image/Galileo.png"));
  }
  
  // Logger used by createPXFolder, separate from the module-named logger used for start, stop and
  // removal messages.
  private static final Logger LOG = Logger.getLogger( "GalileoSupervisor" );
  private static final String PX_LOCATION = "pxLocation";

  
}
