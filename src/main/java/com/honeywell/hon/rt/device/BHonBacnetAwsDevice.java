/*
 * Runs a BACnet device for the Niagara framework on top of the AWS device, adding throttled
 * pinging, periodic detection of device restarts, an EDE import handshake, a full configuration
 * reset and a queue that feeds trend log linking. started() installs a BHonBacnetAlarmDeviceExt,
 * makes sure the shared network options exist and schedules the ping and restart-check timers,
 * which stopped() cancels. changed() reacts to enable, health and frequency edits by pinging,
 * fetching event information or sending an I-Am. doCheckTimeOfDeviceRestart sends an I-Am and
 * reapplies the network options when the device's restart time or the local device id changes.
 * importFromEde disables the device until finishImportFromEde restores it, and putToQueue and
 * getFromQueue start and stop a 15-second TrendLogTimer.
 */
package com.honeywell.hon.rt.device;

import com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt;
import com.honeywell.hon.rt.helper.BHonNetworkOptionsConfig;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.TrendLogLinkHelper;
import com.honeywell.hon.rt.mixin.BTrendLogMixIn;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.schedule.BHonBooleanSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumSchedule;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.honeywell.hon.rt.util.BDisplayNameUtil;
import com.honeywell.hon.rt.util.TrendLogTimer;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.server.BEventHandler;
import com.tridium.bacnet.stack.server.BHashedEventBuffer;
import com.tridium.bacnetAws.BBacnetAwsDevice;
import com.tridium.util.ContextThread;

