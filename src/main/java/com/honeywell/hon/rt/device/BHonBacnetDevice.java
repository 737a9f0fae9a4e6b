/*
 * Extends the stock BACnet device with its own ping timing, detection of remote device restarts,
 * an EDE import handshake, a configuration reset, event buffer dumps and a trend log work queue.
 * Start-up replaces the alarm extension, adjusts the ping frequency once per network and schedules
 * a one-shot ping ticket and a periodic restart check; stopped() cancels every timer again. A
 * restart check reads the remote restart timestamp, and when it or the local device id changes,
 * the station sends I-Am and runs the network option checks. An EDE import is a two-step exchange:
 * importFromEde saves the enabled state and disables the device, and finishImportFromEde restores
 * that state, optionally uploads and then reads schedules back. Components handed to putToQueue
 * are drained by a TrendLogTimer on a java.util.Timer that is created and cancelled on demand
 * under linkObject.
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
import com.tridium.util.ContextThread;

import java.net.InetAddress;
import java.util.Objects;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetDevice;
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

/**
 * The <code>BHonBacnetDevice</code> is a BACnet device with additional ping,
 * alarm, EDE import and trend log handling.
 */

@NiagaraType
@NiagaraProperties({
        // importProcess is true only between doImportFromEde and doFinishImportFromEde, and
        // stopped() also clears it. uploadAfterImport decides whether finishing an import starts a
        // recursive upload. timeOfDeviceRestartFrequency is the period of the restart check, with
        // a default of 20000 ms, which is 20 seconds.
        @NiagaraProperty(
                name = "importProcess",
                type = "boolean",
                defaultValue = "false",
                flags = 5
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
        // By the Niagara convention each action here is dispatched to the matching doXxx method of
        // this class. The ping action is also fired by the Clock ticket that started() and
        // doPing() schedule, so ping timing comes from both user invocation and that ticket chain.
        @NiagaraAction(
                name = "ping",
                flags = 2068
        ),
        @NiagaraAction(
                name = "pingBacnetDevice",
                flags = 2064
        ),
        @NiagaraAction(
                name = "getEventInfo",
                flags = 2064
        ),
        @NiagaraAction(
                name = "importFromEde",
                flags = 2064
        ),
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
                defaultValue =  "new BDisplayNameUtil()",
                flags = 2308)
})
public class BHonBacnetDevice extends BBacnetDevice implements BIBacnetObjectContainer {

    ////////////////////////////////////////////////////////////////
    // Property "importProcess"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>importProcess</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#getImportProcess
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#setImportProcess
     */
    public static final Property importProcess = newProperty(5, false, null);

    /**
     * Get the <code>importProcess</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#importProcess
     */
    public boolean getImportProcess() { return getBoolean(importProcess); }

