package com.honeywell.easyhealthybuilding.service;

import com.honeywell.easyhealthybuilding.jobs.BClearZonesJob;
import com.honeywell.easyhealthybuilding.license.BEasyHealthyBuildingLicenseDetails;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingAllZonesSummary;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingEmergencyContact;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingUser;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BSpeedDropdownEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BThemeEnum;
import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.honeywell.easyhealthybuilding.model.worker.BZoneExecutionWorker;
import com.honeywell.easyhealthybuilding.subscriber.UserSubscriber;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingLicenseUtil;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;
import com.honeywell.easyhealthybuilding.utils.UserUtils;
import com.tridium.sys.schema.NProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.file.types.image.BImageFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraTopic(name = "easyHealthyBuildingEvent", eventType = "BEasyHealthyBuildingEvent")
@NiagaraProperties( {
        @NiagaraProperty(name = "allZonesSummary", type = "BEasyHealthyBuildingAllZonesSummary", defaultValue = "new BEasyHealthyBuildingAllZonesSummary()", flags = 4),
        @NiagaraProperty(name = "zoneCounter", type = "BInteger", defaultValue = "BInteger.make(0)", flags = 5),
        @NiagaraProperty(name = "licenseDetails", type = "BEasyHealthyBuildingLicenseDetails", defaultValue = "new BEasyHealthyBuildingLicenseDetails()", flags = 1),
        @NiagaraProperty(name = "emergencyContact", type = "BEasyHealthyBuildingEmergencyContact", defaultValue = "new BEasyHealthyBuildingEmergencyContact()"),
        @NiagaraProperty(name = "scrollerSpeed", type = "BSpeedDropdownEnum", defaultValue = "BSpeedDropdownEnum.slow", flags = 8),
        @NiagaraProperty(name = "dashboardTheme", type = "BThemeEnum", defaultValue = "BThemeEnum.make(0)"),
        @NiagaraProperty(name = "buildingImage", type = "BOrd", defaultValue = "BOrd.make(\"file^\")"),
        @NiagaraProperty(name = "healthyBuildingUser", type = "BEasyHealthyBuildingUser", defaultValue = "new BEasyHealthyBuildingUser()", flags = 8),
        @NiagaraProperty(name = "imageData", type = "BString", defaultValue = "", flags = 5),
        @NiagaraProperty(name = "zoneExecutionWorker", type = "BZoneExecutionWorker", defaultValue = "new BZoneExecutionWorker()", flags = 1),
        @NiagaraProperty(name = "isClean", type = "BBoolean", defaultValue = "BBoolean.TRUE", flags = 5),
} )
public class BEasyHealthyBuildingService extends BAbstractService {
    /*+ -begin-properties- DO NOT EDIT -+*/
    public static final Property allZonesSummary = newProperty(4, new BEasyHealthyBuildingAllZonesSummary(), null);

    public BEasyHealthyBuildingAllZonesSummary getAllZonesSummary() { return (BEasyHealthyBuildingAllZonesSummary)get(allZonesSummary); }

    public void setAllZonesSummary(BEasyHealthyBuildingAllZonesSummary v) { set(allZonesSummary, v, null); }

    public static final Property zoneCounter = newProperty(5, BInteger.make(0).getInt(), null);

    //@ flags=hidden | readonly, defaultValue=BInteger.make(0)
    public int getZoneCounter() { return getInt(zoneCounter); }

    public void setZoneCounter(int v) { setInt(zoneCounter, v, null); }

    public static final Property licenseDetails = newProperty(1, new BEasyHealthyBuildingLicenseDetails(), null);

    public BEasyHealthyBuildingLicenseDetails getLicenseDetails() { return (BEasyHealthyBuildingLicenseDetails)get(licenseDetails); }

    public void setLicenseDetails(BEasyHealthyBuildingLicenseDetails v) { set(licenseDetails, v, null); }

    public static final Property emergencyContact = newProperty(0, new BEasyHealthyBuildingEmergencyContact(), null);

    //@ defaultValue=new BEasyHealthyBuildingEmergencyContact()
    public BEasyHealthyBuildingEmergencyContact getEmergencyContact() { return (BEasyHealthyBuildingEmergencyContact)get(emergencyContact); }

    public void setEmergencyContact(BEasyHealthyBuildingEmergencyContact v) { set(emergencyContact, v, null); }

    public static final Property scrollerSpeed = newProperty(8, BSpeedDropdownEnum.slow, null);

    public BSpeedDropdownEnum getScrollerSpeed() { return (BSpeedDropdownEnum)get(scrollerSpeed); }

    public void setScrollerSpeed(BSpeedDropdownEnum v) { set(scrollerSpeed, v, null); }