import java.net.InetAddress;
import java.util.Objects;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BIBacnetObjectContainer;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;
import javax.baja.virtual.VirtualCacheCallbacks;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "importProcess",
                type = "boolean",
                flags = 5,
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "uploadAfterImport",
                type = "boolean",
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "timeOfDeviceRestartFrequency",
                type = "BRelTime",
                defaultValue = "BRelTime.make(20000)"
        )
})
@NiagaraActions({
        @NiagaraAction(name = "ping", flags = 2068),
        @NiagaraAction(name = "pingBacnetDevice", flags = 2064),
        @NiagaraAction(name = "getEventInfo", flags = 2064),
        @NiagaraAction(name = "importFromEde", flags = 2064),
        @NiagaraAction(
                name = "resetConfig",
                flags = 2176
        ),
        @NiagaraAction(
                name = "dumpBuffers",
                flags = 2052
        ),
        @NiagaraAction(
                name = "finishImportFromEde",
                flags = 2068
        ),
        @NiagaraAction(
                name = "upload",
                parameterType = "uploadParams:UploadParameters",
                defaultValue = "new BUploadParameters()",
                flags = 2052
        ),
        @NiagaraAction(
                name = "download",
                parameterType = "downloadParams:DownloadParameters",
                defaultValue = "new BDownloadParameters()",
                flags = 2052
        ),
        @NiagaraAction(
                name = "checkTimeOfDeviceRestart",
                flags = 2052
        ),
        @NiagaraAction(
                name = "updateDisplayName",
                parameterType = "displayNameParams:DisplayNameUtil",
                defaultValue = "new BDisplayNameUtil()",
                flags = 2308
        )
})
public class BHonBacnetAwsDevice
        extends BBacnetAwsDevice
        implements BIBacnetObjectContainer {


// Set true by doImportFromEde and false again by doFinishImportFromEde and stopped(), so it reads
// true only while an import is waiting to be finished.
public static final Property importProcess = newProperty(
        5,
        false,
        null);

    public boolean getImportProcess() {
        return getBoolean(importProcess);
    }

    public void setImportProcess(boolean v) {
        setBoolean(importProcess, v, null);
    }


// Read by doFinishImportFromEde: when true and the device is operational, a recursive upload
// follows the import.
public static final Property uploadAfterImport = newProperty(0, true, null);

public boolean getUploadAfterImport() {
    return getBoolean(uploadAfterImport);
}

public void setUploadAfterImport(boolean v) {
    setBoolean(uploadAfterImport, v, null);
}


// Period of the checkTimeOfDeviceRestart timer. The default of 20000 ms is 20 seconds; started()
// schedules the timer with it and changed() reschedules the timer when this slot is edited.
public static final Property timeOfDeviceRestartFrequency = newProperty(0, BRelTime.make(20000), null);

    public BRelTime getTimeOfDeviceRestartFrequency() {
        return (BRelTime) get(timeOfDeviceRestartFrequency);
    }

    public void setTimeOfDeviceRestartFrequency(BRelTime v) {
        set(timeOfDeviceRestartFrequency, v, null);
    }



// Invoking this action runs doPing below. The one-shot pingTimer invokes this same action, so each
// throttled ping can schedule the next one.
public static final Action ping = newAction(2068, null);

    // Routes callers through the action, so they reach this class's doPing with its throttle and
    // in-progress guard.
    @Override
    public void ping() {
        invoke(ping, null, null);
    }



// Runs doPingBacnetDevice, which pings without doPing's frequency throttle and without
// rescheduling pingTimer.
public static final Action pingBacnetDevice = newAction(2064, null);

    public void pingBacnetDevice() {
        invoke(pingBacnetDevice, null, null);
    }


// Runs doGetEventInfo, which asks the alarm extension for event information only while the device
// is operational.
public static final Action getEventInfo = newAction(2064, null);

    public void getEventInfo() {
        invoke(getEventInfo, null, null);
    }


// Runs doImportFromEde, which leaves the device disabled until finishImportFromEde is invoked.
public static final Action importFromEde = newAction(2064, null);

    public void importFromEde() {
        invoke(importFromEde, null, null);
    }



// Runs doResetConfig, which empties the virtual, point, alarm, schedule, trend log and config
// extensions.
public static final Action resetConfig = newAction(2176,
            null);

    public void resetConfig() { 
        invoke(resetConfig, null, null); 
    }


// Runs doDumpBuffers, which only writes the event handler buffers to the log.
public static final Action dumpBuffers = newAction(2052, null);

    public void dumpBuffers() { 
        invoke(dumpBuffers, null, null); 
    }


// Runs doFinishImportFromEde; it relies on doImportFromEde having saved the earlier enabled state.
public static final Action finishImportFromEde = newAction(2068, null);

    public void finishImportFromEde() { 
        invoke(finishImportFromEde, null, null); 
    }


// Runs doUpload. A fresh BUploadParameters is the default argument.
public static final Action upload = newAction(
        2052,
        new BUploadParameters(),
        null);

    public void upload(BUploadParameters parameter) {
        invoke(upload, parameter, null);
    }


public static final Action download = newAction(2052, new BDownloadParameters(),null);

    public void download(BDownloadParameters parameter) {
        invoke(download, parameter, null);
    }


// Invoked periodically through lastRestartTimer, which started() and changed() schedule; it runs
// doCheckTimeOfDeviceRestart.
public static final Action checkTimeOfDeviceRestart = newAction(2052, null);

    public void checkTimeOfDeviceRestart() {
        invoke(checkTimeOfDeviceRestart, null, null);
    }



// Runs doUpdateDisplayName, which passes the parameter and this device to BacnetHelper.
public static final Action updateDisplayName = newAction(2308, new BDisplayNameUtil(), null);

    public void updateDisplayName(BDisplayNameUtil parameter) {
        invoke(updateDisplayName, parameter, null);
    }


    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetAwsDevice.class);



    // Runs for every instance. Only instances created after the station reached steady state get
    // the UCS-2 character set and have the lowest flag bit of the characterSet slot cleared;
    // instances built while the station loads keep their stored value.
    public BHonBacnetAwsDevice()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: BHonBacnetAwsDevice ");
        }
        if (Sys.atSteadyState())
        {
            this.setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
            setFlags(getSlot("characterSet"), getFlags(getSlot("characterSet")) & (~1));  
        }
    }

    // The order matters: the trend log mixin is enabled first, and the ping frequency is adjusted
    // before pingTimer is scheduled, so the first ping already uses the new frequency.
    // super.started() runs last.
    @Override
    public void started()
        throws Exception
    {
        _myLog.info("BHonBacnetAwsDevice: started: ");
        enableTrendLogMixIn();
        
        if (Sys.atSteadyState())
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.finer("BHonBacnetAwsDevice: started: This is the first start");
            }
            try
            {
                // Replaces the alarms extension only when it is of another type, so a device that
                // already holds a BHonBacnetAlarmDeviceExt keeps it across restarts.
                if (!(getAlarms().getType().is(BHonBacnetAlarmDeviceExt.TYPE)))
                {
                    if (_myLog.isLoggable(Level.FINER))
                    {
                        _myLog.finer("BHonBacnetAwsDevice: BHonBacnetAwsDevice: Alarms() is not instance of  BHonBacnetAlarmDeviceExt");
                    }
                    this.setAlarms(new BHonBacnetAlarmDeviceExt());
                }
            }
            catch (Exception e)
            {
                _myLog.log(Level.SEVERE, "Unable to process Remove Bacnet Calendar\n" + e);
            }

            // changed() sends an I-Am on health recovery only after this flag is set here or in
            // atSteadyState.
            started = true;
            
        }
        
        try
        {
            // The flag lives on the shared network, not on this device. The first device that
            // finds it missing or false adjusts its own ping frequency, 5 minutes becoming 20
            // seconds while any other value is kept, and then sets the flag, so devices started
            // later skip this block.
            BValue prop = ((BBacnetNetwork) getNetwork()).get("setDefaultPingFrequencyDone");
            if(prop==null)
            {
                ((BBacnetNetwork) getNetwork()).add("setDefaultPingFrequencyDone", BBoolean.make(false),4);
                prop = ((BBacnetNetwork) getNetwork()).get("setDefaultPingFrequencyDone");
            }
            boolean setPingFreqDone = ((BBoolean)prop).getBoolean();
            if(!setPingFreqDone)
            {
                BRelTime pf = this.getMonitor().getPingFrequency();
                if(pf.equals(BRelTime.makeMinutes(BHonBacnetDevice.DEFAULT_NIAGARA_PING_FREQUENCY_MIN)))
                {
                    this.getMonitor().setPingFrequency(BRelTime.makeSeconds(BHonBacnetDevice.DEFAULT_PING_FREQUENCY_SEC));
                }
                ((BBacnetNetwork) getNetwork()).set("setDefaultPingFrequencyDone", BBoolean.make(true));
            }
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to set default ping frequency\n" + e);
        }
        
        // Schedules a one-shot ticket only when pinging is enabled; doPing then keeps the chain
        // going.
        if (this.getMonitor().getPingEnabled())
        {
            pingTimer = Clock.schedule(this, this.getMonitor().getPingFrequency(), ping, null);
        }
        
        try
        {
            // Makes sure the options slot exists before checkNetworkOptions casts and reads it.
            if (((BBacnetNetwork) getNetwork()).get("hon_Options_Config") == null)
            {
                ((BBacnetNetwork) getNetwork()).add("hon_Options_Config", new BHonNetworkOptionsConfig(), 4);
            }
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to get  options config\n" + e);
        }
        // Each start gives a fresh budget of five logged errors per kind in
        // getTimeOfDeviceRestart.
        COUNT_DATE_TIME_ERROR = 0;
        COUNT_TIME_VALUE_ERROR = 0;
        COUNT_UNABLE_TO_READ_PROPERTY_ERROR = 0;
        
        // Periodic ticket, every 20 seconds with the default frequency; cancelled in stopped() and
        // replaced in changed().
        lastRestartTimer = Clock.schedulePeriodically(this, this.getTimeOfDeviceRestartFrequency(), this.checkTimeOfDeviceRestart, null);

        super.started();
    }

    @Override
    public void descendantsStarted()
    {
        super.descendantsStarted();
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: descendantsStarted: " + toDebugString() + " COV=" + canAddCov() + " No=" + getMaxCovSubscriptions());
        }
    }

    // Marks the device as started, records the current enabled state as the value
    // doFinishImportFromEde would restore, and pings once without the throttle.
    public void atSteadyState()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: atSteadyState:");
        }
        started = true;
        this.deviceEnabled = this.getEnabled();
        doPingBacnetDevice();
    }

    @Override
    public void stopped()
        throws Exception
    {
        // Clears the import flag so that a device stopped in the middle of an import is not left
        // flagged.
        this.setImportProcess(false);
        disableTrendLogMixin();
        // Each ticket or timer is cancelled and nulled, so a later started() or putToQueue creates
        // it anew.
        if (pingTimer != null)
        {
            pingTimer.cancel();
            pingTimer = null;
        }
        
        if(lastRestartTimer!=null){
			lastRestartTimer.cancel();
			lastRestartTimer=null;
		}
        synchronized (linkObject) {
            if (logTimer != null) {
                logTimer.cancel();
                logTimer = null;
            }
        }
        super.stopped();
    }
    
    @Override
    public void changed(Property prop, Context ctx)
    {
    	// Runs for every property change, even while stopped. Any change seen while not running or
    	// down sets readTimeOfDeviceRestart.
    	if(!isRunning() || isDown())
        {
            readTimeOfDeviceRestart = true;
            
        }
    	
    	// Example: health goes down and the flag is set; the next change that arrives while
    	// running and up resets the three error counters and replaces the periodic restart-check
    	// ticket, which getTimeOfDeviceRestart cancels after five failed reads.
    	if(isRunning() && !isDown() && readTimeOfDeviceRestart)
    	{
    		COUNT_DATE_TIME_ERROR = 0;
            COUNT_TIME_VALUE_ERROR = 0;
            COUNT_UNABLE_TO_READ_PROPERTY_ERROR = 0;
    		
    		if(Objects.nonNull(lastRestartTimer))
    		{
    			lastRestartTimer.cancel();
    		}
    		lastRestartTimer = Clock.schedulePeriodically(this, this.getTimeOfDeviceRestartFrequency(), this.checkTimeOfDeviceRestart, null);
			readTimeOfDeviceRestart = false;
    	}
    	
        // The rest of this method handles changes only while running.
        if (!isRunning())
        {
            return;
        }
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetDevice: changed: " + prop.toString());
        }
        
        if (prop.equals(enabled))
        {
            // Enabling pings at once; disabling marks the device unreachable, so its next recovery
            // sends an I-Am again.
            if (getEnabled())
            {
                doPing();
            }
            else
            {
                reachable = false;
            }
        }
        else if (prop.equals(health))
        {
            // Event information is fetched on every health change that leaves the device up.
            if (!getHealth().getDown())
            {
                doGetEventInfo();
            }
            // Acts only when the device goes from unreachable to not in failure. pingFail and
            // disabling clear reachable, so a run of healthy updates sends one I-Am rather than
            // one per change.
            if (!getHealth().inFailure() && !reachable && started)
            {
                if (_myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("BHonBacnetDevice: changed: health is ok");
                }
                sendIAmTelegram();
                checkNetworkOptions();
                reachable = true;
            }
        }
        else if (prop.equals(timeOfDeviceRestartFrequency))
        {
			// Replaces the periodic ticket so that the new period takes effect at once.
			lastRestartTimer.cancel();
			lastRestartTimer = Clock.schedulePeriodically(this, this.getTimeOfDeviceRestartFrequency(), this.checkTimeOfDeviceRestart, null);
        }
        
            
        
    }
    
    // Does nothing unless the device is operational. It walks the dynamic slots of the schedule
    // extension and calls readFromDevice on the boolean, enum and numeric schedule subclasses,
    // skipping every other child. One exception ends the loop for the remaining schedules and is
    // logged.
    private void schedulesReadFromDevice() {
        _myLog.info("BHonBacnetAwsDevice: schedulesReadFromDevice");
        if (!isOperational()) {
            return;
        }
        try {
            BScheduleDeviceExt scheduleDeviceExt = getSchedules();
            Property[] dynProperties = scheduleDeviceExt.getDynamicPropertiesArray();
            if (dynProperties != null && dynProperties.length > 0) {
                for (int i = 0;  i < dynProperties.length; i++) {
                    if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonBooleanSchedule) {
                        BHonBooleanSchedule weeklySchedule = (BHonBooleanSchedule) scheduleDeviceExt.get(dynProperties[i]);
                        weeklySchedule.readFromDevice();
                    } else if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonEnumSchedule) {
                        BHonEnumSchedule weeklySchedule = (BHonEnumSchedule) scheduleDeviceExt.get(dynProperties[i]);
                        weeklySchedule.readFromDevice();
                    } else if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonNumericSchedule) {
                        BHonNumericSchedule weeklySchedule = (BHonNumericSchedule) scheduleDeviceExt.get(dynProperties[i]);
                        weeklySchedule.readFromDevice();
                    }
                }
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, "Unable to get  Schedule device ext\n" + e);
        }
    }
    
    // Does nothing before steady state or while the options slot that started() adds is missing.
    // Its two flags independently enable the recipient list check and the event information fetch
    // on the alarm extension.
    private void checkNetworkOptions(){
        if (_myLog.isLoggable(java.util.logging.Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: checkNetworkOptions: registered as a recipient? getEventInformation after reconnect?");
        }
        if (Sys.atSteadyState())
        {
            BHonNetworkOptionsConfig clOptionsConfig = (BHonNetworkOptionsConfig)((BBacnetNetwork)getNetwork()).get("hon_Options_Config");
            if (clOptionsConfig != null)
            {
                if (clOptionsConfig.getCheckRecipentsList())
                {
                    getAlarmDeviceExt().checkRecipientsList();
                }

                if (clOptionsConfig.getGetEventInformation())
                {
                    getAlarmDeviceExt().getEventInformation();
                }
            }
        }
    }
        
    // Uploads only after a fresh ping attempt confirms a valid status, then refreshes
    // protocolServicesSupported on the device object before the base upload runs.
    @Override
    public void doUpload(BUploadParameters uploadParams, Context ctx)
        throws Exception
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doUpload: uploadParams = " + uploadParams + "; ctx = " + ctx);
        }

        BStatus status = getStatus();
        // Returns when either of the two lowest status bits is set; doPing and doPingBacnetDevice
        // use the same test.
        if ((status.getBits() & 3) != 0)
        {
            return;
        }
        // doPing may skip because of its throttle, in which case the status check below uses the
        // current status.
        doPing();
        if (!getStatus().isValid()){
            return;
        }
        getDeviceObject().readProperty(BBacnetDeviceObject.protocolServicesSupported);
        super.doUpload(uploadParams, ctx);
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doUpload: EXIT " + this.toDebugString());
        }
    }


    @Override
    public void doDownload(BDownloadParameters downloadParams, Context ctx) 
        throws Exception {   
        super.doDownload(downloadParams, ctx);
    }

    // The cast holds only while the alarms slot contains a BHonBacnetAlarmDeviceExt, which
    // started() installs when it finds another type there.
    public BHonBacnetAlarmDeviceExt getAlarmDeviceExt()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetDevice: getAlarmDeviceExt");
        }

        return (BHonBacnetAlarmDeviceExt)getAlarms();
    }
    
    
    // Returns without pinging when the device is not running, the station is not at steady state,
    // a ping is already in progress or either low status bit is set; otherwise it throttles the
    // ping and reschedules pingTimer.
    @Override
    public void doPing()
        
    {
        if ((!isRunning()) || !Sys.atSteadyState())
        {
            return;
        }
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doPing() " + getName() + "; pingInProgress = " + pingInProgress);
        }
        // pingInProgress is shared with doPingBacnetDevice and cleared in finally, so a nested
        // call during a ping returns at once.
        if (pingInProgress)
        {
            return;
        }

        BStatus status = getStatus();
        if ((status.getBits() & 3) != 0)
        {
            return;
        }

        try
        {

            pingInProgress = true;
            BPingMonitor pingMonitor = getMonitor();
            if (pingMonitor.getPingEnabled())
            {
                if (isAddressValid())
                {
                    boolean pingNow = false;

                    long freq = pingMonitor.getPingFrequency().getMillis();
                    // A disabled or valid device is pinged only when more than freq ms have passed
                    // since lastPingTime. Example: with freq 20000, lastPingTime 100000 and now
                    // 115000, the gap of 15000 does not exceed 20000, so no ping is sent.
                    if (status.isDisabled() || status.isValid())
                    {
                        long now = Clock.ticks();
                        if (now - lastPingTime > freq)
                        {
                            pingNow = true;
                            lastPingTime = now;
                        }
                    }
                    else
                    {
                        // Any other status is pinged at once, so a failing device is retried
                        // without waiting out the frequency.
                        pingNow = true;
                    }
                    if (pingNow)
                    {
                        // The pending ticket is cancelled before the ping and a new one-shot
                        // ticket is set freq ms later; that ticket invokes ping again, which keeps
                        // the periodic cycle alive.
                        if (pingTimer != null)
                        {
                            pingTimer.cancel();
                        }
                        super.doPing();
                        pingTimer = Clock.schedule(this, BRelTime.make(freq), ping, null);
                    }
                }
                else
                {
                    // An invalid address never reaches the network: checkAddress runs and the ping
                    // is recorded as failed.
                    checkAddress();
                    pingFail("Invalid Address");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception also counts as a ping failure.
            pingFail("");
            _myLog.log(Level.SEVERE, "Unable to ping!\n" + e);
        }
        finally
        {
            pingInProgress = false;
        }
    }
    // Unlike doPing, it doesn't check running state, steady state, ping enablement or the
    // throttle, and it doesn't touch pingTimer. A disabled device or one with either low status
    // bit set is recorded as a ping failure.
    public void doPingBacnetDevice() {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doPingBacnetDevice()");
        }
        if (pingInProgress)
        {
            return;
        }

        BStatus status = getStatus();
        if ((status.getBits() & 3) != 0 || status.isDisabled())
        {
            pingFail("");
            return;
        }

        try
        {

            pingInProgress = true;
            if (isAddressValid())
            {
                    super.doPing();
            }
            else
            {
                checkAddress();
                pingFail("Invalid Address");
            }
        }
        catch (Exception e)
        {
            pingFail("");
            _myLog.log(Level.SEVERE, "Unable to ping!\n" + e);
        }
        finally
        {
            pingInProgress = false;
        }
    }
    
    @Override
    public void pingOk()
    {
        super.pingOk();
    }
    
    // Clearing reachable arms changed() to send an I-Am and check the network options on the next
    // healthy update.
    @Override
    public void pingFail(String reason)
    {
        if (_myLog.isLoggable(Level.FINER))

            _myLog.finer("BHonBacnetDevice: pingFail");

        reachable = false;
        super.pingFail(reason);

    }

    private BBacnetDeviceObject getDeviceObject()
    {
        return getConfig().getDeviceObject();
    }
    
    // Returns unless the device is operational; getAlarmDeviceExt's cast applies here too.
    public void doGetEventInfo()
        
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doGetEventInfo:");
        }
        if (!isOperational())
        {
            return;
        }
        getAlarmDeviceExt().getEventInformation();
    }
    
    // Returns the device's restart time, or null. When the device object has no proprietary524
    // slot, it uses the stored timeOfDeviceRestart value if that is a timestamp, with no network
    // access. Otherwise it reads property 524 from the device through the stack client and decodes
    // the reply.
    private BBacnetDateTime getTimeOfDeviceRestart()
        
    {
        byte[] encoded = null;
        try
        {
            if(this.getConfig().getDeviceObject().get("proprietary524")==null){
                BValue deviceRestartTime = this.getConfig().getDeviceObject().get("timeOfDeviceRestart");
                if(deviceRestartTime instanceof BBacnetTimeStamp){
                        return ((BBacnetTimeStamp)deviceRestartTime).getDateTime();
                }
                return null;
            }
            encoded = ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient().
                readProperty(getAddress(), getObjectId(), TIME_OF_DEVICE_RESTART);
            if (encoded == null)
            {
                _myLog.finer("BHonBacnetAwsDevice{" + getName() + "}:getTimeOfDeviceRestart: encoded = null");
                return null;
            }
        }
        catch (Exception ex)
        {
            // Logs at most five read failures per start. After that, each failure cancels the
            // periodic restart ticket, which stops further checks until changed() or started()
            // schedules a new one.
            if (COUNT_UNABLE_TO_READ_PROPERTY_ERROR < 5)
            {
                _myLog.log(Level.SEVERE, "BHonBacnetAwsDevice " + getName() + 
                        " : getTimeOfDeviceRestart: Unable to readProperty TIME_OF_DEVICE_RESTART {0} Tries count " + 
                        (COUNT_UNABLE_TO_READ_PROPERTY_ERROR + 1), new Object[]{ex});
                COUNT_UNABLE_TO_READ_PROPERTY_ERROR++;
            }
            else
            {
                lastRestartTimer.cancel();
            }
            return null;
        }
        if (_myLog.isLoggable(Level.FINEST))
        {
            _myLog.log(Level.FINEST, getName() + ": getTimeOfDeviceRestart: encoded {0}:[{1}]", new Object[] {Integer.valueOf(encoded.length), ByteArrayUtil.toHexString(encoded) });
        }
        try
        {
            // Decodes the reply as a date-time first; if that throws, it tries a timestamp and
            // takes its date-time. Each decode error is logged at most five times.
            BValue value = AsnUtil.fromAsn(encoded, new BBacnetDateTime());
            return (BBacnetDateTime)value;
        }
        catch (Exception e)
        {
            if (COUNT_TIME_VALUE_ERROR < 5)
            {
                _myLog.log(Level.SEVERE, "BHonBacnetAwsDevice " + getName() + 
                        " : getTimeOfDeviceRestart: enocoding TIME_OF_DEVICE_RESTART to BBacnetDateTime failed {0}", new Object[]{e});
                COUNT_TIME_VALUE_ERROR++;
            }
            try {
                BValue value = AsnUtil.fromAsn(encoded, new BBacnetTimeStamp());
                return ((BBacnetTimeStamp)value).getDateTime();
            } catch (Exception ex) {
                if (COUNT_DATE_TIME_ERROR < 5)
                {
                    _myLog.log(Level.SEVERE, "BHonBacnetAwsDevice " + getName() + 
                            " : getTimeOfDeviceRestart: enocoding TIME_OF_DEVICE_RESTART to BBacnetTimeStamp failed {0}", new Object[]{ex});
                    COUNT_DATE_TIME_ERROR++;
                }
                return null;
            }
        }
    }
   
   // lock is static, so these checks run one at a time across all instances of this class. Returns
   // early unless the status is valid.
   public void doCheckTimeOfDeviceRestart()
   {
       synchronized(lock)
       {
            if (!getStatus().isValid())
            {
                   return;
            }
            boolean checkDone = false;
            BBacnetDateTime timeOfDeviceRestart = getTimeOfDeviceRestart();
            // The first non-null reading counts as a change because nothing is stored yet, so the
            // first successful check after the object is created sends an I-Am. A null reading
            // leaves the stored value untouched.
            if (timeOfDeviceRestart != null && (lastTmeOfDeviceRestart == null || timeOfDeviceRestart.compareTo(lastTmeOfDeviceRestart) != 0)) {
                        if (_myLog.isLoggable(Level.FINER))
                            _myLog.finer("BHonBacnetAwsDevice " + getName() + "}: doCheckTimeOfDeviceRestart the timeOfDeviceStart was updated: " + timeOfDeviceRestart);
                        lastTmeOfDeviceRestart = timeOfDeviceRestart;
                        sendIAmTelegram();
                        checkNetworkOptions();
                        checkDone = true;
            }
            try {
                BLocalBacnetDevice localDevice = ((BBacnetNetwork) getNetwork()).getLocalDevice();
                BBacnetObjectIdentifier localDeviceObjectId = localDevice.getObjectId();
                // A change of the local device's object id also triggers an I-Am. checkDone stops
                // a second one in the same run; example: on the first run, a restart time is read
                // and announced, then the id is stored without another I-Am.
                if (lastLocalDeviceObjectId == null || !lastLocalDeviceObjectId.equals(localDeviceObjectId)) {
                    lastLocalDeviceObjectId = localDeviceObjectId;
                    if (!checkDone)
                    {
                        sendIAmTelegram();
                        checkNetworkOptions();
                    }
                }
            } catch (Exception e) {
            }
            return;
        }
    }
    
    // Sends an I-Am through the network stack's server. A failure is logged and not thrown, so
    // callers go on with their network options check.
    public final void sendIAmTelegram() {
        if (_myLog.isLoggable(java.util.logging.Level.FINER))
            _myLog.finer("BHonBacnetAwsDevice " + getName() + "} :sendIAmTelegram.");
        try {
            ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
        } catch (Exception ex) {
            _myLog.log(Level.SEVERE, "BHonBacnetAwsDevice " + getName() + "} Unable to send IAm telegram  " + ex);
        }
    }

    // Saves the current enabled state for doFinishImportFromEde, sets importProcess and disables
    // the device, then raises a notification with the local host address, notifyType "import" and
    // this device's slot path ord.
    public void doImportFromEde()
        
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetDevice: doImportFromCsv: notify the import wizard");
        }
        deviceEnabled = this.getEnabled();
        
        setImportProcess(true);
        setEnabled(false);
        
        try
        {
            InetAddress localHost = Sys.getLocalHost();
            String hostId = "ip:" + localHost.getHostAddress();
            String slotPathOrd = getSlotPathOrd().toString();


            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.finer(getDisplayName(null) + ": slotPathOrd = " + slotPathOrd);
            }
            BHonNotification notify = new BHonNotification();
            notify.add("local", BString.make(hostId));
            notify.add("notifyType", BString.make("import"));
            notify.add("slotPathOrd", BString.make(slotPathOrd));

            // The argument is true only when the calling thread is not a ContextThread.
            notify.raise(!(Thread.currentThread() instanceof ContextThread));
            
           
            
        }
        catch (Exception ex)
        {
            _myLog.warning(getDisplayName(null) + ": caught an exception: " + ex);
        }
        
    }

    // initDevice, readable through getInitDevice, is true while the extensions are being emptied.
    // Each extension is cleared in its own try, so one failure does not stop the rest; errors are
    // logged only at FINER level.
    public void doResetConfig()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetAwsDevice: doResetConfig: ");
        }  
        initDevice = true;
        try
        {
            BBacnetVirtualGateway virtualGateway = getVirtual();
            virtualGateway.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset virtual gateway\n" + e);
            }
        }
        
        try
        {
            BBacnetPointDeviceExt pointDeviceExt = getPoints();
            pointDeviceExt.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset pointDeviceExt \n" + e);
            }
        }
        
        try
        {
            BBacnetAlarmDeviceExt alarmDeviceExt = getAlarms();
            alarmDeviceExt.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset alarmDeviceExt \n" + e);
            }
        }
        
        try
        {
            BScheduleDeviceExt scheduleDeviceExt = getSchedules();
            // Schedule exports are removed by name first; then the extension's slots are loaded
            // and everything that is left is removed.
            BHonBacnetScheduleExport[] honScheduleExports = (BHonBacnetScheduleExport[])scheduleDeviceExt.getChildren(BHonBacnetScheduleExport.class);
            if (honScheduleExports != null && honScheduleExports.length > 0) {
                for (int i = 0; i < honScheduleExports.length; i++) {
                    scheduleDeviceExt.remove(honScheduleExports[i].getName());
                }
            }
            scheduleDeviceExt.loadSlots();
            scheduleDeviceExt.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset scheduleDeviceExt \n" + e);
            }
        }
   
        try
        {
            BHistoryDeviceExt trendLogs = getTrendLogs();
            trendLogs.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset trendLogs \n" + e);
            }
        }
        
        try
        {
            BBacnetConfigDeviceExt configDeviceExt = getConfig();
            configDeviceExt.removeAll();
        }
        catch (Exception e)
        {
            if (_myLog.isLoggable(Level.FINER))
            {
                _myLog.log(Level.SEVERE, "Unable to reset configDeviceExt \n" + e);
            }
        }
        
        initDevice = false;
    }

    // Logs the off-normal, fault and normal buffers and the event summaries. Each UUID slot in the
    // off-normal and normal buffers is looked up in the alarm database and logged with its record
    // or as not found. The first exception ends the dump.
    public void doDumpBuffers()
    {
        _myLog.info("BHonBacnetAwsDevice.doDumpBuffers");

        try {

            BEventHandler eventHandler = ((BBacnetStack) ((BBacnetNetwork)getNetwork()).getBacnetComm()).getServer().getEventHandler();
            BHashedEventBuffer offNormalBuffer = eventHandler.getToOffnormalBuffer();

            _myLog.info("BHonBacnetAwsDevice.doDumpBuffers: offNormalBuffer = " + offNormalBuffer.toString());

            Property[] dynProperties = offNormalBuffer.getDynamicPropertiesArray();
            for (int i = 0; i < dynProperties.length; i++) {
                if (dynProperties[i].getType().is(BUuid.TYPE)) {
                    BUuid uuid = (BUuid)offNormalBuffer.get(dynProperties[i]);
                    BAlarmService alarmService = (BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE);
                    BAlarmRecord alarmRecord;
                    try (AlarmSpaceConnection alarmDb = alarmService.getAlarmDb().getDbConnection(null)) {
                        alarmRecord = alarmDb.getRecord(uuid);
                    }
                    if (alarmRecord != null) {
                        _myLog.info(dynProperties[i].toString() + ": " + uuid.toString() + ": alarmRecord = " + alarmRecord.toString());
                    }
                    else {
                        _myLog.info(dynProperties[i].toString() + ": " + uuid.toString() + ": alarmRecord NOT FOUND!!");
                    }

                }
            }

            BHashedEventBuffer faultBuffer = eventHandler.getToFaultBuffer();
            _myLog.info("BHonBacnetAwsDevice.doDumpBuffers: faultBuffer = " + faultBuffer.toString());

            BHashedEventBuffer normalBuffer = eventHandler.getToNormalBuffer();
            _myLog.info("BHonBacnetAwsDevice.doDumpBuffers: normalBuffer = " + normalBuffer.toString());

            dynProperties = normalBuffer.getDynamicPropertiesArray();
            for (int i = 0; i < dynProperties.length; i++) {
                if (dynProperties[i].getType().is(BUuid.TYPE)) {
                    BUuid uuid = (BUuid)normalBuffer.get(dynProperties[i]);
                    BAlarmService alarmService = (BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE);
                    BAlarmRecord alarmRecord;
                    try (AlarmSpaceConnection alarmDb = alarmService.getAlarmDb().getDbConnection(null)) {
                        alarmRecord = alarmDb.getRecord(uuid);
                    }
                    if (alarmRecord != null) {
                        _myLog.info(dynProperties[i].toString() + ": " + uuid.toString() + ": alarmRecord = " + alarmRecord.toString());
                    }
                    else {
                        _myLog.info(dynProperties[i].toString() + ": " + uuid.toString() + ": alarmRecord NOT FOUND!!");
                    }

                }
            }

            BComponent component = eventHandler.getEventSummaries();
            _myLog.info("BHonBacnetAwsDevice.doDumpBuffers: component = " + component.toString());
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to get Event Summeries \n" + e);
        }

    }

    // Clears the import flag and restores the enabled state saved by doImportFromEde, or by
    // atSteadyState if no import ran since then. When uploadAfterImport is set and the device is
    // operational, it invokes a recursive upload, and then reads every schedule back from the
    // device.
    public void doFinishImportFromEde()
    {
        try
        {
            this.setImportProcess(false);
            setEnabled(deviceEnabled);
            if (getUploadAfterImport() && this.isOperational()) {
                BUploadParameters uploadParams = new BUploadParameters();
                uploadParams.setRecursive(true);
                upload(uploadParams);
            }
            schedulesReadFromDevice();
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to finish import from EDE \n" + e);
        }
    }
    
    public boolean getInitDevice()
    {
        return initDevice;
    }
    
    // True only for vendor ids -1, 17, 36 and 89.
    public boolean isDeviceSupportedByClAxEnhancement()
    {
        int vendorId = this.getVendorId();
        boolean supported = true;
        
        if (vendorId == -1 || vendorId  == 17 || vendorId  == 36 || vendorId  == 89 )
        {
            supported = true;
        }
        else
        {
            supported = false;
        }

        return supported;
    }
    
    // Starts the trend log timer: first run after 15 seconds, then every 15 seconds.
    @Override
    public void stationStarted() throws Exception  {
        super.stationStarted();
        logTimer = new Timer();
        logTimer.schedule(new TrendLogTimer(this), 15000L, 15000L);
    }
    
    public void doUpdateDisplayName(BDisplayNameUtil displayNameUtil) {
        BacnetHelper.updateDisplayName(displayNameUtil, this);
    }
    
    // Cached result of getVirtualObjects; null means it must be rebuilt.
    private BBacnetVirtualObject[] bacnetVirtualObject = null;
    // Time the cache was last built; getVirtualObjects measures its expiry from here.
    private BAbsTime lastVirtualCreation = BAbsTime.now();


    // The cache expires 5 seconds before VirtualCacheCallbacks.MIN_CACHE_LIFE has passed since it
    // was built. Callers always get a clone, so they cannot change the cached array. A missing
    // virtual space or an empty result returns a new empty array and leaves nothing cached.
    public BBacnetVirtualObject[] getVirtualObjects()
    {
        if (bacnetVirtualObject != null)
        {
            BAbsTime latest =
                lastVirtualCreation.add(VirtualCacheCallbacks.MIN_CACHE_LIFE).subtract(BRelTime.makeSeconds(5));

            if (BAbsTime.now().isAfter(latest))
            {
                bacnetVirtualObject = null;
            }
        }

        if (bacnetVirtualObject != null) return bacnetVirtualObject.clone();


        BBacnetVirtualGateway gateway = getVirtual();
        gateway.loadSlots();

        BVirtualComponentSpace space = (BVirtualComponentSpace)gateway.getVirtualSpace();
        if (space == null) return new BBacnetVirtualObject[0];

        BVirtualComponent virtualComponent = (BVirtualComponent)space.getRootComponent();
        gateway.loadVirtualSlots(virtualComponent);

        bacnetVirtualObject = (BBacnetVirtualObject[])virtualComponent.getChildren(BBacnetVirtualObject.class);

        if (bacnetVirtualObject.length == 0)
        {
            bacnetVirtualObject = null;
            return new BBacnetVirtualObject[0];
        }


        lastVirtualCreation = BAbsTime.now();
        return bacnetVirtualObject.clone();
    }
    
    private void enableTrendLogMixIn() {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Started enabling trend log mixin of device %s", getDisplayName(null)));
        }
        // Enables the mixin on the whole component space this device lives in; stopped() disables
        // it through disableTrendLogMixin.
        getComponentSpace().enableMixIn(BTrendLogMixIn.TYPE);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Completed enabling trend log mixin of device %s", getDisplayName(null)));
        }
    }

    private void disableTrendLogMixin() {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Started disabling trend log mixin of device %s", getDisplayName(null)));
        }
        getComponentSpace().disableMixIn(BTrendLogMixIn.TYPE);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Completed disabling trend log mixin of device %s", getDisplayName(null)));
        }
    }

    // Enqueues under linkObject. Once the station has started and no timer exists, it creates a
    // TrendLogTimer that runs every 15 seconds after a 15-second delay; before that the item waits
    // in the queue.
    public void putToQueue(BComponent component) {
        synchronized (linkObject) {
            queue.enqueue(component);
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, String.format("Queue---Total number of items waiting in queue is: %d", queue.size()));
            }
            if (Sys.isStationStarted()) {
                if (logTimer == null) {
                    logTimer = new Timer();
                    logTimer.schedule(new TrendLogTimer(this), 15000L, 15000L);
                }
            } else {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, String.format("Station is not yet ready - %s", getDisplayName(null)));
                }
            }
        }
    }

    // Dequeues under linkObject. When dequeue yields null and the queue is empty, it cancels the
    // timer and clears it, so the next putToQueue starts a new one.
    public BComponent getFromQueue()
    {
        BComponent output;
        synchronized(linkObject) {
            output = (BComponent)queue.dequeue();
            if ((queue.size() == 0) && (output == null) && (logTimer != null)) {
                logTimer.cancel();
                logTimer = null;
            }
        }
        return output;
    }
    
    // Reads the size without taking linkObject, so the count may already be out of date when it is
    // used.
    public int getTotalItemsInQueue() {
        return queue.size();
    }
    
    private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
    // Guards queue and logTimer in putToQueue and getFromQueue.
    private Object linkObject = new Object();
    private Queue queue = new Queue();
    // Created by stationStarted or putToQueue, cancelled by getFromQueue on an empty queue and by
    // stopped().
    private Timer logTimer = null;
    private static final Logger LOGGER = Logger.getLogger("honBACnetUtilities.TrendLogLink");

    private static final int MIN_APDU = 50;

    public static final Logger _myLog = Logger.getLogger("honBACnetUtilities.bacnet");
    // Cleared by pingFail and by disabling, set again when changed() sees the device recover; it
    // keeps changed() from sending repeated I-Am messages.
    private boolean reachable;
    // Set in started() at steady state and in atSteadyState; changed() sends an I-Am on recovery
    // only once it is set.
    private boolean started = false;
    // True only while doResetConfig runs.
    private boolean initDevice = false;
    // Clock.ticks() value of the last throttled ping sent by doPing; 0 lets the first ping
    // through.
    private long lastPingTime = 0;
    // One-shot ticket that invokes ping after the ping frequency; replaced by doPing each time it
    // pings.
    private Clock.Ticket pingTimer = null;
    // Periodic ticket that invokes checkTimeOfDeviceRestart; it can be cancelled by
    // getTimeOfDeviceRestart after repeated read failures.
    private Clock.Ticket lastRestartTimer = null;
    // Keeps doPing and doPingBacnetDevice from running inside each other.
    private boolean pingInProgress = false;
    // Enabled state saved before an import disables the device; doFinishImportFromEde restores it.
    private boolean deviceEnabled = false;
    // Last restart time seen by doCheckTimeOfDeviceRestart; a different non-null reading triggers
    // an I-Am.
    private BBacnetDateTime lastTmeOfDeviceRestart = null;

    // Property identifier passed to readProperty by getTimeOfDeviceRestart; it matches the
    // proprietary524 slot it checks for.
    private static final int TIME_OF_DEVICE_RESTART = 524;
    // This and the two counters below each cap their kind of error at five logged messages;
    // started() and the recovery path in changed() reset them.
    private int COUNT_UNABLE_TO_READ_PROPERTY_ERROR;
    private int COUNT_TIME_VALUE_ERROR;
    private int COUNT_DATE_TIME_ERROR;
    // Set by changed() while the device is stopped or down; cleared once the restart-check ticket
    // has been rescheduled after recovery.
    private boolean readTimeOfDeviceRestart = false;
    // Local device object id seen at the last check; a change of id triggers an I-Am.
    private BBacnetObjectIdentifier lastLocalDeviceObjectId = null;
    // Static, so it is shared by every instance, and doCheckTimeOfDeviceRestart runs on only one
    // device at a time.
    public static final Object lock = new Object();
}
