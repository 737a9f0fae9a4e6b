/*
 * Runs a station service that, when enabled and licensed, loads a property-assignment map,
 * subscribes points through an ObjectSubscriber on a single worker thread, and periodically sends
 * a BACnet I-Am. Its actions let views read and write properties of remote BACnet objects, list
 * property specifications per object type and device vendor, fill blank display names, and create
 * property points or virtual objects for the point classes it knows. Devices are kept in a
 * reference-counted ping list that a ten-second timer walks. The enabled property drives
 * startService and stopService through changed, and the running property guards against a double
 * start or stop.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BHonBacnetUser;
import com.honeywell.hon.rt.helper.BHonBacnetWritePropertyContainer;
import com.honeywell.hon.rt.helper.BIndividualThreadWorker;
import com.honeywell.hon.rt.helper.BPropertySpecification;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BWritePropertyResult;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.HonConfigFile;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.subscriber.UserSubscriber;
import com.honeywell.hon.rt.util.UserUtil;
import com.tridium.bacnet.stack.BBacnetStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BControlPoint;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * The annotations describe the same property and action slots that are declared by hand in the
 * static fields below, so a slot change has to be made in both places.
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name = "enabled",
      type = "boolean",
      defaultValue = "false",
      flags = 8
    ),
    @NiagaraProperty
    (
      name = "running",
      type = "boolean",
      defaultValue = "false",
      flags = 11
    ),
    @NiagaraProperty
    (
      name = "worker",
      type = "baja:IndividualThreadWorker",
      flags = 260,
      defaultValue = "createSingleWorker()"
    ),
    @NiagaraProperty
    (
      name = "faultCause",
      type = "baja:String",
      defaultValue = "BString.DEFAULT",
      flags = 11
    ),
    @NiagaraProperty
    (
      name = "honDataPointViewReadOnlyUsers",
      type = "BHonBacnetUser",
      flags = 256,
      defaultValue = "new BHonBacnetUser()"   
    ),
    @NiagaraProperty
    (
      name = "sendIAmTelegramFrequency",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(10)"   
    )
    
  }
)
@NiagaraActions
  (
    {
      @NiagaraAction
      (
        name = "readPointProperty",
        parameterType = "propIdentifier:HonBacnetPropertyIdentifier",
        returnType = "baja:PropertyValue",
        flags = 2308,
        defaultValue = "new BHonBacnetPropertyIdentifier()"
      ),
      @NiagaraAction
      (
        name = "writePointProperty",
        parameterType = "writePropertyContainer:HonBacnetWritePropertyContainer",
        returnType = "baja:WritePropertyResult",
        flags = 2052,
        defaultValue = "new BHonBacnetWritePropertyContainer()"
      ),
      
      @NiagaraAction
      (
        name = "getPropertySpecifications",
        parameterType = "component:Component",
        returnType = "baja:Vector",
        flags = 2308,
        defaultValue = "new BComponent()"
      ),
      
      @NiagaraAction
      (
              name = "SetNameInPropertySpecificationsFromDevice",
              parameterType = "device:BacnetDevice",
              flags = 2308,
              defaultValue = "new BBacnetDevice()"
            ),
      
      @NiagaraAction
      (
              name = "pingSchedulerProc",
              flags = 2308
            ),
      
      @NiagaraAction
      (
              name = "AddDeviceToPingList",
              parameterType = "device:BacnetDevice",
              flags = 2308,
              defaultValue = "new BBacnetDevice()"
            ),
      
      @NiagaraAction
      (
              name = "RemoveDeviceFromPingList",
              parameterType = "device:BacnetDevice",
              flags = 2308,
              defaultValue = "new BBacnetDevice()"
            ),
      
      @NiagaraAction
      (
              name = "allowInitalRefresh",
              parameterType = "ord:Ord",
              returnType = "baja:Boolean ", 
              flags = 2308,
              defaultValue = "BOrd.DEFAULT"
            ),
      
      @NiagaraAction
      (
              name = "setHonTuningPolicyName",
              parameterType = "baja:Ord",
              flags = 2308,
              defaultValue = "BOrd.DEFAULT"
            ),
      
      @NiagaraAction
      (
              name = "isViewModeReadOnly",
              parameterType = "baja:Ord",
              returnType = "baja:Boolean ", 
              flags = 2308,
              defaultValue = "BOrd.DEFAULT"
            ),
      
      @NiagaraAction
      (
              name = "createPropertyPoints",
              parameterType = "baja:Ord",
              returnType = "BVector", 
              flags = 2308,
              defaultValue = "BOrd.DEFAULT"
            ),
      
      @NiagaraAction
      (
              name = "createBacnetVirtualObject",
              parameterType = "baja:Ord",
              returnType = "BOrd", 
              flags = 2308,
              defaultValue = "BOrd.DEFAULT"
            ),
      
      @NiagaraAction(name = "sendIAm", flags = 2052)
    }
  )

  public class BHonBacnetService extends BComponent implements BIService
{

// Keeps a reference to this service in a field so that the anonymous Runnable in
// doAddDeviceToPingList can pass the service as the timer target, since this inside the Runnable
// is the Runnable itself.
public BHonBacnetService(){
  honBacnetService = this;
}

// Filled by startService, which tests it for emptiness; the private getPropertyAssignmentMap reads
// the vendor lookups from this field and loads the file only while it is still null.
private HashMap propertyAssignmentMap = null;
// Serializes the subscribe and unsubscribe tasks that run on the worker thread, so the two never
// overlap there.
private final Object subscribersListLock = new Object();
private ObjectSubscriber objectSubscriber = new ObjectSubscriber(this);
// Shared by every instance and only advanced inside the synchronized getNextPropertyPointId.
private static int nextPropertyPointId = 0;
private BHonBacnetService honBacnetService = null;
// Ticket of the periodic I-Am timer, null while none is scheduled; every path that schedules a new
// timer cancels the old ticket first so only one keeps firing.
private Clock.Ticket sendIAmTimer = null;

// Caps the worker's queue at five entries; it backs the worker property default.
public static BIndividualThreadWorker createSingleWorker()
{
  BIndividualThreadWorker worker = new BIndividualThreadWorker();
  worker.setMaxQueueSize(5);
  return worker;
}

/////
public static final Property enabled = newProperty(8, false, null);
public boolean getEnabled() { return getBoolean(enabled); }
public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

/////
public static final Property running = newProperty(11, false, null);
public boolean getRunning() { return getBoolean(running); }
public void setRunning(boolean v) { setBoolean(running, v, null); }


/////
public static final Property worker = newProperty(260, createSingleWorker(), null);
public BIndividualThreadWorker getWorker() { return (BIndividualThreadWorker)get(worker); }
public void setWorker(BIndividualThreadWorker v) { set(worker, v, null); }


/////
public static final Property faultCause = newProperty(11, BString.DEFAULT, null);
public String getFaultCause() { return getString(faultCause); }
public void setFaultCause(String v) { setString(faultCause, v, null); }

/////
public static final Property honDataPointViewReadOnlyUsers = newProperty(8,new BHonBacnetUser(), null);
public BHonBacnetUser getHonDataPointViewReadOnlyUsers(){return (BHonBacnetUser)get(honDataPointViewReadOnlyUsers);}
public void setHonDataPointViewReadOnlyUsers(BHonBacnetUser v){set(honDataPointViewReadOnlyUsers,v,null);}

/////
public static final Property sendIAmTelegramFrequency = newProperty(0, BRelTime.makeMinutes(10), null);
public BRelTime getSendIAmTelegramFrequency() { return (BRelTime)get(sendIAmTelegramFrequency); }
public void setSendIAmTelegramFrequency(BRelTime v) { set(sendIAmTelegramFrequency, v, null); }

////
public static final Action readPointProperty = newAction(2308, new BHonBacnetPropertyIdentifier(), null);
// Each typed wrapper invokes its action, and the framework dispatches the call to the matching do
// method further down.
public BPropertyValue readPointProperty(BHonBacnetPropertyIdentifier v) { return (BPropertyValue)invoke(readPointProperty, v, null); }

////
public static final Action writePointProperty = newAction(2052, new BHonBacnetWritePropertyContainer(), null);
public BWritePropertyResult writePointProperty(BHonBacnetWritePropertyContainer v) { return (BWritePropertyResult)invoke(writePointProperty, v, null); }

////
public static final Action getPropertySpecifications = newAction(2308, new BComponent(), null);
public BVector getPropertySpecifications(BComponent v) { return (BVector)invoke(getPropertySpecifications, v, null); }

////
public static final Action SetNameInPropertySpecificationsFromDevice = newAction(2308, new BBacnetDevice(), null);
public void SetNameInPropertySpecificationsFromDevice(BBacnetDevice v) { invoke(SetNameInPropertySpecificationsFromDevice, v, null); }

////
public static final Action pingSchedulerProc = newAction(2308,  null);
public void pingSchedulerProc() { invoke(pingSchedulerProc, null, null); }

////
public static final Action AddDeviceToPingList = newAction(2308, new BBacnetDevice(), null);
public void AddDeviceToPingList(BBacnetDevice v) { invoke(AddDeviceToPingList, v, null); }

////
public static final Action RemoveDeviceFromPingList = newAction(2308, new BBacnetDevice(), null);
public void RemoveDeviceFromPingList(BBacnetDevice v) { invoke(RemoveDeviceFromPingList, v, null); }

////
public static final Action allowInitalRefresh = newAction(2308, BOrd.DEFAULT, null);
public BBoolean allowInitalRefresh(BOrd v) { return (BBoolean)invoke(allowInitalRefresh, v, null); }

////
public static final Action setHonTuningPolicyName = newAction(2308, BOrd.DEFAULT, null);
public void setHonTuningPolicyName(BOrd v) { invoke(setHonTuningPolicyName, v, null); }

////
public static final Action isViewModeReadOnly = newAction(2308, BOrd.DEFAULT, null);
public BBoolean isViewModeReadOnly(BOrd v) { return (BBoolean)invoke(isViewModeReadOnly, v, null); }

////
public static final Action createPropertyPoints = newAction(2308, BOrd.DEFAULT, null);
public BVector createPropertyPoints(BOrd v) { return (BVector)invoke(createPropertyPoints, v, null); }

////
public static final Action createBacnetVirtualObject = newAction(2308, BOrd.DEFAULT, null);
public BOrd createBacnetVirtualObject(BOrd v) { return (BOrd)invoke(createBacnetVirtualObject, v, null); }

////
public static final Action sendIAm = newAction(2052,  null);
public void sendIAm() { invoke(sendIAm, null, null); }


////
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHonBacnetService.class);

////
public Type[] getServiceTypes() { return new Type[] { TYPE }; }


// Starts only when enabled; the running flag is set later by startService, and only if loading and
// subscribing succeed.
public void serviceStarted() throws Exception
{
  if (getEnabled())
    startService();
}

public void serviceStopped() throws Exception
{
  if (getEnabled())
    stopService();
  // The I-Am timer is scheduled by started even while disabled, so it is cancelled here as well.
  if(sendIAmTimer!=null){
    sendIAmTimer.cancel();
    sendIAmTimer = null;
  }
  // The ping timer is cancelled whether or not the service was enabled, because the ping list is
  // filled by actions independent of the running state.
  if(pingScheduler!=null){
    pingScheduler.cancel();
    pingScheduler=null;
  }
}

////
public void changed(Property property, Context context)
{
  // Property changes made before a station exists are ignored, so neither timers nor start and
  // stop run at that point.
  if (Sys.getStation() == null)
    return;

  //////
  if(property.equals(sendIAmTelegramFrequency)){
    //update timer
    if(sendIAmTimer!=null){
      sendIAmTimer.cancel();
    }
    sendIAmTimer = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
  }
  
  //////
  if (property.equals(enabled))
  {
    if (getEnabled())
      startService();
    else
      stopService();
  }
}

////
private boolean checkLicense()
{
  try 
  {
    checkBacnetFeature();
    setFaultCause("");
    return true;
  }
  catch(LicenseException e)
  {
    String msg = lex.get("BHonBacnetService.NotLicensed", "Hon Bacnet Service not licensed! License expired or not valid!\n" + e);
    log.warning(msg);
    setFaultCause(msg);
    return false;
  }
}

// Reads brandId from the brand feature; only the two brand values tested here lead to a feature
// check, and any other brand passes with no check.
private void checkBacnetFeature() throws LicenseException {
  LicenseManager lm = Sys.getLicenseManager();
  Feature brandFeature = lm.getFeature("Tridium","brand");
  if(brandFeature.get("brandId").equals("CentraLine")) {
    checkBacnetFeatureForBrand("CentraLine");
  } else if(brandFeature.get("brandId").equals("SBC")) {
    checkBacnetFeatureForBrand("SBC");
  } 
}

// Maps the brand to a feature name and then the feature name to the vendor passed to checkFeature;
// every brand other than the first is treated like the second.
private void checkBacnetFeatureForBrand(String brandName) throws LicenseException {
  String feature = "";
  if(brandName.equals("CentraLine")) {
    feature = "clBacnetUtil";
  } else {
    feature = "honBacnetUtil";
  }
  if(feature.equals("clBacnetUtil")) {  
    Sys.getLicenseManager().checkFeature("HoneywellCentraLine",feature);
  } else if(feature.equals("honBacnetUtil")) {
    Sys.getLicenseManager().checkFeature("SaiaBurgessControls",feature);
  }
}

////
public void startService()
{
  // checkLicense runs first, so faultCause is refreshed even when the service is then refused for
  // being disabled or already running; in every refused case running stays unchanged.
  if (!checkLicense() || !getEnabled() || getRunning())
  {
    String msg = "Error starting Hon Bacnet Service!";
    log.warning(msg);
    return;
  }

  boolean result = false;

  try
  {
    try
    {
    	propertyAssignmentMap = HonConfigFile.loadPropertyAssignmentMap();
      // An empty map counts as failure, so no points are subscribed and running is not set.
      result = !propertyAssignmentMap.isEmpty();
    }
    catch (Exception ex)
    {
      result = false;
      String msg = "Error loading Object Mapping File!";
      log.warning(msg);
      setFaultCause(msg);
      log.log(Level.SEVERE, msg + "\n" + ex);
    }
    
    if (result)
    {
      //start the timer here
      try{
      if(sendIAmTimer!=null){
        sendIAmTimer.cancel();
      }
      
      // Uses the component's framework running state, not the running property, which is still
      // false here; failures are logged and ignored so subscription still proceeds.
      if(this.isRunning()){
        sendIAmTimer = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
      }
      }
      catch(Exception ex){
        log.warning("Error starting sendIAmTimer! Can be ignored if this happens at station start!"+ex.getMessage());
      }
      
      
      // Any exception thrown from here is caught below and turns result false, leaving running
      // unset.
      subscribePoints();
    }
  }
  catch (Exception e)
  {
    result = false;
    log.log(Level.SEVERE, "Unable to subscribe points\n" + e);
  }

  if (!result)
  {
    String msg = "Error starting Hon Bacnet Service!";
    log.severe(msg);
    return;
  }

  // User changes are tracked again when an earlier stopService dropped the user subscription.
  if (usersUnsubscribed)
  {
    userSubscriber.subscribe();
    loadUsersList();
    usersUnsubscribed = false;
  }

  // Set only after the map loaded and subscribing was started or posted, so a later startService
  // call returns early.
  setRunning(true);

  //
  String msg = "Hon Bacnet Service status changed, running = " + getRunning();
  log.finer(msg);
  
}

// Runs when the component starts in the station: it subscribes to user changes, rebuilds the
// per-user read-only map, and starts the I-Am timer unless startService already created one.
@Override
public void started() throws Exception
{
  userSubscriber.subscribe();
  usersUnsubscribed = false;
  loadUsersList();
  // start the I-Am timer after the user subscription, unless it already runs
  if(sendIAmTimer==null){
    sendIAmTimer = Clock.schedulePeriodically(this, getSendIAmTelegramFrequency(), sendIAm, null);
  }
}

////
public void stopService()
{
  // Does nothing when the service is not running, so calling it twice is harmless.
  if (!getRunning())
    return;

  // The ticket is cleared to null so that started or changed can schedule a new timer later.
  if(sendIAmTimer!=null){
    sendIAmTimer.cancel();
    sendIAmTimer = null;
  }
  
  // Unsubscribing may only be posted to the worker, so it can complete after running has already
  // been set to false.
  unsubscribePoints();
  usersUnsubscribed = true;
  userSubscriber.unsubscribe();  
  setRunning(false);

  //
  String msg = "Hon Bacnet Service status changed, running = " + getRunning();
  log.finer(msg);
}


////
public void doSendIAm()
{
  // Casts the network's comm to BBacnetStack to reach its server; any failure, including a cast
  // failure, is logged at SEVERE and the broadcast is skipped.
  try
  {
    ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
  }
  catch (Exception ex)
  {
    if (log.isLoggable(Level.SEVERE)) 
    {
      log.severe("Unable to doSendIAm \n" + ex);
    }
  }
}


// Looks up the assignments for the device's vendor id.
public HashMap getPropertyAssignmentMap(BBacnetDevice bacnetDevice)
{        
  int vendorId = bacnetDevice.getVendorId(); 
  return getPropertyAssignmentMap(vendorId);
}

// Loads the config files once into the service's map and returns the inner map stored under the
// vendor id as a string, for example vendor 17 uses key "17"; the result is null when there is no
// entry or the load throws.
private HashMap getPropertyAssignmentMap(int vendorId){
HashMap vendorMap = null; 
  try                   
	{               
  if (propertyAssignmentMap == null)
    propertyAssignmentMap = HonConfigFile.loadPropertyAssignmentMap();
    vendorMap = (HashMap)propertyAssignmentMap.get("" + vendorId); 
	}
  catch(Exception e)
  {
    log.log(Level.SEVERE, "Unable to get property Assigned Map\n" + e);   
  }
  return vendorMap;            
}

////
public BVector doGetPropertySpecifications(BComponent component)
{
  if (component == null)
    return null;

  if (component instanceof BControlPoint)
  {
    BControlPoint controlPoint = (BControlPoint)component;
    BBacnetObjectType bacnetObjectType = 
      BBacnetObjectType.make(((BBacnetProxyExt)controlPoint.getProxyExt()).getObjectId().getObjectType());
    
    int vendorId = BacnetHelper.findBacnetDevice(controlPoint).getVendorId();

    return doGetPropertySpecifications(bacnetObjectType, vendorId);
  }
  
  ////
  return null;
}
    
// Vendor -1 or a missing or empty vendor map gives an empty vector; otherwise each specification
// for the object type is copied into a new BPropertySpecification, so callers can edit results
// without touching the map's entries.
public BVector doGetPropertySpecifications(BBacnetObjectType objectType, int vendorId) 
{        
                BVector vector = new BVector();
                if(vendorId!=-1){
                  HashMap propertyAssignmentMap = getPropertyAssignmentMap(vendorId);  
                  if(propertyAssignmentMap!=null && !propertyAssignmentMap.isEmpty())
                  {
	                  HashSet propertySpecs = (HashSet)propertyAssignmentMap.get(objectType);
	                  if (propertySpecs == null) return vector;
	                  Iterator it =  propertySpecs.iterator();
	                  
	                  // The vector order follows HashSet iteration, which is not defined.
	                  while( it.hasNext() )
	                  {                                                
	                    BPropertySpecification propSpec = new BPropertySpecification();
	                    propSpec.copyFrom( (BPropertySpecification)it.next());
	                    vector.add(null,propSpec);
	                  }                                     
                  }
                }
                                             
                return vector;         
}

  
// Fills blank display names in place on the specifications of the vendor map, walking every object
// type and its property set.
public void doSetNameInPropertySpecificationsFromDevice(BBacnetDevice device)
{
  int vendorId = device.getVendorId();  
  HashMap propertyAssignmentMap = getPropertyAssignmentMap(vendorId);
  if(propertyAssignmentMap!=null && !propertyAssignmentMap.isEmpty())
  {
    Iterator itObjType = propertyAssignmentMap.keySet().iterator();
    
  //for all object assignments
  while( itObjType.hasNext() )
  {                                                
	  BBacnetObjectType objectType = (BBacnetObjectType)itObjType.next();

      HashSet propertySpecs = (HashSet)propertyAssignmentMap.get(objectType);
      Iterator itPropSpec =  propertySpecs.iterator();
      
      //for all property assignments
      while( itPropSpec.hasNext() )
      {                                                
      BPropertySpecification propSpec = (BPropertySpecification)itPropSpec.next();
      
      if(propSpec.getDisplayName().length()==0){
        // Specifications the device has no PropertyInfo for keep their blank name.
        PropertyInfo propertyInfo = device.getPropertyInfo(objectType.getOrdinal(),propSpec.getPropertyId());
        if(propertyInfo != null){
          String name = propertyInfo.getName();
        // property ids from 522 on take their name from the helper
        if (propSpec.getPropertyId() >= 522)
        {
          name = BacnetHelper.getPropertyName(propSpec.getPropertyId());
        }
        // Escaping makes the name usable as a slot name, turning characters such as spaces into
        // escape sequences.
        name = SlotPath.escape(name);
        
        propSpec.setDisplayName(name);
        }
      }
    
  }
  
  }
  }
}
  
  
  
  
  
  ///
  public static synchronized int getNextPropertyPointId()
  {
    return ++nextPropertyPointId;
  }
  
  
  ///
  void subscribePoints() throws Exception
  {   
    // Starts the worker first; if it then runs, subscribing is queued on it under the lock, and if
    // not, it runs on the caller's thread without the lock.
    getWorker().start();
    if (getWorker().isRunning())
    {
      getWorker().post(new Runnable() {
        public void run() {
          synchronized (subscribersListLock)
          {
            objectSubscriber.subscribe();
          }
        }
      });
    }
    else
      objectSubscriber.subscribe();
  }

  void unsubscribePoints()
  {
    // Unlike subscribePoints, it does not start the worker; if the worker is not running,
    // unsubscribing runs inline on the caller's thread.
    if (getWorker().isRunning())
    {
      getWorker().post(new Runnable() {
        public void run()
        {
          synchronized (subscribersListLock)
          {
            objectSubscriber.unsubscribe();
          }
        }
      });
    }
    else
      objectSubscriber.unsubscribe();
  }
  
  
  ///
  public BPropertyValue doReadPointProperty(BHonBacnetPropertyIdentifier propIdentifier)
  {
    // Passes the target's address, object identifier, property id and array index straight to
    // BacnetHelper and returns its value unchanged.
    return BacnetHelper.readPointProperty(propIdentifier.getDeviceAddress(), propIdentifier.getObjectIdentifier(), propIdentifier.getPropertyId(), propIdentifier.getArrayIndex());                   
  }
  

  ///
  public BWritePropertyResult doWritePointProperty(BHonBacnetWritePropertyContainer writePropertyContainer, Context cx)
  {
    // Not an operator action: a calling user needs admin invoke on the service.
    if (cx != null && cx.getUser() != null) cx.getUser().check(this, BPermissions.adminInvoke);
    BHonBacnetPropertyIdentifier propIdentifier = writePropertyContainer.getPropertyIdentifier();
    BPropertyValue propValue = writePropertyContainer.getPropertyValue();
    log.finer("BHonBacnetService: doWritePointProperty: propIdentifierId = " +  propIdentifier.getPropertyId() + "; propValueId = " + propValue.getPropertyId());
    // Unlike a read, the write also carries the priority level from the identifier.
    return BacnetHelper.writePointProperty(propIdentifier.getDeviceAddress(), propIdentifier.getObjectIdentifier(), 
          propIdentifier.getPropertyId(), propIdentifier.getArrayIndex(), propIdentifier.getPriorityLevel(), propValue);                    
  }
  
  // Guards devicesToPing and pingScheduler across the add and remove actions and the timer's ping
  // callback.
  private Object pingListLock = new Object();
  // Maps a device's handle ord to the number of times it was added.
  private HashMap devicesToPing = new HashMap();
  private Clock.Ticket pingScheduler = null;
  
  // counts how often a device was added; pinging starts with the first device
  public void doAddDeviceToPingList(final BBacnetDevice device){
    // The update runs on the calling thread, so adds and removes take effect in call order.
    new Thread(new Runnable() {
      public void run() {
        synchronized (pingListLock)
        {
          int counterValue=1;
          Integer c = ((Integer)devicesToPing.get(device.getHandleOrd()));
          if(c!=null){
          //already exists in array get old value....
           counterValue = (int)c;          
           counterValue++;
          }
          devicesToPing.put(device.getHandleOrd(),new Integer(counterValue));
          
          // The timer starts only on the first add of the first device; for example, adding A then
          // A again gives count 2, and the second add leaves the running timer alone.
          if(devicesToPing.size()==1 && counterValue==1){
            if(pingScheduler!=null)
              pingScheduler.cancel();
            // Fires pingSchedulerProc on this service every ten seconds, since BRelTime.make takes
            // milliseconds.
            pingScheduler = Clock.schedulePeriodically(honBacnetService,BRelTime.make(10000), pingSchedulerProc, null);
          }
          
          
        }
      }
    }).run();
    
  }

  //
  public void doRemoveDeviceFromPingList(final BBacnetDevice device)
  {
    new Thread(new Runnable() {
      public void run()
      {
        // An unknown device is ignored; for example, with A at count 2, one remove leaves 1 and A
        // is still pinged, and a second remove drops A.
        synchronized (pingListLock)
        {
          int counterValue;
          Integer c = ((Integer)devicesToPing.get(device.getHandleOrd()));
          if(c==null){
            return;
          }
          
          counterValue = (int)c;
          counterValue--;
          if(counterValue==0){
            devicesToPing.remove(device.getHandleOrd());
          }
          else{
          devicesToPing.put(device.getHandleOrd(),new Integer(counterValue));
          }
          
          // Once no device is left, the timer is cancelled and cleared so the next first add
          // starts a new one.
          if(devicesToPing.size()==0){
            if(pingScheduler!=null){
              pingScheduler.cancel();
              pingScheduler=null;
            }
          }
          
        }
      }
    }).run();
  }
  
  
  public void doPingSchedulerProc(){                        
      // Resolves each ord against the station and pings the device; on the first failure it drops
      // that ord and returns, so the devices after it wait for the next tick.
      synchronized (pingListLock)
      {
        Iterator it = devicesToPing.keySet().iterator();                        
        while( it.hasNext() )
        {                                                
          
            BOrd ord = (BOrd)it.next();                
            
            try{                        
                      BBacnetDevice device = (BBacnetDevice)ord.get(Sys.getStation());
                        device.ping();
            }
            catch(Exception ex){
              // Removal goes through the map, but the immediate return means the iterator is never
              // advanced afterwards.
              devicesToPing.remove(ord);
              log.log(Level.SEVERE, "Unable to get station for ping\n " + ex);
              return;
            }
        }
      }
    }
  
  // Keyed by the schedule object itself; the map has no locking of its own.
  public void putScheduleFacets(BObject scheduleObject, BFacets scheFacets){
    scheduleFacets.put(scheduleObject, scheFacets);
  }
  
  public BFacets getScheduleFactes(BObject scheduleObject){
    return (BFacets)scheduleFacets.get(scheduleObject);
  }
  
  public void removeScheduleFacets(BObject scheduleObject){
    scheduleFacets.remove(scheduleObject);
  }
  
   private HashMap scheduleFacets = new HashMap();
   private HashMap allowInitialRefresh = new HashMap();
  
   // Returns true at most once per ord within five seconds: asked at t=0 gives true, at t=3000
   // gives false, and at t=6000 the old entry is pruned and the answer is true again.
   public BBoolean doAllowInitalRefresh(BOrd ord){
     BBoolean allow = BBoolean.make(false);
    try
    {
     
      long now = System.currentTimeMillis();
      Iterator it = allowInitialRefresh.keySet().iterator(); 
      while(it.hasNext()){
       BOrd key =  (BOrd)it.next();
       Long before = (Long)allowInitialRefresh.get(key);
       // Entries older than 5000 ms are pruned before the lookup, through the iterator so the map
       // can be changed while walking it.
       if(now - before > 5000){
         it.remove();
       }
      }
      
      if(!allowInitialRefresh.containsKey(ord))
      {
         allowInitialRefresh.put(ord,new Long(System.currentTimeMillis()));
         allow = BBoolean.make(true);
      }
    } 
    catch (Exception e) 
    {
      log.log(Level.SEVERE, "Unable to do Allow Inital Refresh\n" + e);
    }
    return allow;
   }
   
   
   
   
   // Resolves the ord against the station to a virtual object and sets its tuning policy name.
   public void doSetHonTuningPolicyName(BOrd virtualObjectOrd){
     BBacnetVirtualObject bacnetVirtualObject = (BBacnetVirtualObject)virtualObjectOrd.resolve(Sys.getStation()).get();
     bacnetVirtualObject.setTuningPolicyName("Hon");
   }
  
   // True only when there is an authenticated user who passes the adminWrite check on the
   // component; a null user or any exception from the check gives false.
   private boolean checkWrite(BComponent comp) 
   {
     try
     {
       BUser user = BUser.getCurrentAuthenticatedUser();
       if (user == null)
         return false;
       else 
       {
         user.check(comp, BPermissions.adminWrite);
           return true;
       }
     }
     catch (Exception ex)
     {
       return false;
     }
   }
   
   
   // The view is read-only exactly when the current user lacks admin write on the resolved point.
   public BBoolean doIsViewModeReadOnly(BOrd pointOrd)
   {
     BControlPoint point = (BControlPoint)pointOrd.resolve(Sys.getStation()).get();
     return BBoolean.make(!checkWrite(point));
   }
      
   // Dispatches on the point's concrete class, testing them in order; any other point class gets
   // an empty vector.
   public BVector doCreatePropertyPoints(BOrd pointOrd)
   {
     BControlPoint point = (BControlPoint)pointOrd.resolve(Sys.getStation()).get();
     if (point instanceof BHonBacnetBooleanPoint)
       return ((BHonBacnetBooleanPoint)point).createPropertyPoints();
     else if (point instanceof BHonBacnetBooleanWritable)
         return ((BHonBacnetBooleanWritable)point).createPropertyPoints();
     else if (point instanceof BHonBacnetEnumPoint)
       return ((BHonBacnetEnumPoint)point).createPropertyPoints();
     else if (point instanceof BHonBacnetEnumWritable)
       return ((BHonBacnetEnumWritable)point).createPropertyPoints();
     else if (point instanceof BHonBacnetNumericPoint)
       return ((BHonBacnetNumericPoint)point).createPropertyPoints();
     else if (point instanceof BHonBacnetNumericWritable)
       return ((BHonBacnetNumericWritable)point).createPropertyPoints();
     return new BVector();
   }
   
   
   // Same dispatch as doCreatePropertyPoints; unknown point classes get BOrd.DEFAULT.
   public BOrd doCreateBacnetVirtualObject(BOrd pointOrd)
   {
     BControlPoint point = (BControlPoint)pointOrd.resolve(Sys.getStation()).get();
     if (point instanceof BHonBacnetBooleanPoint)
       return ((BHonBacnetBooleanPoint)point).createBacnetVirtualObject();
     else if (point instanceof BHonBacnetBooleanWritable)
         return ((BHonBacnetBooleanWritable)point).createBacnetVirtualObject();
     else if (point instanceof BHonBacnetEnumPoint)
       return ((BHonBacnetEnumPoint)point).createBacnetVirtualObject();
     else if (point instanceof BHonBacnetEnumWritable)
       return ((BHonBacnetEnumWritable)point).createBacnetVirtualObject();
     else if (point instanceof BHonBacnetNumericPoint)
       return ((BHonBacnetNumericPoint)point).createBacnetVirtualObject();
     else if (point instanceof BHonBacnetNumericWritable)
       return ((BHonBacnetNumericWritable)point).createBacnetVirtualObject();
     return BOrd.DEFAULT;
   }
   
   public static final Logger log = Logger.getLogger("honBACnetUtilities.bacnetservice");
   
// Rebuilds the per-user read-only flags from the station's users: a user without an entry gets the
// value of "All", or false when "All" is absent, and existing entries keep their own value. For
// example, with users u1 and u2, "All" true and u2 already false, u1 is added as true, u2 stays
// false, and the range becomes 0:u1, 1:u2.
public void loadUsersList(){
  try {
    List<String> usersList = UserUtil.getAllUsers(true);
    int[] ordinals = new int[usersList.size()];
    String[] tags = new String[usersList.size()];
    BHonBacnetUser honDataPointViewReadOnlyUsers = getHonDataPointViewReadOnlyUsers();
    for(int i=0;i<usersList.size();i++){
      ordinals[i] = i;
      tags[i] = usersList.get(i);
      BBoolean isTrueForAllUsers = BBoolean.make(false);
      if(honDataPointViewReadOnlyUsers.get("All")!=null){
        isTrueForAllUsers = (BBoolean) honDataPointViewReadOnlyUsers.get("All");            
      }

      if(honDataPointViewReadOnlyUsers.get(usersList.get(i))==null){
        honDataPointViewReadOnlyUsers.add(usersList.get(i), isTrueForAllUsers);
   }
   else{
     BBoolean isSelected = (BBoolean)honDataPointViewReadOnlyUsers.get(usersList.get(i));        
     honDataPointViewReadOnlyUsers.set(usersList.get(i), isSelected);
   }
      
    }
    
    // Ordinals are the list positions 0 to n-1 and the tags are the user names, so the slot's enum
    // facets list every user in list order.
    BDynamicEnum bDynamicEnum = BDynamicEnum.make(BEnumRange.make(ordinals,tags));
    setFacets(getSlot("honDataPointViewReadOnlyUsers"),bDynamicEnum.getEnumFacets());
    
    // Adds the slot if it is absent, otherwise sets it.
    if(get("honDataPointViewReadOnlyUsers")==null){
      add("honDataPointViewReadOnlyUsers", honDataPointViewReadOnlyUsers);
    }
    else{
       set("honDataPointViewReadOnlyUsers", honDataPointViewReadOnlyUsers);
    }
  }
  catch(Exception ex){
    // Failures are logged as warnings on the service logger; the user map may stay partly updated.
    log.log(Level.WARNING, "couldn't load users.\n" + ex);
  }  
}
   
   private static final Lexicon lex = Lexicon.make(BHonBacnetService.class);
   
    // Subscribed in started, unsubscribed in stopService and subscribed again by startService.
    private final UserSubscriber userSubscriber = new UserSubscriber(this);
    // True while stopService has dropped the user subscription and no start has renewed it.
    private boolean usersUnsubscribed = false;

    

}