    /**
     * Set the <code>importProcess</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#importProcess
     */
    public void setImportProcess(boolean v) { setBoolean(importProcess, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "uploadAfterImport"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>uploadAfterImport</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#getUploadAfterImport
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#setUploadAfterImport
     */
    public static final Property uploadAfterImport = newProperty(0, true, null);

    /**
     * Get the <code>uploadAfterImport</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#uploadAfterImport
     */
    public boolean getUploadAfterImport() { return getBoolean(uploadAfterImport); }

    /**
     * Set the <code>uploadAfterImport</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#uploadAfterImport
     */
    public void setUploadAfterImport(boolean v) { setBoolean(uploadAfterImport, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "timeOfDeviceRestartFrequency"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>timeOfDeviceRestartFrequency</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#getTimeOfDeviceRestartFrequency
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#setTimeOfDeviceRestartFrequency
     */
    public static final Property timeOfDeviceRestartFrequency = newProperty(0, BRelTime.make( 20000), null);

    /**
     * Get the <code>timeOfDeviceRestartFrequency</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#timeOfDeviceRestartFrequency
     */
    public BRelTime getTimeOfDeviceRestartFrequency() { return (BRelTime)get(timeOfDeviceRestartFrequency); }

    /**
     * Set the <code>timeOfDeviceRestartFrequency</code> property.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#timeOfDeviceRestartFrequency
     */
    public void setTimeOfDeviceRestartFrequency(BRelTime v) { set(timeOfDeviceRestartFrequency, v, null); }



    ////////////////////////////////////////////////////////////////
    // Action "ping"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>ping</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#ping()
     */
    public static final Action ping = newAction(2068,  null);

    /**
     * Invoke the <code>ping</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#ping
     */
    @Override
    public void ping() { invoke(ping, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "pingBacnetDevice"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>pingBacnetDevice</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#pingBacnetDevice()
     */
    public static final Action pingBacnetDevice = newAction(2064,  null);

    /**
     * Invoke the <code>pingBacnetDevice</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#pingBacnetDevice
     */
    public void pingBacnetDevice() { invoke(pingBacnetDevice, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "getEventInfo"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>getEventInfo</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#getEventInfo()
     */
    public static final Action getEventInfo = newAction(2064,  null);

    /**
     * Invoke the <code>getEventInfo</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#getEventInfo
     */
    public void getEventInfo() { invoke(getEventInfo, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "importFromEde"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>importFromEde</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#importFromEde()
     */
    public static final Action importFromEde = newAction(2064,  null);

    /**
     * Invoke the <code>importFromEde</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#importFromEde
     */
    public void importFromEde() { invoke(importFromEde, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "resetConfig"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>resetConfig</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#resetConfig()
     */
    public static final Action resetConfig = newAction(2176,  null);

    /**
     * Invoke the <code>resetConfig</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#resetConfig
     */
    public void resetConfig() { invoke(resetConfig, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "dumpBuffers"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>dumpBuffers</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#dumpBuffers()
     */
    public static final Action dumpBuffers = newAction(2052,  null);

    /**
     * Invoke the <code>dumpBuffers</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#dumpBuffers
     */
    public void dumpBuffers() { invoke(dumpBuffers, null, null); }

    ////////////////////////////////////////////////////////////////
    // Action "finishImportFromEde"
    // /////////////////////////////////////////////////////////////
    /**
     * Slot for the <code>finishImportFromEde</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#finishImportFromEde()
     */
    public static final Action finishImportFromEde = newAction(2068,  null);

    /**
     * Invoke the <code>finishImportFromEde</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#finishImportFromEde
     */
    public void finishImportFromEde() { invoke(finishImportFromEde, null, null); }


    ////////////////////////////////////////////////////////////////
    // Action "upload"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>upload</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#upload(BUploadParameters parameter)
     */

    public static final Action upload =
            newAction(2052, new BUploadParameters(),null);

    /**
     * Invoke the <code>upload</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#upload
     */
    public void upload(BUploadParameters parameter) { invoke(upload, parameter, null); }


    ////////////////////////////////////////////////////////////////
    // Action "download"
    // /////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>download</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#download(BDownloadParameters parameter)
     */
    public static final Action download =
            newAction(2052, new BDownloadParameters(),null );


    /**
     * Invoke the <code>download</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#download
     */
    public void download(BDownloadParameters parameter) { invoke(download, parameter, null); }


    ////////////////////////////////////////////////////////////////
    // Action "checkTimeOfDeviceRestart"
    // /////////////////////////////////////////////////////////////
    /**
     * Slot for the <code>checkTimeOfDeviceRestart</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#checkTimeOfDeviceRestart()
     */
    public static final Action checkTimeOfDeviceRestart = newAction(2052,  null);

    /**
     * Invoke the <code>checkTimeOfDeviceRestart</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#checkTimeOfDeviceRestart
     */
    public void checkTimeOfDeviceRestart() { invoke(checkTimeOfDeviceRestart, null, null); }


    ////////////////////////////////////////////////////////////////
    // Action "updateDisplayName"
    // /////////////////////////////////////////////////////////////
    /**
     * Slot for the <code>updateDisplayName</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#updateDisplayName(BDisplayNameUtil)
     */
    public static final Action updateDisplayName = newAction(2308, new BDisplayNameUtil(), null);

    /**
     * Invoke the <code>updateDisplayName</code> action.
     * @see com.honeywell.hon.rt.device.BHonBacnetDevice#updateDisplayName(BDisplayNameUtil)
     */
    public void updateDisplayName(BDisplayNameUtil parameter) { invoke(updateDisplayName, parameter, null); }


    //region Type
    @Override
    public Type getType() { return TYPE; }
    // Sys.loadType binds this class to its Niagara type, which getType() returns for every
    // instance.
    public static final Type TYPE = Sys.loadType(BHonBacnetDevice.class);
    //endregion


    //region Construction
    /** Default constructor. */
    public BHonBacnetDevice() {
        // The string is only built when FINER logging is on, and the same guard is used throughout
        // this class.
        if (_myLog.isLoggable(Level.FINER)) _myLog.finer("BHonBacnetDevice: BHonBacnetDevice ");

        // The default is applied only once the station has reached steady state, so devices
        // constructed earlier, during station load, keep the characterSet value decoded for them.
        if (Sys.atSteadyState()) {
            // A device created in a running station therefore starts with UCS-2 instead of the
            // inherited default.
            setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
            // clear the lowest flag bit of the characterSet slot
            setFlags(getSlot("characterSet"), getFlags(getSlot("characterSet")) & ~1 );
        }
    }

    /**
     * Called when the component is started.
     */
    @Override
    public void started() throws Exception {
        // Start-up order is: enable the trend log mixin, replace the alarm extension if needed,
        // apply the ping frequency default, schedule the first ping, ensure the network options
        // component exists, reset the error counters, schedule the restart check, and only then
        // call super.started().
        _myLog.info("BHonBacnetDevice: started: ");

        // enable trend log mix in
        enableTrendLogMixIn();

        // When the station is still booting, this block is skipped and atSteadyState() sets
        // started later instead.
        if (Sys.atSteadyState()){
            if (_myLog.isLoggable(Level.FINER)) {
                _myLog.finer("BHonBacnetDevice: started: This is the first start");
            }
            try{
                // Type.is also accepts subtypes, so an existing alarm extension of the custom type
                // or a subclass is kept. Any other extension is replaced by a fresh instance, and
                // its old children are lost with it.
                if(!getAlarms().getType().is(BHonBacnetAlarmDeviceExt.TYPE)){
                    if (_myLog.isLoggable(Level.FINER)) {
                        _myLog.finer("BHonBacnetDevice: BHonBacnetDevice: Alarms() is not instance of  BHonBacnetAlarmDeviceExt");
                    }
                    setAlarms(new BHonBacnetAlarmDeviceExt());
                }
            }catch (Exception e) {
                // A failure is only logged and start-up continues. getAlarmDeviceExt() will then
                // throw a ClassCastException if the alarm extension is still the stock type.
                _myLog.log(Level.SEVERE, "Unable to get Hon Bacnet Alarm device ext\n" + e);
            }
            // started gates the I-Am and network option checks in the health branch of changed().
            started = true;
        }

        // set default ping frequency
        try {
            // avoid setting the default ping frequency every time the station restarts
            BValue prop = ((BBacnetNetwork)getNetwork()).get(PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE);
            // The marker is a dynamic boolean on the network, so every device on the network
            // shares it. The first device to start adds it as false, adjusts its own ping
            // frequency, and sets it to true, so devices started later see true and keep their
            // frequency unchanged.
            if(prop == null) {
                ((BBacnetNetwork)getNetwork()).add(PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE, BBoolean.make(false), 4);
                prop = ((BBacnetNetwork)getNetwork()).get(PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE);
            }
            // The frequency is only changed when it still equals the 5-minute default exactly. For
            // example, 5 minutes becomes 20 seconds, while a user value of 1 minute is kept.
            if (!((BBoolean)prop).getBoolean()) {
                BRelTime pf = getMonitor().getPingFrequency();
                if (pf.equals(BRelTime.makeMinutes(DEFAULT_NIAGARA_PING_FREQUENCY_MIN))) { // Niagara default is 5 minutes
                    getMonitor().setPingFrequency(BRelTime.makeSeconds(DEFAULT_PING_FREQUENCY_SEC)); // change to 20 seconds
                }
                ((BBacnetNetwork)getNetwork()).set(PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE, BBoolean.make(true));
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, "Unable to set default ping frequency\n" + e);
        }

        // This is a one-shot ticket. doPing() cancels it and schedules the next one each time it
        // really pings, which forms a chain at the ping frequency.
        if(getMonitor().getPingEnabled()){
            pingTimer = Clock.schedule(this, getMonitor().getPingFrequency(), ping, null);
        }

        try {
            // Only one options component is added per network, and checkNetworkOptions() reads it
            // later by this same name.
            if (((BBacnetNetwork)getNetwork()).get("hon_Options_Config") == null ){

                ((BBacnetNetwork)getNetwork()).add("hon_Options_Config", new BHonNetworkOptionsConfig(), 4);
            }
        }catch (Exception e) {
            _myLog.log(Level.SEVERE, "Unable to get  options config\n" + e);
        }

        // Resetting the counters gives each start a fresh quota of five logged failures. It also
        // lets the restart check run again after getTimeOfDeviceRestart() has cancelled it for too
        // many read failures.
        COUNT_DATE_TIME_ERROR = 0;
        COUNT_TIME_VALUE_ERROR = 0;
        COUNT_UNABLE_TO_READ_PROPERTY_ERROR = 0;

        // get time of device restart period
        lastRestartTimer = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency() , checkTimeOfDeviceRestart,  null);

        // The base start logic runs last, after the alarm extension, options and timers above are
        // in place.
        super.started();

    }


    /**
     * Called after all descendants have been started.
     */
    @Override
    public void descendantsStarted() {
        // The descendants are started first, so the COV values logged below reflect the fully
        // started subtree.
        super.descendantsStarted();
        if (_myLog.isLoggable(Level.FINER)) _myLog.finer("BHonBacnetDevice: descendantsStarted: " + this.toDebugString() + " COV=" + canAddCov() + " No=" + getMaxCovSubscriptions());

    }

    // Marks the device as started, saves the current enabled flag as the value an import will
    // later restore, and pings once through doPingBacnetDevice(). That path skips the ping
    // frequency check in doPing().
    public void atSteadyState() {
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: atSteadyState:"); }
        started = true;
        deviceEnabled = getEnabled();
        doPingBacnetDevice();
    }

    /**
     * Called when the component is stopped.
     */
    @Override
    public void stopped() throws Exception {
        // notification stopped
        setImportProcess(false);


        // disable trend log mixIn
        disableTrendLogMixin();

        // Each ticket is cancelled and nulled so that a later started() schedules fresh ones and a
        // second stop does not touch stale tickets.
        if(pingTimer != null){
            pingTimer.cancel();
            pingTimer = null;
        }
        if(lastRestartTimer != null){
            lastRestartTimer.cancel();
            lastRestartTimer = null;
        }

        // Cancelling the java.util.Timer ends its thread. putToQueue() may create a new one if
        // components are queued while the station is running.
        synchronized (linkObject) {
            if(logTimer != null) {
                logTimer.cancel();
                logTimer = null;
            }
        }

        super.stopped();
    }


    //endregion


    //region Changed Event handling of property

    /**
     * Called after a property value has changed.
     *
     * @param prop Property that changed
     * @param ctx Context that modified property
     */
    @Override
    public void changed(Property prop, Context ctx) {

        // restart the time of device restart check once the device is up again
        if(isRunning() && !isDown()) {
            // The restart check is rebuilt only on the first change seen after the device was down
            // or not running. readTimeOfDeviceRestart records that state. For example, health goes
            // down, so the next change sets the flag; once the device is up again, the counters
            // are reset, the periodic ticket is replaced and the flag is cleared. This branch runs
            // before the isRunning() return below, so the flag is also set while the component is
            // stopped.
            if (isRunning() && !isDown() && readTimeOfDeviceRestart){
                COUNT_DATE_TIME_ERROR = 0;
                COUNT_TIME_VALUE_ERROR = 0;
                COUNT_UNABLE_TO_READ_PROPERTY_ERROR = 0;
                if(Objects.nonNull(lastRestartTimer)){
                    lastRestartTimer.cancel();
                }
                lastRestartTimer = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency() , checkTimeOfDeviceRestart,  null);
                readTimeOfDeviceRestart = false;
            }
        }else {
            readTimeOfDeviceRestart = true;
        }

        // Everything below only reacts to property changes while the component runs.
        if (!isRunning())  { return; }
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: changed: " + prop.toString()); }

        //health checks and sync
        if (prop.equals(enabled)) {
            if (getEnabled() ){
                doPing();

            } else {
                reachable = false;
            }
        } else if (prop.equals(health)) {
            // Event information is fetched on every health change that does not report the device
            // as down, not just on recovery.
            if (!getHealth().getDown()) {
                doGetEventInfo();
            }
            // I-Am and the network option checks run once per recovery, on the transition from
            // unreachable to reachable. pingFail() and disabling reset reachable to false, which
            // arms this transition again.
            if(!getHealth().inFailure()){
                if(!reachable && started){
                    if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: changed: health is ok"); }
                    sendIAmTelegram();
                    checkNetworkOptions();
                    reachable = true;
                }

            }

        } else {
            // A new frequency replaces the periodic ticket so the restart check follows it at
            // once.
            if (prop.equals(timeOfDeviceRestartFrequency)){
                // reset last restart period timer based on new frequency
                lastRestartTimer.cancel();
                lastRestartTimer = Clock.schedulePeriodically(this, getTimeOfDeviceRestartFrequency() , checkTimeOfDeviceRestart,  null);
            }
        }
    }
    //endregion


    private void schedulesReadFromDevice() {
        // Called at the end of an EDE import so that schedules created by the import pull their
        // current content from the device.
        _myLog.info("BHonBacnetDevice: schedulesReadFromDevice");
        // Nothing is read while the device is not operational.
        if(isOperational()) {
            try {
                BScheduleDeviceExt scheduleDeviceExt = getSchedules();
                Property[] dynProperties = scheduleDeviceExt.getDynamicPropertiesArray();
                // Only the three custom schedule types are read. Other dynamic children, such as
                // schedule exports, are skipped.
                if (dynProperties != null && dynProperties.length > 0) {
                    for (int i = 0; i < dynProperties.length; i++) {
                        if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonBooleanSchedule) {
                            BHonBooleanSchedule weeklySchedule = (BHonBooleanSchedule) scheduleDeviceExt.get(dynProperties[i]);
                            // read schedule from device
                            weeklySchedule.readFromDevice();
                        } else if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonEnumSchedule) {
                            BHonEnumSchedule weeklySchedule = (BHonEnumSchedule) scheduleDeviceExt.get(dynProperties[i]);
                            // read schedule from device
                            weeklySchedule.readFromDevice();
                        } else if (scheduleDeviceExt.get(dynProperties[i]) instanceof BHonNumericSchedule) {
                            BHonNumericSchedule weeklySchedule = (BHonNumericSchedule) scheduleDeviceExt.get(dynProperties[i]);
                            // read schedule from device
                            weeklySchedule.readFromDevice();
                        }
                    }
                }
            } catch (Exception e) {
                // One failing read aborts the rest of the loop, because the try block encloses the
                // whole iteration.
                _myLog.log(Level.SEVERE, "Unable to get  Schedule device ext\n" + e);
            }
        }
    }


    // Runs after a health recovery and after a detected restart or local device id change. The
    // options component decides whether the recipient list is checked and whether event
    // information is fetched again.
    private void checkNetworkOptions() {
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: checkNetworkOptions: registered as a recipient? getEventInformation after reconnect?"); }
        if(Sys.atSteadyState()) {
            // The result is null when started() could not add the options component, and then no
            // check runs.
            BHonNetworkOptionsConfig clOptionsConfig = (BHonNetworkOptionsConfig) ((BBacnetNetwork) getNetwork()).get("hon_Options_Config");
            if (clOptionsConfig != null) {
                if (clOptionsConfig.getCheckRecipentsList()) {
                    getAlarmDeviceExt().checkRecipientsList();
                }

                if (clOptionsConfig.getGetEventInformation()) {
                    getAlarmDeviceExt().getEventInformation();
                }
            }
        }
    }

    // Uploads only from a device that answers right now: the method pings first and gives up
    // silently if the status is not valid afterwards.
    @Override
    public void doUpload(BUploadParameters uploadParams, Context ctx) throws Exception{
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: doUpload: uploadParams = " + uploadParams + "; ctx = " + ctx); }
        BStatus status = this.getStatus();
        // The method returns without uploading when either of the two lowest status bits is set;
        // doPing() and doPingBacnetDevice() use the same mask.
        if((status.getBits() & 3) != 0) {
            return;
        }

        // This ping goes through doPing() and its frequency check, so a device that was valid and
        // pinged recently is not pinged again. Its current status then decides whether the upload
        // runs.
        doPing();
        if(!getStatus().isValid()){
            return;
        }
        // read the supported services before the upload
        getBacnetDeviceObject().readProperty(BBacnetDeviceObject.protocolServicesSupported);

        // The supported services read just above are current when the base upload runs.
        super.doUpload(uploadParams, ctx);

        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: doUpload: EXIT " + this.toDebugString()); }
    }

    // Delegates unchanged; it is declared so that the download action of this class dispatches
    // here.
    @Override
    public void doDownload(BDownloadParameters p, Context cx)throws Exception {
        super.doDownload(p, cx);
    }

    // This cast throws a ClassCastException when the alarm extension is not the custom type, for
    // example if the replacement in started() failed.
    public BHonBacnetAlarmDeviceExt getAlarmDeviceExt(){
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: getAlarmDeviceExt"); }
        return (BHonBacnetAlarmDeviceExt)getAlarms();
    }

    // Runs only while running and at steady state. pingInProgress keeps a nested call on the same
    // path from starting a second ping while one is under way.
    @Override
    public void doPing() {
        if (isRunning() && Sys.atSteadyState()) {
            if (_myLog.isLoggable(Level.FINER)) {
                _myLog.finer("BHonBacnetDevice: doPing() " + this.getName() + "; pingInProgress = " + pingInProgress);
            }

            if (!pingInProgress) {
                BStatus status = this.getStatus();

                // Devices whose status has either of the two lowest bits set are not pinged, and
                // the ticket is not renewed.
                if ((status.getBits() & 3) != 0) {
                    return;
                }
                try {
                    pingInProgress = true;

                    BPingMonitor pingMonitor = getMonitor();

                    if (pingMonitor.getPingEnabled()) {
                        if (isAddressValid()) {
                            boolean pingNow = false;
                            // The frequency in milliseconds is used both to rate-limit pings and
                            // to schedule the next ticket.
                            long freq = pingMonitor.getPingFrequency().getMillis();

                            // A device that is enabled but not valid is pinged on every call
                            // without rate limiting, and lastPingTime is not updated on this
                            // branch. A valid device is pinged only when more than freq has
                            // passed. For example, with freq 20000 and lastPingTime t, a call at
                            // t+15000 is skipped and a call at t+20001 pings and stores t+20001.
                            if (!status.isDisabled() && !status.isValid()) {
                                pingNow = true;
                            } else {
                                long now = Clock.ticks();

                                if ((now - lastPingTime) > freq) {
                                    pingNow = true;
                                    lastPingTime = now;
                                }
                            }

                            // The old ticket is cancelled before the base ping, and a new one is
                            // scheduled for freq from now, so there is at most one pending ping
                            // ticket.
                            if (pingNow) {
                                // stop previous timeout timer
                                if (pingTimer != null) {
                                    pingTimer.cancel();
                                }
                                //Ping the device
                                super.doPing();
                                //schedule next timeout
                                pingTimer = Clock.schedule(this, BRelTime.make(freq), ping, null);
                            }
                        } else {
                            // An invalid address gets a checkAddress() attempt and is reported as
                            // a ping failure with that reason.
                            checkAddress();
                            this.pingFail("Invalid Address");
                        }
                    }
                } catch (Exception e) {
                    // Any exception counts as a failed ping, and the finally block always clears
                    // the in-progress flag.
                    pingFail("");
                    _myLog.log(Level.SEVERE, "Unable to do ping !!\n" + e);
                }finally {
                    pingInProgress = false;
                }
            }
        }
    }

    // An unconditional ping: it has no running, steady-state, ping-enabled or frequency check, and
    // it does not touch the ping ticket. Unlike doPing(), a disabled device or one with either of
    // the two lowest status bits set is reported as a ping failure.
    public void doPingBacnetDevice() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer("BHonBacnetAwsDevice: doPingBacnetDevice()");
        }
        if (!pingInProgress) {
            BStatus status = this.getStatus();
            if (((status.getBits() & 3) != 0) || status.isDisabled()) {
                pingFail("");
                return;
            }

            try {
                pingInProgress = true;
                if (isAddressValid()) {
                    super.doPing();
                } else {
                    checkAddress();
                    this.pingFail("Invalid Address");
                }
            } catch (Exception e) {
                pingFail("");
                _myLog.log(Level.SEVERE, "Unable to do PingBacnetDevice !!\n" + e);
            }finally {
                pingInProgress = false;
            }
        }
    }

    // Delegates unchanged; reachable is only set back to true by the health branch of changed().
    @Override
    public void pingOk() {
        super.pingOk();
    }

    // Clearing reachable before the base failure handling means the health change it causes sees
    // the device as unreachable. The next recovery then triggers I-Am and the network option
    // checks.
    @Override
    public void pingFail(String reason) {
        if(_myLog.isLoggable(Level.FINER)) {_myLog.finer("BHonBacnetDevice: pingFail");}
        reachable = false;
        super.pingFail(reason);
    }

    // The BACnet device object held in the config extension, whose protocolServicesSupported
    // doUpload reads.
    private BBacnetDeviceObject getBacnetDeviceObject() {
        return getConfig().getDeviceObject();
    }

    // Skipped while the device is not operational, so event information is only requested from a
    // device that can answer.
    public void doGetEventInfo(){
        if (_myLog.isLoggable(Level.FINER)) { _myLog.finer("BHonBacnetDevice: doGetEventInfo:"); }
        if(isOperational() ) {
            getAlarmDeviceExt().getEventInformation();
        }
    }

    // The timestamp comes from one of two sources. Without a slot named "proprietary" followed by
    // the TIME_OF_DEVICE_RESTART constant, the value already held on the device object is used,
    // and no request is sent. With that slot present, the raw property is read from the device and
    // decoded below. The result is null when neither source yields a date-time.
    private BBacnetDateTime getTimeOfDeviceRestart() {
        byte[] encoded = null;

        try{
            if(getConfig().getDeviceObject().get("proprietary" + TIME_OF_DEVICE_RESTART) == null ){
                BValue deviceRestartTime = getConfig().getDeviceObject().get("timeOfDeviceRestart");
                if(deviceRestartTime instanceof BBacnetTimeStamp){
                    return ((BBacnetTimeStamp)deviceRestartTime).getDateTime();
                } else {
                    return null;
                }
            } else {
                encoded = ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).
                        getClient().readProperty(getAddress(), getObjectId(), TIME_OF_DEVICE_RESTART);
                if(encoded == null) {
                    _myLog.finer("BHonBacnetDevice "+ getName()+"}: getTimeOfDeviceRestart: encoded = null");
                    return null;
                }
            }
        }catch (Exception ex) {

            // The first five read failures are logged with their try number. From the sixth on,
            // nothing is logged and the periodic restart check is cancelled. started() and a
            // recovery seen by changed() reset the counter and reschedule the check.
            if(COUNT_UNABLE_TO_READ_PROPERTY_ERROR < 5) {
                _myLog.log(Level.SEVERE, "BHonBacnetDevice " + getName() +" : getTimeOfDeviceRestart: Unable to readProperty TIME_OF_DEVICE_RESTART {0} Tries count "+(COUNT_UNABLE_TO_READ_PROPERTY_ERROR + 1), new Object[]{ex});
                COUNT_UNABLE_TO_READ_PROPERTY_ERROR ++;
            }else{
                // cancel timer
                lastRestartTimer.cancel();
            }
            return null;
        }

        // The hex dump of the raw reply is built only at FINEST.
        if (_myLog.isLoggable(Level.FINEST)) {
            _myLog.log(Level.FINEST, getName()+ ": getTimeOfDeviceRestart: encoded {0}:[{1}]", new Object[]{encoded.length, ByteArrayUtil.toHexString(encoded)});
        }

        try{
            // The reply is decoded as a plain date-time first. If that fails, the fallback below
            // decodes it as a time stamp and takes its date-time. These counters limit logging
            // only and never cancel anything.
            BValue value = AsnUtil.fromAsn(encoded, new BBacnetDateTime());
            return (BBacnetDateTime)value;
        }catch (Exception e) {
            if(COUNT_TIME_VALUE_ERROR < 5) {
                _myLog.log(Level.SEVERE, "BHonBacnetDevice " + getName() +" : getTimeOfDeviceRestart: enocoding TIME_OF_DEVICE_RESTART to BBacnetDateTime failed {0}", new Object[]{e});
                COUNT_TIME_VALUE_ERROR ++;
            }
        }

        try {
            // check again type is time stamp
            BValue value = AsnUtil.fromAsn(encoded, new BBacnetTimeStamp());
            return ((BBacnetTimeStamp)value).getDateTime();
        }catch (Exception e) {
            if(COUNT_DATE_TIME_ERROR < 5) {
                _myLog.log(Level.SEVERE, "BHonBacnetDevice " + getName() +" : getTimeOfDeviceRestart: enocoding TIME_OF_DEVICE_RESTART to BBacnetTimeStamp failed {0}", new Object[]{e});
                COUNT_DATE_TIME_ERROR ++;
            }
        }

        // Reached only when both decodings fail.
        return null;
    }

    // lock is static, so restart checks of all devices of this class run one at a time. A device
    // whose status is not valid is not checked at all.
    public void doCheckTimeOfDeviceRestart(){
        synchronized (lock) {
            if (!getStatus().isValid()){
                return;
            }
            boolean checkDone = false;
            BBacnetDateTime timeOfDeviceRestart = getTimeOfDeviceRestart();
            // The first non-null reading after start always counts as a change, because the last
            // value is still null. A device therefore gets one I-Am and one round of network
            // option checks shortly after the station starts.
            if (timeOfDeviceRestart != null
                    && (lastTmeOfDeviceRestart == null || timeOfDeviceRestart.compareTo(lastTmeOfDeviceRestart) != 0)) {
                if (_myLog.isLoggable(Level.FINER)) {
                    _myLog.finer("BHonBacnetDevice " + getName() + "}: doCheckTimeOfDeviceRestart the timeOfDeviceStart was updated: " + timeOfDeviceRestart);
                }
                // The new value is stored before announcing, so the same timestamp does not
                // trigger again on the next run.
                lastTmeOfDeviceRestart = timeOfDeviceRestart;
                sendIAmTelegram();
                checkNetworkOptions();
                checkDone = true;
            }
            //check if the local BACnet device changed
            try {
                // A change of the local device object id also triggers I-Am and the network option
                // checks. checkDone keeps a run that already handled a restart from sending a
                // second I-Am.
                BLocalBacnetDevice localDevice = ((BBacnetNetwork) getNetwork()).getLocalDevice();
                BBacnetObjectIdentifier localDeviceObjectId = localDevice.getObjectId();
                if (lastLocalDeviceObjectId == null
                        || !lastLocalDeviceObjectId.equals(localDeviceObjectId)) {
                    lastLocalDeviceObjectId = localDeviceObjectId;
                    if (!checkDone) {
                        sendIAmTelegram();
                        checkNetworkOptions();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    // Asks the stack's server to send an I-Am for the local device. final keeps subclasses from
    // changing this step, which the restart and recovery paths rely on. A failure is only logged.
    public final void sendIAmTelegram() {
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer("BHonBacnetDevice " + getName() + "} :sendIAmTelegram.");
        }
        try{
            ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getServer().iAm();
        }catch (Exception ex) {
            _myLog.log(Level.SEVERE, "BHonBacnetDevice "+getName()+"} Unable to send IAm telegram  " + ex);
        }
    }

    // First half of the EDE import exchange. It saves the enabled flag, marks the import as
    // running, disables the device and notifies an external import wizard with the local host
    // address, the type "import" and this device's slot path. doFinishImportFromEde() must follow
    // to re-enable the device.
    public void doImportFromEde() {

        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer("BHonBacnetDevice: doImportFromCsv: notify the import wizard");
        }

        // This value overwrites the one saved in atSteadyState(), and it is what the finishing
        // step restores.
        deviceEnabled = getEnabled();

        // disable device
        setImportProcess(true);
        setEnabled(false);

        try {
            // get ip address

            InetAddress localHost = Sys.getLocalHost();

            String hostId = "ip:" + localHost.getHostAddress();

            String slotPathOrd = this.getSlotPathOrd().toString();

            if(_myLog.isLoggable(Level.FINER)) _myLog.finer(getDisplayName(null) + ": slotPathOrd = " + slotPathOrd);

            BHonNotification notify = new BHonNotification();
            notify.add("local", BString.make(hostId));
            notify.add("notifyType", BString.make("import"));
            notify.add("slotPathOrd", BString.make(slotPathOrd));

            // raise is passed true unless the current thread is a ContextThread.
            boolean wait = !(Thread.currentThread() instanceof ContextThread);
            notify.raise(wait);
        }
        catch (Exception ex) {
            // A failed notification is only logged, and the device stays disabled with
            // importProcess true until the finishing action runs.
            _myLog.warning(getDisplayName(null) + ": caught an exception: " + ex);
        }
    }

    // Empties the virtual gateway and the points, alarms, schedules, trend logs and config
    // extensions, each in its own try so one failure does not stop the rest. initDevice is true
    // during the reset and can be read through getInitDevice(). The failures are logged at SEVERE,
    // but only when FINER logging is enabled.
    public void doResetConfig(){
        if (_myLog.isLoggable(Level.FINER)) {
            _myLog.finer("BHonBacnetDevice: doResetConfig: " );
        }

        initDevice = true;

        try {

            //reset virtual
            BBacnetVirtualGateway virtualGateway = getVirtual();
            virtualGateway.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset virtual gateway\n" + e);
            }
        }

        try {

            //reset pointDevice
            BBacnetPointDeviceExt pointDeviceExt = getPoints();
            pointDeviceExt.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset pointDeviceExt\n" + e);
            }
        }

        try {

            //reset alarmDevice
            BBacnetAlarmDeviceExt alarmDeviceExt = getAlarms();
            alarmDeviceExt.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset alarmDeviceExt\n" + e);
            }
        }

        try {

            //reset scheduleDevice
            BScheduleDeviceExt scheduleDeviceExt = getSchedules();

            // remove the schedule exports first
            BHonBacnetScheduleExport[] honScheduleExports = (BHonBacnetScheduleExport[])scheduleDeviceExt.getChildren(BHonBacnetScheduleExport.class);

            // Schedule exports are removed by name first, and then loadSlots() and removeAll()
            // clear the remaining schedule children.
            if(honScheduleExports != null && honScheduleExports.length > 0){
                for(int i = 0; i < honScheduleExports.length; i++){
                    scheduleDeviceExt.remove(honScheduleExports[i].getName());
                }
            }

            scheduleDeviceExt.loadSlots();
            scheduleDeviceExt.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset scheduleDeviceExt\n" + e);
            }
        }

        try {

            //reset history Ext
            BHistoryDeviceExt trendLogs = getTrendLogs();
            trendLogs.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset trendLogs\n" + e);
            }
        }

        try {
            //reset bacnet config
            BBacnetConfigDeviceExt configDeviceExt = getConfig();
            configDeviceExt.removeAll();
        } catch (Exception e) {
            if(_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.SEVERE, "Unable to reset configDeviceExt\n" + e);
            }
        }
        // Every step above catches its own exceptions, so this line always runs and the flag never
        // stays set after a reset.
        initDevice = false;
    }


    // Diagnostic only: logs the offnormal, fault and normal event buffers of the network's event
    // handler and the event summaries. For the offnormal and normal buffers it also looks up each
    // stored UUID in the alarm database.
    public void doDumpBuffers(){
        _myLog.info("BHonBacnetAwsDevice.doDumpBuffers");
        try {
            BEventHandler eventHandler = ((BBacnetStack)((BBacnetNetwork)getNetwork()).getBacnetComm()).getServer().getEventHandler();
            // off normal buffer
            BHashedEventBuffer offNormalBuffer = eventHandler.getToOffnormalBuffer();
            _myLog.info("BHonBacnetDevice.doDumpBuffers: offNormalBuffer = " + offNormalBuffer.toString());
            Property[] dynProperties = offNormalBuffer.getDynamicPropertiesArray();
            for(int i = 0; i < dynProperties.length; i++) {
                // Only dynamic properties of type BUuid are treated as alarm references. A UUID
                // with no record is logged as NOT FOUND.
                if(dynProperties[i].getType().is(BUuid.TYPE)) {
                    BUuid uuid = (BUuid)offNormalBuffer.get(dynProperties[i]);
                    BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
                    AlarmSpaceConnection alarmDb = alarmService.getAlarmDb().getDbConnection(null);
                    BAlarmRecord alarmRecord;
                    try {
                        alarmRecord = alarmDb.getRecord(uuid);
                    } finally {
                        alarmDb.close();
                    }
                    if(alarmRecord != null)
                        _myLog.info(dynProperties[i].toString() + ": "+ uuid.toString() + ": alarmRecord = " +alarmRecord.toString());
                    else
                        _myLog.info(dynProperties[i].toString() + ": "+ uuid.toString() + ": alarmRecord NOT FOUND!!");
                }
            }
            // fault buffer
            BHashedEventBuffer faultBuffer = eventHandler.getToFaultBuffer();
            // The fault buffer is logged only by its toString, and its UUIDs are not looked up.
            _myLog.info("BHonBacnetDevice.doDumpBuffers: faultBuffer = " + faultBuffer.toString());

            // normal buffer
            BHashedEventBuffer normalBuffer = eventHandler.getToNormalBuffer();
            _myLog.info("BHonBacnetDevice.doDumpBuffers: normalBuffer = " + normalBuffer.toString());
            dynProperties = normalBuffer.getDynamicPropertiesArray();
            for(int i = 0; i < dynProperties.length; i++) {
                if(dynProperties[i].getType().is(BUuid.TYPE)) {
                    BUuid uuid = (BUuid)normalBuffer.get(dynProperties[i]);
                    BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
                    AlarmSpaceConnection alarmDb = alarmService.getAlarmDb().getDbConnection(null);
                    BAlarmRecord alarmRecord;
                    try {
                        alarmRecord = alarmDb.getRecord(uuid);
                    } finally {
                        alarmDb.close();
                    }
                    if(alarmRecord != null)
                        _myLog.info(dynProperties[i].toString() + ": "+ uuid.toString() + ": alarmRecord = " +alarmRecord.toString());
                    else
                        _myLog.info(dynProperties[i].toString() + ": "+ uuid.toString() + ": alarmRecord NOT FOUND!!");
                }
            }

            // event summaries
            BComponent component = eventHandler.getEventSummaries();
            _myLog.info("BHonBacnetDevice.doDumpBuffers: component = " + component.toString());
        } catch (Exception e) {
            // Any exception ends the whole dump, so later buffers are not logged.
            _myLog.log(Level.SEVERE, "Unable to getEventSummeries\n" + e);
        }
    }

    // Second half of the EDE import. It clears importProcess and restores the enabled flag saved
    // by doImportFromEde(). If no import ran before, the flag saved in atSteadyState() or the
    // default false is restored instead.
    public void doFinishImportFromEde() {
        try {
            setImportProcess(false);
            setEnabled(deviceEnabled);

            // The upload goes through the upload action, recursively, and only when
            // uploadAfterImport is set and the device is operational again.
            if(getUploadAfterImport() && isOperational()) {
                BUploadParameters uploadParams =  new BUploadParameters();
                uploadParams.setRecursive(true);
                upload(uploadParams);
            }

            // read schedules from device
            schedulesReadFromDevice();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, "Unable to finish EDE Import\n" + e);
        }
    }

    // True only while doResetConfig() runs.
    public boolean getInitDevice() { return initDevice; }

    //region Trend Log operation

    public boolean isDeviceSupportedByClAxEnhancement() {

        // The result is true for a vendor id of -1 or one of the three listed ids, and false for
        // any other id.
        int vendorId = this.getVendorId();
        return vendorId == -1 || vendorId == 17 || vendorId == 36 || vendorId == 89;
    }

    // After the base station start, a timer thread runs a TrendLogTimer every 15 seconds, starting
    // 15 seconds from now. getFromQueue() cancels that timer once the queue runs empty.
    @Override
    public void stationStarted() throws Exception
    {
        super.stationStarted();
        // with one scheduler thread
        logTimer = new Timer();
        logTimer.schedule(new TrendLogTimer(this), 15000,  15000);
    }

    //endregion

    public void doUpdateDisplayName(BDisplayNameUtil displayNameUtil) {
        // All display name logic is delegated to BacnetHelper with this device as the target.
        BacnetHelper.updateDisplayName(displayNameUtil ,this);
    }

    //region Virtual devices

    private BBacnetVirtualObject[] bacnetVirtualObject = null;
    // The cache array and its build time are used by getVirtualObjects().
    private BAbsTime lastVirtualCreation = BAbsTime.now();

    // Returns the virtual objects under the gateway's root component, cached for five seconds less
    // than MIN_CACHE_LIFE. For example, a cache built at time T is dropped at the first call after
    // T + MIN_CACHE_LIFE − 5 s and rebuilt. Callers get a clone, so reordering their array does
    // not change the cache. An empty result is not cached, so the next call loads again.
    public BBacnetVirtualObject[] getVirtualObjects(){
        if(bacnetVirtualObject != null){
            BAbsTime latest = lastVirtualCreation.add(VirtualCacheCallbacks.MIN_CACHE_LIFE)
                    .subtract(BRelTime.makeSeconds(5));
            if(BAbsTime.now().isAfter(latest)){
                bacnetVirtualObject = null;
            }
        }
        if(bacnetVirtualObject != null){
            return bacnetVirtualObject.clone();
        } else {
            BBacnetVirtualGateway gateway = getVirtual();
            gateway.loadSlots();
            BVirtualComponentSpace space = (BVirtualComponentSpace)gateway.getVirtualSpace();
            // Without a virtual space there is nothing to load, and an empty array is returned
            // without caching.
            if(space == null){
                return new BBacnetVirtualObject[0];
            }
            BVirtualComponent virtualComponent = (BVirtualComponent)space.getRootComponent();
            //load ComponentHandlers
            gateway.loadVirtualSlots(virtualComponent);
            bacnetVirtualObject  = (BBacnetVirtualObject[])virtualComponent.getChildren(BBacnetVirtualObject.class);
            if(bacnetVirtualObject.length == 0 ){
                bacnetVirtualObject = null;
                return new BBacnetVirtualObject[0];
            } else {
                lastVirtualCreation = BAbsTime.now();
                return bacnetVirtualObject.clone();
            }
        }
    }
    //endregion

    //region Trend Log Log For Analytics

    // Enables the trend log mixin in the device's component space
    private void enableTrendLogMixIn()
    {
        // Called from started(); stopped() calls the matching disable, so the mixin is on only
        // while this device runs.
        if(LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Started enabling trend log mixin of device %s", this.getDisplayName(null)));
        }

        this.getComponentSpace().enableMixIn(BTrendLogMixIn.TYPE);

        if(LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Completed enabling trend log mixin of device %s", this.getDisplayName(null)));
        }
    }

    // Disables the trend log mixin in the device's component space
    private void disableTrendLogMixin()
    {
        if(LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Started disabling trend log mixin of device %s", this.getDisplayName(null)));
        }

        this.getComponentSpace().disableMixIn(BTrendLogMixIn.TYPE);

        if(LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, String.format("Completed disabling trend log mixin of device %s", this.getDisplayName(null)));
        }
    }

    // Adds a component for the trend log timer to process. queue and logTimer are guarded by
    // linkObject, shared with getFromQueue(). If the station is started and the timer was
    // cancelled, a new one is created. Before station start, items only wait in the queue until
    // stationStarted() creates the timer.
    public  void putToQueue(BComponent component)
    {
        synchronized (linkObject)
        {
            queue.enqueue(component);
            if(LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, String.format("Queue---Total number of items waiting in queue is: %d", queue.size()));
            }
            if(Sys.isStationStarted()) {
                if(logTimer == null) {
                    logTimer = new Timer();
                    logTimer.schedule(new TrendLogTimer(this), 15000, 15000);
                }
            }
            else {
                if(LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, String.format("Station is not yet ready - %s", this.getDisplayName(null)));
                }
            }
        }
    }