    public static final Property dashboardTheme = newProperty(0, BThemeEnum.make(0), null);

    //@ defaultValue=BThemeEnum.make(0)
    public BThemeEnum getDashboardTheme() { return (BThemeEnum)get(dashboardTheme); }

    public void setDashboardTheme(BThemeEnum v) { set(dashboardTheme, v, null); }

    public static final Property buildingImage = newProperty(0, BOrd.make("file^"), null);

    //@ defaultValue=BOrd.make("file^")
    public BOrd getBuildingImage() { return (BOrd)get(buildingImage); }

    public void setBuildingImage(BOrd v) { set(buildingImage, v, null); }

    public static final Property healthyBuildingUser = newProperty(8, new BEasyHealthyBuildingUser(), null);

    public BEasyHealthyBuildingUser getHealthyBuildingUser() { return (BEasyHealthyBuildingUser)get(healthyBuildingUser); }

    public void setHealthyBuildingUser(BEasyHealthyBuildingUser v) { set(healthyBuildingUser, v, null); }

    public static final Property imageData = newProperty(5, "", null);

    //@ flags=hidden | readonly, defaultValue=""
    public String getImageData() { return getString(imageData); }

    public void setImageData(String v) { setString(imageData, v, null); }

    public static final Property zoneExecutionWorker = newProperty(1, new BZoneExecutionWorker(), null);

    public BZoneExecutionWorker getZoneExecutionWorker() { return (BZoneExecutionWorker)get(zoneExecutionWorker); }
    public void setZoneExecutionWorker(BZoneExecutionWorker v) { set(zoneExecutionWorker, v, null); }

    public static final Property isClean = newProperty(5, BBoolean.TRUE.getBoolean(), null);

    //@ flags=hidden | readonly, defaultValue=BBoolean.TRUE
    public boolean getIsClean() { return getBoolean(isClean); }

    public void setIsClean(boolean v) { setBoolean(isClean, v, null); }

    public static final Topic easyHealthyBuildingEvent = newTopic(0, null);

    //@ eventType=BEasyHealthyBuildingEvent
    public void fireEasyHealthyBuildingEvent(BEasyHealthyBuildingEvent event) { fire(easyHealthyBuildingEvent, event, null); }

    /*- end-properties- DO NOT EDIT -*/