    // Takes the next component under the same lock as putToQueue(). When the dequeue yields null
    // and the queue is empty, the timer is cancelled and nulled, so the next putToQueue() creates
    // a fresh one.
    public BComponent getFromQueue()
    {
        BComponent output;
        synchronized (linkObject)
        {
            output = (BComponent)queue.dequeue();
            if(LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, String.format("Dequeue----Total number of items waiting in queue is: %d", queue.size()));
            }

            if( (queue.size() == 0) && (output == null) && (logTimer != null))
            {
                logTimer.cancel();
                logTimer = null;
            }
        }
        return output;
    }

    // The size is read without holding linkObject, so it may already be stale when the caller uses
    // it.
    public int getTotalItemsInQueue() { return queue.size(); }

    private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
    // Lock object guarding queue and logTimer in putToQueue() and getFromQueue().
    private Object linkObject = new Object();
    private Queue queue =new Queue();
    private Timer logTimer = null;

    private static final Logger LOGGER = Logger.getLogger("honBACnetUtilities.TrendLogLink");

    //endregion


    private static final int MIN_APDU = 50;

    // Shared by all instances of this class and public, so other classes can log under the same
    // name.
    public static final Logger _myLog = Logger.getLogger("honBACnetUtilities.bacnet");

    // Starts as false, so the first healthy health change after start announces the station with
    // I-Am.
    private boolean reachable;
    // Set in started() and atSteadyState() once the station is at steady state. Until then the
    // recovery branch of changed() does nothing.
    private boolean started = false;
    private boolean initDevice = false;
    // Clock ticks in milliseconds of the last rate-limited ping in doPing(). It starts at 0, so
    // the first check on a valid device pings.
    private long lastPingTime = 0;
    private Clock.Ticket pingTimer = null;
    private Clock.Ticket lastRestartTimer = null;
    private BBacnetObjectIdentifier lastLocalDeviceObjectId = null;
    // Shared by doPing() and doPingBacnetDevice() so neither starts while the other is inside its
    // ping.
    private boolean pingInProgress = false;
    // Enabled flag to restore after an EDE import, written by atSteadyState() and
    // doImportFromEde().
    private boolean deviceEnabled = false;
    // Last restart timestamp seen by doCheckTimeOfDeviceRestart(). It starts as null, so the first
    // reading counts as a change.
    private BBacnetDateTime lastTmeOfDeviceRestart = null;

    // Property identifier read directly from the device, and also the suffix of the slot name that
    // selects that direct read in getTimeOfDeviceRestart().
    private static final int TIME_OF_DEVICE_RESTART = 524; //0x020C
    // Each counter caps one kind of failure message at five. Only the read-failure counter also
    // cancels the restart check.
    private int COUNT_UNABLE_TO_READ_PROPERTY_ERROR;
    private int COUNT_TIME_VALUE_ERROR;
    private int COUNT_DATE_TIME_ERROR;
    // Set while the device is down or not running, so that the next healthy change rebuilds the
    // restart check.
    private boolean readTimeOfDeviceRestart = false;

    // guards the time of device restart check
    public static final Object lock = new Object();


    // Name of the network-level marker that makes the ping frequency adjustment run once per
    // network.
    public static final String PROPERTY_SET_DEFAULT_PING_FREQUENCY_DONE = "setDefaultPingFrequencyDone";
    // 20 seconds replaces the 5-minute value of DEFAULT_NIAGARA_PING_FREQUENCY_MIN, but only when
    // that exact value is still set.
    public static final int DEFAULT_PING_FREQUENCY_SEC = 20;
    public static final int DEFAULT_NIAGARA_PING_FREQUENCY_MIN = 5;
}