    public Type getType() { return TYPE; }
    
    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingService.class);    

    private static Type[] serviceTypes = { BEasyHealthyBuildingService.TYPE };    
    
    
    private static final String[] SUPPORTED_NETWORK_TYPE = new String[] {"TrendN4:TrendNetwork",
                                                                         "bacnet:BacnetNetwork",
                                                                         "bacnetAws:BacnetAwsNetwork",
                                                                         "bacnetOws:BacnetOwsNetwork",
                                                                         "sbc:SbcNetwork",
                                                                         "clCBus:CBusNetwork",
                                                                         "ipcCommBus:IPCNetwork",
                                                                         "modbusTcp:ModbusTcpNetwork",
                                                                         "mbus:MbusTcpIpNetwork",
                                                                         "mbus:MbusNetwork"};
    
    private static final Set<String> NETWORK_TYPE_TO_SHOW = new HashSet<String>(Arrays.asList(SUPPORTED_NETWORK_TYPE));
    
    public static final Map<String, String> userMap = new HashMap<String, String>();
    private static final String SLOT_PATH = "slot:/";

    private final UserSubscriber userSubscriber = new UserSubscriber(this);

   
 /* ------------------------------------------------------------
   *  BService
   * ------------------------------------------------------------ */
    
    @Override
    public void started() throws Exception
    {
        EasyHealthyBuildingZoneUtils.unHidezone(this);
        userSubscriber.subscribe();
        this.loadUsersList();
        if(get("isClean") != null && getIsClean() && getChildren(BEasyHealthyBuildingZone.class).length == 0){
            BClearZonesJob clearZonesJob = new BClearZonesJob();
            clearZonesJob.submit(Sys.getStation().getSession().getSessionContext());
            setIsClean(false);
        }
    }

    @Override
    public void stopped() throws Exception {
        userSubscriber.unsubscribe();
        EasyHealthyBuildingPointUtils.removeEhbTagsFromPoint();
        userMap.clear();
        super.stopped();
    }

    public Type[] getServiceTypes() { return serviceTypes.clone(); }
    
    @Override
    public void changed(Property property, Context context) {

        if (!isRunning())
            return;

        if ("scrollerSpeed".equals(property.getName())) {
            EasyHealthyBuildingZoneUtils.fireScrollerSpeedChangeEvent();
        } else if("enabled".equals(property.getName())) {
            BValue bValue = get(property);
            if(bValue.equals(BBoolean.TRUE)) {
                EasyHealthyBuildingAlarmUtils.updateAlarmsConsole(context);
                this.loadUsersList();
            }
        } else {
            handleChangeEvent(property);
        }
    }

    private void handleChangeEvent(Property property) {
        if(!property.getName().equals("buildingImage"))
        {
            if(get(property) instanceof BThemeEnum)
            {
                EasyHealthyBuildingZoneUtils.fireThemeChangeEvent(getDashboardTheme());
            }
            else if ((get(property)) instanceof BDynamicEnum || "healthyBuildingUser".equals(property.getName()))
            {
                UserUtils.updateNiagaraUserNav(get(property).toString(),getNavOrd().toString());
            }
        }
        else
        {
            BOrd imageOrd = (BOrd)get(property);
            handleImageChange(imageOrd);
        }
    }

    @Override
    public void checkRename(Property property, String newName, Context context)
    {
        if(property.getType().equals(BEasyHealthyBuildingZone.TYPE))
        {
            throw new LocalizableRuntimeException("easyHealthyBuilding", "EasyHealthyBuilding.zone.rename.notAllowed");
        }
    }

    @Override
    public void checkRemove(Property property, Context context)
    {
        if(property.getType().equals(BEasyHealthyBuildingZone.TYPE) &&
                        !((BEasyHealthyBuildingZone)((NProperty)property).value).getIsActionFromDashboard())
        {
            throw new LocalizableRuntimeException("easyHealthyBuilding", "EasyHealthyBuilding.zone.delete.notAllowed");
        }
    }

    @Override
    public void added(Property property, Context context)
    {
        if (get(property) instanceof BEasyHealthyBuildingZone) {
            updateZoneLicense();
        }
    }

    @Override
    public void removed(Property property, BValue oldValue, Context context)
    {
        if (oldValue instanceof BEasyHealthyBuildingZone) {
            updateZoneLicense();
        }
    }

    public void updateZoneLicense() {
        int zoneLimit = EasyHealthyBuildingLicenseUtil.getZoneLimit();
        List<BEasyHealthyBuildingZone> zones = getSortedZones();
        if(zones.size() <= zoneLimit) {
            for (BEasyHealthyBuildingZone zone : zones) {
                zone.setLicensed(true);
            }
        } else {
            int index = 0;
            for (; index < zoneLimit; index++) {
                zones.get(index).setLicensed(true);
            }
            for (; index < zones.size(); index++) {
                zones.get(index).setLicensed(false);
                zones.get(index).setEnabled(false);
            }
        }

    }

    private List<BEasyHealthyBuildingZone> getSortedZones()
    {
        List<BEasyHealthyBuildingZone> zones = Arrays.asList(getChildren(BEasyHealthyBuildingZone.class));
        // zones with a positive id first, in ascending id order
        zones.sort((zone1, zone2) -> {
            if (zone1.getZoneId() <= 0 && zone2.getZoneId() > 0) {
                return 1;
            } else if (zone1.getZoneId() > 0 && zone2.getZoneId() <= 0) {
                return -1;
            } else {
                return Integer.compare(zone1.getZoneId(), zone2.getZoneId());
            }
        });
        return zones;
    }
    
    private void handleImageChange(BOrd imageOrd)
    {
        if(!imageOrd.equals(BOrd.NULL) && !imageOrd.equals(BOrd.DEFAULT)) {
            Object fileObj = imageOrd.resolve(this).get();
            if (fileObj instanceof BImageFile) {
                BImageFile buildingImg = (BImageFile)fileObj;
                String img = EasyHealthyBuildingUtils.encodeFileToBase64Binary(buildingImg);
                setImageData(img);
            } else {
                EasyHealthyBuildingHelper.logError(Level.SEVERE, "Unsupported Image file selected");
                setBuildingImage(BOrd.NULL);
            }
            EasyHealthyBuildingUtils.fireImageUpdateEvent();
        }
    }



    public void loadUsersList() {
        try {
            List<String> users = UserUtils.getAllUsers(true);
            BEasyHealthyBuildingUser user = getHealthyBuildingUser();
            if (users.size() == 1 && users.get(0).equals("All")) {
                return;
            }
            for (int i = 0; i < users.size(); i++) {
                boolean isSelected = false;
                if (user.get(SlotPath.escape(users.get(i))) == null) {
                    Property property = user.add(SlotPath.escape(users.get(i)), BBoolean.make(isSelected));
                    user.setDisplayName(property, BFormat.make(users.get(i)), null);
                }
            }
            if (get("healthyBuildingUser") == null) {
                add("healthyBuildingUser", user);
            }
        }
        catch (Exception ex) {
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
               EasyHealthyBuildingHelper.logError(Level.FINER, "Error in loading Users", ex);
            }
        }
    }
    

}
