/*
 * Runs the station service behind offline engineering: it scans a selected project for data
 * points, alarm lists and HD logs, imports the chosen ones, and scans for the project's code page.
 * Actions are queued on the sbcWorker child through post. Each do-method asks SbcFactory for an
 * ISbcImportManager by a type number: 1 in the data-point methods, 2 for alarm lists, 3 for HD
 * logs and 0 for the code page. It then calls scan, create, update, reset or
 * findCodePageAlongWithWords on that manager. Progress is shared through scanning and import state
 * flags on the dataPoints, alarms, hdLogs and codePage containers, which each do-method raises at
 * start and lowers in a finally block. doClearScannedInfo raises the cancel-requested properties
 * here and waits for those state flags to fall.
 */
package com.honeywell.sbc.offline.engineering.services;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.offline.engineering.alarms.BSbcAlarmContainer;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageContainer;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageInformation;
import com.honeywell.sbc.offline.engineering.common.BSbcOfflineEngineeringWorker;
import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcFactory;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringCancelManager;
import com.honeywell.sbc.offline.engineering.enhancements.BCsvFileSettings;
import com.honeywell.sbc.offline.engineering.enhancements.EnhancementsHelper;
import com.honeywell.sbc.offline.engineering.hdlogs.BSbcHDLogsContainer;
import com.honeywell.sbc.offline.engineering.points.BSbcDataPointsContainer;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * A Niagara component that registers as a service through BIService and exposes its settings,
 * cancel flags and filter selections as properties and its operations as actions. Each generated
 * slot below repeats its annotation's flags and default value, so a change to one must be mirrored
 * in the other.
 */
@NiagaraType
@NiagaraProperties({ 
	// The project location; doImportDataPoints hands it, with csvFileSettings, to
	// EnhancementsHelper.loadPointDefinitionCsvFile before the data-point import manager creates
	// anything.
	@NiagaraProperty(name = "inputLocation", type = "BOrd", defaultValue = "BOrd.DEFAULT"),
	@NiagaraProperty(name = "sbcWorker", type = "BSbcOfflineEngineeringWorker", defaultValue = "new BSbcOfflineEngineeringWorker()" , flags = Flags.HIDDEN), 
	@NiagaraProperty(name = "dataPoints", type = "BSbcDataPointsContainer", defaultValue = "BSbcDataPointsContainer.DEFAULT", flags = Flags.HIDDEN),
	@NiagaraProperty(name = "hdLogs", type = "BSbcHDLogsContainer", defaultValue = "BSbcHDLogsContainer.DEFAULT", flags = Flags.HIDDEN),
	@NiagaraProperty(name = "alarms", type = "BSbcAlarmContainer", defaultValue = "BSbcAlarmContainer.DEFAULT", flags = Flags.HIDDEN),
	@NiagaraProperty(name = "codePage", type = "BCodePageContainer", defaultValue = "new BCodePageContainer()", flags = Flags.HIDDEN),
	@NiagaraProperty(name = "isScanCancelled", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN), 
	@NiagaraProperty(name = "isImportCancelled", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "dataPointsScanCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "dataPointsImportCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "alarmListScanCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "alarmListImportCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "hdLogsScanCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "hdLogsImportCancelRequested", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedDefaultMediaTypes", type = "String", defaultValue = "1,2", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedDefaultFilterText", type = "String", defaultValue = "A.,S.,IO.", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedMediaTypes", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedFilterText", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "isDefaultFilter", type = "boolean", defaultValue = "true", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedDefaultFilterTags", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "selectedFilterTags", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.HIDDEN),
	@NiagaraProperty(name = "csvFileSettings", type = "BCsvFileSettings", defaultValue = "new BCsvFileSettings()", flags = Flags.HIDDEN)
})
@NiagaraActions({ 
	// Each action name maps to a do-method below with the same parameter and return type; for
	// example clearScannedInfo takes a BInteger defaulting to 1 and returns the BBoolean from
	// doClearScannedInfo.
	@NiagaraAction(name = "scanDataPoints", flags = Flags.HIDDEN | Flags.ASYNC), 
	@NiagaraAction(name = "importDataPoints", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "scanHDLogs", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "importHDLogs", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "scanAlarms", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "importAlarms", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "scanExistDevices", flags = Flags.HIDDEN, returnType = "BBoolean"),
    @NiagaraAction(name = "updateDataPointsInformation", parameterType = "component:Component", defaultValue = "new BComponent()", flags = Flags.HIDDEN | Flags.ASYNC),
    @NiagaraAction(name = "updateAlarmListInformation", parameterType = "component:Component", defaultValue = "new BComponent()", returnType = "status:Boolean", flags = Flags.HIDDEN),
    @NiagaraAction(name = "updateHDLogInformation", parameterType = "component:Component", defaultValue = "new BComponent()", returnType = "status:Boolean", flags = Flags.HIDDEN),
	@NiagaraAction(name = "resetDataPointsSelection", flags = Flags.HIDDEN),
	@NiagaraAction(name = "clearScannedInfo", parameterType = "value:Integer", defaultValue = "BInteger.make(1)", returnType = "status:Boolean", flags = Flags.HIDDEN),
	@NiagaraAction(name = "createEncodings", flags = Flags.HIDDEN),
	@NiagaraAction(name = "scanCodePage", parameterType = "component:Component", defaultValue = "new BComponent()", flags = Flags.HIDDEN | Flags.ASYNC),
	
})
public class BSbcOfflineEngineeringService extends BComponent  implements BIService {

	/**
     * Slot for the {@code inputLocation} property.
     */
    public static final Property inputLocation = newProperty(0, BOrd.DEFAULT, null);

    /**
     * Get the {@code inputLocation} property.
     */
    public BOrd getInputLocation() {
        return (BOrd) get(inputLocation);
    }

    /**
     * Set the {@code inputLocation} property.
     */
    public void setInputLocation(BOrd v) {
        set(inputLocation, v, null);
    }

    /* Our worker for offline engineering */
    public static final Property sbcWorker = newProperty(Flags.HIDDEN, new BSbcOfflineEngineeringWorker(), null);

    // The worker that post hands every Invocation to, so replacing it through the setter changes
    // which queue later posted actions run on.
    public BSbcOfflineEngineeringWorker getSbcWorker() {
        return (BSbcOfflineEngineeringWorker) get(sbcWorker);
    }

    public void setSbcWorker(BSbcOfflineEngineeringWorker v) {
        set(sbcWorker, v, null);
    }

    // Holds the data-point scanning, import and configure flags and the scanned, selected and
    // completed counters that the scan and import methods set, isScanInProgress and
    // isImportInProgress read, and resetConfigurations zeroes.
    public static final Property dataPoints = newProperty(Flags.HIDDEN, BSbcDataPointsContainer.DEFAULT, null);

    public BSbcDataPointsContainer getDataPoints() {
        return (BSbcDataPointsContainer) get(dataPoints);
    }

    public void setDataPoints(BSbcDataPointsContainer v) {
        set(dataPoints, v, null);
    }

    // Holds the HD log scanning and import flags and counters, used the same way as the data-point
    // container.
    public static final Property hdLogs = newProperty(Flags.HIDDEN, BSbcHDLogsContainer.DEFAULT, null);

    public BSbcHDLogsContainer getHdLogs() {
        return (BSbcHDLogsContainer) get(hdLogs);
    }

    public void setHdLogs(BSbcHDLogsContainer v) {
        set(hdLogs, v, null);
    }

    // Holds the alarm list scanning and import flags and counters, used the same way as the
    // data-point container.
    public static final Property alarms = newProperty(Flags.HIDDEN, BSbcAlarmContainer.DEFAULT, null);

    public BSbcAlarmContainer getAlarms() {
        return (BSbcAlarmContainer) get(alarms);
    }

    public void setAlarms(BSbcAlarmContainer v) {
        set(alarms, v, null);
    }

    // Holds the code-page scanning flag, selected and identified code pages, word lists and the
    // BCodePageInformation children that cleanUpCodePageInformation removes before a type 1 scan.
    public static final Property codePage = newProperty(Flags.HIDDEN, new BCodePageContainer(), null);

    public BCodePageContainer getCodePage() {
        return (BCodePageContainer) get(codePage);
    }

    public void setCodePage(BCodePageContainer v) {
        set(codePage, v, null);
    }

    /**
     * Slot for the {@code isScanCancelled} property.
     */
    public static final Property isScanCancelled = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code isScanCancelled} property.
     */
    public boolean getIsScanCancelled() {
        // Set true by the cancel-scan branch of doClearScannedInfo once every scan has stopped; no
        // method in this class sets it back to false.
        return getBoolean(isScanCancelled);
    }

    /**
     * Set the {@code isScanCancelled} property.
     */
    public void setIsScanCancelled(boolean v) {
        setBoolean(isScanCancelled, v, null);
    }

    /**
     * Slot for the {@code isImportCancelled} property.
     */
    public static final Property isImportCancelled = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code isImportCancelled} property.
     */
    public boolean getIsImportCancelled() {
        // Set true by the cancel-import branch of doClearScannedInfo once every import has
        // stopped; no method in this class sets it back to false.
        return getBoolean(isImportCancelled);
    }

    /**
     * Set the {@code isImportCancelled} property.
     */
    public void setIsImportCancelled(boolean v) {
        setBoolean(isImportCancelled, v, null);
    }
    
  	/**
     * Slot for the {@code dataPointsScanCancelRequested} property.
     */
    public static final Property dataPointsScanCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code dataPointsScanCancelRequested} property.
     */
    public boolean getDataPointsScanCancelRequested() {
        // Raised by the cancel-scan branch of doClearScannedInfo and lowered again only after all
        // three scanning states are false, so it stays true only for the length of that wait.
        return getBoolean(dataPointsScanCancelRequested);
    }

    /**
     * Set the {@code dataPointsScanCancelRequested} property.
     */
    public void setDataPointsScanCancelRequested(boolean v) {
        setBoolean(dataPointsScanCancelRequested, v, null);
    }

    /**
     * Slot for the {@code dataPointsImportCancelRequested} property.
     */
    public static final Property dataPointsImportCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code dataPointsImportCancelRequested} property.
     */
    public boolean getDataPointsImportCancelRequested() {
        // Raised by the cancel-import branch of doClearScannedInfo and lowered again only after
        // all three import states are false.
        return getBoolean(dataPointsImportCancelRequested);
    }

    /**
     * Set the {@code dataPointsImportCancelRequested} property.
     */
    public void setDataPointsImportCancelRequested(boolean v) {
        setBoolean(dataPointsImportCancelRequested, v, null);
    }
    
    /**
     * Slot for the {@code alarmListScanCancelRequested} property.
     */
    public static final Property alarmListScanCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code alarmListScanCancelRequested} property.
     */
    public boolean getAlarmListScanCancelRequested() {
        // Paired with the other scan cancel flags in doClearScannedInfo.
        return getBoolean(alarmListScanCancelRequested);
    }

    /**
     * Set the {@code alarmListScanCancelRequested} property.
     */
    public void setAlarmListScanCancelRequested(boolean v) {
        setBoolean(alarmListScanCancelRequested, v, null);
    }

    /**
     * Slot for the {@code alarmListImportCancelRequested} property.
     */
    public static final Property alarmListImportCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code alarmListImportCancelRequested} property.
     */
    public boolean getAlarmListImportCancelRequested() {
        return getBoolean(alarmListImportCancelRequested);
    }

    /**
     * Set the {@code alarmListImportCancelRequested} property.
     */
    public void setAlarmListImportCancelRequested(boolean v) {
        setBoolean(alarmListImportCancelRequested, v, null);
    }
    
    /**
     * Slot for the {@code hdLogsScanCancelRequested} property.
     */
    public static final Property hdLogsScanCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code hdLogsScanCancelRequested} property.
     */
    public boolean getHdLogsScanCancelRequested() {
        // Cleared at service start by resetConfigurations, alongside the other HD log cancel flag.
        return getBoolean(hdLogsScanCancelRequested);
    }

    /**
     * Set the {@code hdLogsScanCancelRequested} property.
     */
    public void setHdLogsScanCancelRequested(boolean v) {
        setBoolean(hdLogsScanCancelRequested, v, null);
    }

    /**
     * Slot for the {@code hdLogsImportCancelRequested} property.
     */
    public static final Property hdLogsImportCancelRequested = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

    /**
     * Get the {@code hdLogsImportCancelRequested} property.
     */
    public boolean getHdLogsImportCancelRequested() {
        return getBoolean(hdLogsImportCancelRequested);
    }

    /**
     * Set the {@code hdLogsImportCancelRequested} property.
     */
    public void setHdLogsImportCancelRequested(boolean v) {
        setBoolean(hdLogsImportCancelRequested, v, null);
    }
    
    /**
     * Slot for the {@code selectedDefaultMediaTypes} property.
     */
    public static final Property selectedDefaultMediaTypes = newProperty(Flags.READONLY | Flags.HIDDEN, "1,2", null);

    /**
     * Get the {@code selectedDefaultMediaTypes} property.
     */
    public String getSelectedDefaultMediaTypes() {
        // The default selections hold comma-separated lists; this class only stores these strings
        // and never parses them.
        return getString(selectedDefaultMediaTypes);
    }

    /**
     * Set the {@code selectedDefaultMediaTypes} property.
     */
    public void setSelectedDefaultMediaTypes(String v) {
        setString(selectedDefaultMediaTypes, v, null);
    }

    /**
     * Slot for the {@code selectedDefaultFilterText} property.
     */
    public static final Property selectedDefaultFilterText = newProperty(Flags.READONLY | Flags.HIDDEN, "A.,S.,IO.", null);

    /**
     * Get the {@code selectedDefaultFilterText} property.
     */
    public String getSelectedDefaultFilterText() {
        return getString(selectedDefaultFilterText);
    }

    /**
     * Set the {@code selectedDefaultFilterText} property.
     */
    public void setSelectedDefaultFilterText(String v) {
        setString(selectedDefaultFilterText, v, null);
    }

    /**
     * Slot for the {@code selectedMediaTypes} property.
     */
    public static final Property selectedMediaTypes = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);

    /**
     * Get the {@code selectedMediaTypes} property.
     */
    public String getSelectedMediaTypes() {
        return getString(selectedMediaTypes);
    }

    /**
     * Set the {@code selectedMediaTypes} property.
     */
    public void setSelectedMediaTypes(String v) {
        setString(selectedMediaTypes, v, null);
    }

    /**
     * Slot for the {@code selectedFilterText} property.
     */
    public static final Property selectedFilterText = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);

    /**
     * Get the {@code selectedFilterText} property.
     */
    public String getSelectedFilterText() {
        return getString(selectedFilterText);
    }

    /**
     * Set the {@code selectedFilterText} property.
     */
    public void setSelectedFilterText(String v) {
        setString(selectedFilterText, v, null);
    }

    /**
     * Slot for the {@code isDefaultFilter} property.
     */
    public static final Property isDefaultFilter = newProperty(Flags.READONLY | Flags.HIDDEN, true, null);

    /**
     * Get the {@code isDefaultFilter} property.
     */
    public boolean getIsDefaultFilter() {
        // Defaults to true; this class stores the flag but no method here reads it.
        return getBoolean(isDefaultFilter);
    }

    /**
     * Set the {@code isDefaultFilter} property.
     */
    public void setIsDefaultFilter(boolean v) {
        setBoolean(isDefaultFilter, v, null);
    }

    /**
     * Slot for the {@code selectedDefaultFilterTags} property.
     */
    public static final Property selectedDefaultFilterTags = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);

    /**
     * Get the {@code selectedDefaultFilterTags} property.
     */
    public String getSelectedDefaultFilterTags() {
        return getString(selectedDefaultFilterTags);
    }

    /**
     * Set the {@code selectedDefaultFilterTags} property.
     */
    public void setSelectedDefaultFilterTags(String v) {
        setString(selectedDefaultFilterTags, v, null);
    }

    /**
     * Slot for the {@code selectedFilterTags} property.
     */
    public static final Property selectedFilterTags = newProperty(Flags.READONLY | Flags.HIDDEN, "", null);

    /**
     * Get the {@code selectedFilterTags} property.
     */
    public String getSelectedFilterTags() {
        return getString(selectedFilterTags);
    }

    /**
     * Set the {@code selectedFilterTags} property.
     */
    public void setSelectedFilterTags(String v) {
        setString(selectedFilterTags, v, null);
    }
    
    /**
     * Slot for the {@code csvFileSettings} property.
     */
    public static final Property csvFileSettings = newProperty(Flags.HIDDEN, new BCsvFileSettings(), null);

    /**
     * Get the {@code csvFileSettings} property.
     */
    public BCsvFileSettings getCsvFileSettings(){
    	// Parsing settings for the point definition CSV, read only in doImportDataPoints.
    	return (BCsvFileSettings) get(csvFileSettings);
    }
    /**
     * Set the {@code csvFileSettings} property.
     */
    public void setCsvFileSettings(BCsvFileSettings v){
    	set(csvFileSettings, v, null);
    }    
    
    /**
     * Slot for the {@code scanDataPoints} action.
     */
    public static final Action scanDataPoints = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code scanDataPoints} action.
     */
    public void scanDataPoints() {
        invoke(scanDataPoints, null, null);
    }

    /**
     * Slot for the {@code importDataPoints} action.
     */
    public static final Action importDataPoints = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code importDataPoints} action.
     */
    public void importDataPoints() {
        invoke(importDataPoints, null, null);
    }
    
    /**
     * Slot for the {@code scanHDLogs} action.
     */
    public static final Action scanHDLogs = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code scanHDLogs} action.
     */
    public void scanHDLogs() {
        invoke(scanHDLogs, null, null);
    }
    
    /**
     * Slot for the {@code importHDLogs} action.
     */
    public static final Action importHDLogs = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code importHDLogs} action.
     */
    public void importHDLogs() {
        invoke(importHDLogs, null, null);
    }
    
    /**
     * Slot for the {@code scanAlarms} action.
     */
    public static final Action scanAlarms = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code scanAlarms} action.
     */
    public void scanAlarms() {
        invoke(scanAlarms, null, null);
    }
    
    /**
     * Slot for the {@code importAlarms} action.
     */
    public static final Action importAlarms = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    /**
     * Invoke the {@code importAlarms} action.
     */
    public void importAlarms() {
        invoke(importAlarms, null, null);
    }
    
    /**
     * Slot for the {@code scanExistDevices} action.
     */
    public static final Action scanExistDevices = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code scanExistDevices} action.
     */
    public BBoolean scanExistDevices() {
        // Returns the BBoolean computed by doScanExistDevices, which is FALSE both when no device
        // exists and when the query fails.
        return (BBoolean) invoke(scanExistDevices, null, null);
    }    

    /**
     * Slot for the {@code updateDataPointsInformation} action.
     */
    public static final Action updateDataPointsInformation = newAction(Flags.HIDDEN | Flags.ASYNC, new BComponent(), null);

    /**
     * Invoke the {@code updateDataPointsInformation} action.
     */
    public void updateDataPointsInformation(BComponent parameter) {
        // The component carries the selection that the data-point manager's update applies;
        // failures in that update are logged and not rethrown.
        invoke(updateDataPointsInformation, parameter, null);
    }
    
    /**
     * Slot for the {@code updateAlarmListInformation} action.
     */
    public static final Action updateAlarmListInformation = newAction(Flags.HIDDEN, new BComponent(), null);

    /**
     * Invoke the {@code updateAlarmListInformation} action.
     */
    public BBoolean updateAlarmListInformation(BComponent parameter) {
        // Returns whatever the alarm list manager's update reports, and its exceptions reach the
        // caller.
        return (BBoolean) invoke(updateAlarmListInformation, parameter, null);
    }
    
    /**
     * Slot for the {@code updateHDLogInformation} action.
     */
    public static final Action updateHDLogInformation = newAction(Flags.HIDDEN, new BComponent(), null);

    /**
     * Invoke the {@code updateHDLogInformation} action.
     */
    public BBoolean updateHDLogInformation(BComponent parameter) {
        return (BBoolean) invoke(updateHDLogInformation, parameter, null);
    }
    
    /**
     * Slot for the {@code resetDataPointsSelection} action.
     */
    public static final Action resetDataPointsSelection = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code resetDataPointsSelection} action.
     */
    public void resetDataPointsSelection() {
        invoke(resetDataPointsSelection, null, null);
    }
    
    /**
     * Slot for the {@code clearScannedInfo} action.
     */
    public static final Action clearScannedInfo = newAction(Flags.HIDDEN, BInteger.make(1), null);

    /**
     * Invoke the {@code clearScannedInfo} action.
     */
    public BBoolean clearScannedInfo(BInteger parameter) {
        // The parameter chooses clear (0), cancel scan (1) or cancel import (2); any other number
        // is logged and ignored, and the result is always false.
        return (BBoolean) invoke(clearScannedInfo, parameter, null);
    }    
        
    /**
     * Slot for the {@code createEncodings} action.
     */
    public static final Action createEncodings = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code createEncodings} action.
     */
    public void createEncodings() {
        invoke(createEncodings, null, null);
    }
    
    /**
     * Slot for the {@code scanCodePage} action.
     */
    public static final Action scanCodePage = newAction(Flags.HIDDEN | Flags.ASYNC, new BComponent(), null);
    
    /**
     * Invoke the {@code scanCodePage} action.
     */
    public void scanCodePage(BComponent component) {
        // The component must hold a "codepage" BString slot and a "type" slot whose string form
        // parses as an int; see doScanCodePage.
        invoke(scanCodePage, component, null);
    }    

    // //////////////////////////////////////////////////////////////
    // Type
    // //////////////////////////////////////////////////////////////

    @Override
	public Type getType() {
        // Returns the type that Sys.loadType registered for this class.
        return TYPE;
    }

    // Declared before serviceTypes, which reads it in its static initializer; if the two were
    // swapped, the array would hold null.
    public static final Type TYPE = Sys.loadType(BSbcOfflineEngineeringService.class);
    // Resolved once per instance at construction and used only to look up the navigation display
    // name.
    private Lexicon lex = getLexicon();

    // //////////////////////////////////////////////////////////////
    // Service
    // //////////////////////////////////////////////////////////////
    private static Type[] serviceTypes = new Type[] { BSbcOfflineEngineeringService.TYPE };

    // Returns a copy so callers cannot alter the shared static array.
    @Override
	public Type[] getServiceTypes() {
        return serviceTypes.clone();
    }

    // On start the encoding files are copied first, then resetConfigurations clears any scanning
    // or import flags and counters left from a previous run. Without that reset, a flag saved as
    // true would block every later scan or import, because the guards in the do-methods skip work
    // while their flag is set.
    @Override
	public void serviceStarted() throws Exception {
		// Initializing the encoding filters while station is up and running
    	SbcCommonFileManager.copyFileEncodings();
    	resetConfigurations();
    }

    @Override
	public void serviceStopped() throws Exception {
    }

    // Each Invocation routed here is queued on the sbcWorker child instead of running on the
    // caller's thread, and no future is returned to the caller.
    @Override
	public IFuture post(Action action, BValue arg, Context cx) {
        getSbcWorker().postAsync(new Invocation(this, action, arg, cx));
        return null;
    }
    
   
	/**
	 * Method implements the Scanning of DataPoints
	 */
    public void doScanDataPoints() {
		// The scanning flag acts as the re-entry guard: a second invocation while a scan runs does
		// nothing.
		if (!getDataPoints().getDataPointsScanningState()) {
			// Raised before any work, so isScanInProgress sees the scan and the clear branch of
			// doClearScannedInfo refuses to clear during it.
			getDataPoints().setDataPointsScanningState(true);
			getDataPoints().setScannedDataPointsCount(0);
			// Any earlier configure state is dropped, since a new scan replaces the previously
			// scanned points.
			getDataPoints().setDataPointsConfigureState(false);
			try {
				// A one-second pause before scanning and another in finally, so each scan keeps
				// its flag raised for at least two seconds.
				Thread.sleep(1000);
				ISbcImportManager manager = SbcFactory.getSbcFactory(this, 1);
				manager.scan();
			} catch (Exception e) {
				OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan data points in selected project"+e.getMessage(), e);
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			} finally {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan data points in selected project in finally"+e.getMessage(), e);
					Thread.currentThread().interrupt();
				}
				// Cleared in finally on every path; the cancel-scan branch of doClearScannedInfo
				// waits for exactly this flag, so skipping it would keep that wait running
				// forever.
				getDataPoints().setDataPointsScanningState(false);
			}
		}
	}

	/**
	 * This method will check if selected project has any devices defined or not.
	 * @return BBoolean will contain true if device exist else false
	 */
	public BBoolean doScanExistDevices() {       
		// Starts as FALSE so that an empty table and a failed query both report that no devices
		// exist.
		BBoolean isDevicesExist = BBoolean.FALSE;
		try {           
			// query all devices in station to know if devices exist or not
			String bql = "bql:select * from sbc:SbcDevice";          
			BITable<BObject> t = (BITable<BObject>) BOrd.make(bql).get(Sys.getStation());
			TableCursor<BObject> c = t.cursor();
			while(c.next()) {
				// Each row is cast to BSbcDevice; a null row is skipped, and the first non-null
				// device ends the loop with TRUE.
				BSbcDevice device = (BSbcDevice) c.get();
				if (!Objects.nonNull(device)) {                                
					continue;                               
				} else {                                
					isDevicesExist = BBoolean.TRUE;                                
					break;                           
				}                        
			}			
		} catch (Exception e) {
			// Query or cast failures are logged, and the method still returns the FALSE set above.
			OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan devices from station"+e.getMessage(), e);
		}
		return isDevicesExist;
	}

	/**
	 * Method implements the Importing of Data Points
	 * @throws Exception if an error occurred
	 */
	public void doImportDataPoints() throws Exception {
		// The import flag guards against re-entry the same way the scanning flag does for scans.
		if (!getDataPoints().getDataPointsImportState()) {
			getDataPoints().setDataPointsImportState(true);
			// Selected and completed counts are zeroed before the manager runs, so progress shown
			// during an import belongs to this run only.
			getDataPoints().setSelectedDataPointsCount(0);
			getDataPoints().setCompletedDataPointsCount(0);
			try {
				Thread.sleep(1000);
				// The point definition CSV is loaded before create runs; a failure here, or in
				// create, propagates out of the action, while finally still lowers the import
				// flag.
				EnhancementsHelper.loadPointDefinitionCsvFile(getInputLocation(), getCsvFileSettings());
				ISbcImportManager manager = SbcFactory.getSbcFactory(this, 1);
				manager.create();
			} finally {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie);
                    Thread.currentThread().interrupt();
				}
				// Lowered on every path; the cancel-import branch of doClearScannedInfo waits for
				// this flag.
				getDataPoints().setDataPointsImportState(false);
			}
		}
	}
	
	/**
	 * Method implements the Scanning of HDLogs
	 */
    public void doScanHDLogs() {
		// Guarded by the HD log scanning flag; only the scanned count is reset here.
		if (!getHdLogs().getHdLogsScanningState()) {
			getHdLogs().setHdLogsScanningState(true);
			getHdLogs().setScannedHDLogsCount(0);
			try {
				Thread.sleep(1000);
				// Type 3, the same factory type used by the HD log import and update methods.
				ISbcImportManager hdLogsManager = SbcFactory.getSbcFactory(this, 3);
				hdLogsManager.scan();
			} catch (Exception e) {
				// The failure is logged without the throwable, so only the message text is
				// recorded.
				OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan HDLogs in selected project"+e.getMessage());
			} finally {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Interrupted Exception happened!" + e.getMessage(), e);
                    Thread.currentThread().interrupt();
				}				
				// Lowered on every path so the cancel-scan wait can end.
				getHdLogs().setHdLogsScanningState(false);
			}
		}
	}
	
	/**
	 * Method implements the Scanning of Alarms
	 */
    public void doScanAlarms() {
		// Guarded by the alarm list scanning flag; only the scanned count is reset before the
		// scan.
		if (!getAlarms().getAlarmListScanningState()) {
			getAlarms().setAlarmListScanningState(true);
			getAlarms().setScannedAlarmListCount(0);
			try {
				Thread.sleep(1000);
				// Type 2, the same factory type used by the alarm list import and update methods.
				ISbcImportManager manager = SbcFactory.getSbcFactory(this, 2);
				manager.scan();
			} catch (Exception e) {
				OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan alarm lists in selected project"+e.getMessage());
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			} finally {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to scan alarm lists in selected project in finally"+e.getMessage());
					Thread.currentThread().interrupt();
				}
				// Lowered on every path so the cancel-scan wait can end.
				getAlarms().setAlarmListScanningState(false);
			}
		}
	}
	
    /**
     * Method implements the Importing of Alarm Lists
     */
	public void doImportAlarms() throws Exception {
		// Unlike the data-point import, no counters are reset before the alarm list import starts.
		if (!getAlarms().getAlarmListImportState()) {
			getAlarms().setAlarmListImportState(true);
			try {
				Thread.sleep(1000);
				ISbcImportManager manager = SbcFactory.getSbcFactory(this, 2);
				// Exceptions from create propagate to the caller, while finally still lowers the
				// import flag.
				manager.create();
			} finally {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie);
                    Thread.currentThread().interrupt();
				}				
				// Lowered on every path so the cancel-import wait can end.
				getAlarms().setAlarmListImportState(false);
			}
		}
	}

	/**
	 * Method implements the Importing of HDLogs
	 */
	public void doImportHDLogs() throws Exception {
		// Guarded by the HD log import flag; as with alarms, no counters are reset first.
		if (!getHdLogs().getHdLogsImportState()) {
			getHdLogs().setHdLogsImportState(true);
			try {
				Thread.sleep(1000);
				ISbcImportManager hdLogManager = SbcFactory.getSbcFactory(this,3);
				// Exceptions from create propagate to the caller, and finally still lowers the
				// import flag.
				hdLogManager.create();	
			} finally {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie);
                    Thread.currentThread().interrupt();
				}
				// Lowered on every path so the cancel-import wait can end.
				getHdLogs().setHdLogsImportState(false);
			}
		}
	}
    
    /**
	 * Method implements updating the selection of Data Points to import
	 * @throws Exception if an error occurred
	 */
    public void doUpdateDataPointsInformation(BComponent component) throws Exception {
		// Failures are logged and swallowed here, unlike the alarm list and HD log update methods,
		// which let exceptions reach the caller.
		try {
			ISbcImportManager manager = SbcFactory.getSbcFactory(this, 1);
			manager.update(component);
		} catch (Exception e) {
			OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to update selected datapoints in service"+e.getMessage());
		}
	}
	
	/**
	 * Method implements updating the selection of Alarm Lists to import
	 * @throws Exception if an error occurred
	 */
	public BBoolean doUpdateAlarmListInformation(BComponent component) throws Exception {
		// Returns the alarm list manager's update result directly, with no catch.
		ISbcImportManager manager = SbcFactory.getSbcFactory(this, 2);
		return manager.update(component);
	}
	
	/**
	 * Method implements updating the selection of HD Logs to import
	 * @throws Exception if an error occurred
	 */
	public BBoolean doUpdateHDLogInformation(BComponent component) throws Exception {
		// Returns the HD log manager's update result directly, with no catch.
		ISbcImportManager hdLogManager = SbcFactory.getSbcFactory(this, 3);
		return hdLogManager.update(component);
	}
	
	/**
	 * Method to reset the Data Points information and enable the fields again in background
	 */
	public void doResetDataPointsSelection() throws Exception {
		
		// Only the data-point flags are checked; alarm list and HD log activity does not block
		// this reset.
		BSbcDataPointsContainer container = getDataPoints();
		// Resetting during an import would change selections the running import still uses, so the
		// method returns without acting.
		if(container.getDataPointsImportState()){
			// Import in progress, no need set any value
			return;
		}
		// Same early return while a data-point scan is running.
		if(container.getDataPointsScanningState()){
			// Scan in progress, no need set any value
			return;
		}
				// Reaches the data-point manager's reset only when neither a data-point scan nor a
				// data-point import is active.
				ISbcImportManager manager = SbcFactory.getSbcFactory(this, 1);
				manager.reset();
	}
  
	/**
	 * Clears the scanned information or cancels a running scan or import.
	 * @param value 0 clears, 1 cancels scanning, 2 cancels importing
	 * @return BBoolean
	 */
	public BBoolean doClearScannedInfo(BInteger value){
		OfflineEngineeringUtil.conditionalLog(Level.INFO, "Started execution of doClearScannedInfo()");
		// The cancel manager is built on this service and used by both the clear branch and the
		// cancel-scan branch.
		SbcOfflineEngineeringCancelManager cancelManager = new SbcOfflineEngineeringCancelManager(this);
		// 0 clears, 1 cancels all scans, 2 cancels all imports; for example
		// clearScannedInfo(BInteger.make(1)) raises the three scan cancel flags, waits until no
		// scanning state is true, then clears the scanned information.
		switch(value.getInt()){
		case 0: // Clear button
			// double check
			if (isScanInProgress() || isImportInProgress()) {
				// Clearing is skipped while any scan or import runs across the three containers,
				// so results still being written are left alone.
				break;
			}
			cancelManager.clearScannedInformation();
			break;
		case 1: // Cancel Scan button
			// All three kinds are asked to stop together, whichever one is running.
			setDataPointsScanCancelRequested(true);
			setAlarmListScanCancelRequested(true);
			setHdLogsScanCancelRequested(true);
			// Here, to wait for scan process to be complete and then to do the clear/reset action
			while (isScanInProgress()) {
				//Empty block to wait for scan process to be complete.
			}
            // This point is reached only after every scanning flag has dropped, and each do-method
            // lowers its flag in finally, so all scans have returned.
            setIsScanCancelled(true);
            // The requests are lowered after the wait so a later scan does not start already
            // marked for cancel.
            setDataPointsScanCancelRequested(false);
            setAlarmListScanCancelRequested(false);
            setHdLogsScanCancelRequested(false);
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Scan...." + " getDataPointsScanningState is:: " + getDataPoints().getDataPointsScanningState());
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Scan...." + " getAlarmListScanningState is:: " + getAlarms().getAlarmListScanningState());
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Scan...." + " getHDLogsScanningState is:: " + getHdLogs().getHdLogsScanningState());
            // Unlike the clear branch, this clears without rechecking import activity.
            cancelManager.clearScannedInformation();
			break;
		case 2: // Cancel Import button
			// All three import kinds are asked to stop together.
			setDataPointsImportCancelRequested(true);
			setAlarmListImportCancelRequested(true);
			setHdLogsImportCancelRequested(true);
			// Here, to wait for import process to be complete and then to do the clear/reset action
			while (isImportInProgress()) {
				//Empty block to wait for import process to be complete.
			}
            // Reached once every import flag has dropped; the scanned information is left in
            // place, unlike the cancel-scan branch.
            setIsImportCancelled(true);
            setDataPointsImportCancelRequested(false);
            setAlarmListImportCancelRequested(false);
            setHdLogsImportCancelRequested(false);
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Import...." + " getDataPointsImportState is:: " + getDataPoints().getDataPointsImportState());
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Import...." + " getAlarmListImportState is:: " + getAlarms().getAlarmListImportState());
            OfflineEngineeringUtil.conditionalLog(Level.INFO, "Cancelling........Import...." + " getHDLogsImportState is:: " + getHdLogs().getHdLogsImportState());
            break;
		default: // Illegal value
			OfflineEngineeringUtil.conditionalLog(Level.INFO, "Get an illegal value"+value.getInt());
			break;
		}
		
		OfflineEngineeringUtil.conditionalLog(Level.INFO, "Completed execution of doClearScannedInfo()");
		
		// Always false, whichever branch ran.
		return BBoolean.make(false);

	}

	// True while any of the three kinds is scanning; the code-page scanning flag is not included.
	private boolean isScanInProgress() {
		return getDataPoints().getDataPointsScanningState() || getAlarms().getAlarmListScanningState()
				|| getHdLogs().getHdLogsScanningState();
	}
	
	// True while any of the three kinds is importing.
	private boolean isImportInProgress() {
		return getDataPoints().getDataPointsImportState() || getAlarms().getAlarmListImportState()
				|| getHdLogs().getHdLogsImportState();
	}

	// Called from serviceStarted; it zeroes every counter and lowers every scanning, import and
	// configure flag on the three containers, together with the six per-kind cancel flags.
	private void resetConfigurations() {
		BSbcDataPointsContainer pointContainer = getDataPoints();
		BSbcAlarmContainer alarmContainer = getAlarms();
		BSbcHDLogsContainer hdLogsContainer = getHdLogs();
		
		pointContainer.setDataPointsConfigureState(false);
		pointContainer.setScannedDataPointsCount(0);
		pointContainer.setDataPointsScanningState(false);
		pointContainer.setSelectedDataPointsCount(0);
		pointContainer.setCompletedDataPointsCount(0);
		pointContainer.setDataPointsImportState(false);

		setDataPointsScanCancelRequested(false);
		setDataPointsImportCancelRequested(false);
		
		alarmContainer.setScannedAlarmListCount(0);
		alarmContainer.setAlarmListScanningState(false);
		alarmContainer.setSelectedAlarmListCount(0);
		alarmContainer.setCompletedAlarmListCount(0);
		alarmContainer.setAlarmListImportState(false);

		setAlarmListScanCancelRequested(false);
		setAlarmListImportCancelRequested(false);
		
		hdLogsContainer.setScannedHDLogsCount(0);
		hdLogsContainer.setHdLogsScanningState(false);
		hdLogsContainer.setSelectedHDLogsCount(0);
		hdLogsContainer.setCompletedHDLogsCount(0);
		hdLogsContainer.setHdLogsImportState(false);

		setHdLogsScanCancelRequested(false);
		setHdLogsImportCancelRequested(false);
	}
  
	// Restores the code-page container to its starting values and removes every
	// BCodePageInformation child; doScanCodePage calls it only for type 1, before raising the
	// scanning flag.
	private void cleanUpCodePageInformation(){
		BCodePageContainer codePageContainer = getCodePage();
		codePageContainer.setCodePageScanningState(false);
		codePageContainer.setIsCodePageAvailable(false);
		codePageContainer.setSelectedCodePage("UTF8");
		codePageContainer.setIdentifiedCodePage("UTF8");
		codePageContainer.setProcessedWords("");
		codePageContainer.setSuggestedWords("");
		// The children are collected into an array first and removed afterward, so the container
		// is not changed while its children are being read.
		BCodePageInformation[] objList = codePageContainer.getChildren(BCodePageInformation.class);
        for (BCodePageInformation information : objList) {
        	codePageContainer.remove(information);	
        }
	}

	/**
	 * Copies the encoding files used by the offline engineering.
	 */
	public void doCreateEncodings() {
		// The same copy that serviceStarted performs, available as an action so it can be repeated
		// while the station runs.
		SbcCommonFileManager.copyFileEncodings();
	}
	
	// Guarded by the code-page scanning flag; a second invocation during a scan is ignored.
	public void doScanCodePage(BComponent component) throws Exception{
		if (!getCodePage().getCodePageScanningState()) {
			// A missing slot or a non-BString value here throws before the scanning flag is
			// raised, so no state is left set.
			BString selectedCodePage = (BString) component.get("codepage");
			// The type comes from the slot's string form, for example a "1" value gives 1; text
			// that is not a number throws NumberFormatException.
			int type = Integer.parseInt(component.get("type").toString());
			// Type 1 wipes the earlier code-page results first; any other type keeps them and
			// passes the type on to the manager.
			if(type==1) {
				cleanUpCodePageInformation();
			}
			getCodePage().setCodePageScanningState(true);
			// The selected code page is written after any cleanup, so it overrides the "UTF8"
			// reset value.
			getCodePage().setSelectedCodePage(selectedCodePage.encodeToString());
			try {
				Thread.sleep(1000);
				ISbcImportManager offlineManager = SbcFactory.getSbcFactory(this, 0);
				// Type 0 is used only here; the int from the component decides what the manager
				// does, and its exceptions propagate after finally lowers the flag.
				offlineManager.findCodePageAlongWithWords(type);
			} finally {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie);
                    Thread.currentThread().interrupt();
				}
				// Lowered on every path so later code-page scans are not blocked.
				getCodePage().setCodePageScanningState(false);
			}
		}
	}
	
	/**
	 * The navigation menu appearance:
	 */
	@Override
	public BIcon getIcon() { return icon; }
	// Loaded from this module's image resource and shared by all instances.
	private static final BIcon icon = BIcon.make("module://sbcOfflineEngineering/ui/images/offline_engineering.png");
	
	@Override
	public String getNavDisplayName(Context cx) {
		// The text comes from the module lexicon under the given key, so localisation is handled
		// there.
		return lex.getText("saia.offline.engineering.service.displayname");
	}
	
	/**
	 * The unique name used for the wizard
	 */
	@Override
	public String getNavName() {
		// A fixed navigation name that does not depend on the component's slot name.
		return "SaiaPG5DataImportWizard";
	}
	

	// Finds a child of the dynamic "devicesNewNames" component whose "deviceNewName" equals
	// deviceNewName and returns its "deviceOldName" string; returns null for null or empty
	// arguments, when that slot is absent or not a component, or when no child matches. The key
	// parameter is checked for null or empty but does not affect the lookup.
	public String getDevicesNameMapInfo(String deviceNewName, String key) {
		// Quick return 
		if (null == deviceNewName || deviceNewName.isEmpty()) {
			return null;
		}
		if (null == key || key.isEmpty()) {
			return null;
		}

		// Read by name because no devicesNewNames property is declared on this type; only a
		// dynamically added slot can match.
		BValue dnm = get("devicesNewNames");
    	if(dnm instanceof BComponent) {
    		BComponent devicesNameMap = (BComponent) dnm;
    		// Children are matched in their slot order and the first match wins, so duplicate new
    		// names resolve to the earliest entry.
    		Optional<BComponent> conflicInfo = Arrays.asList(devicesNameMap.getChildComponents()).stream()
    		.filter(candidate -> 
    			((BString) candidate.get("deviceNewName")).getString().equals(deviceNewName)).findFirst();
    		
    		if(conflicInfo.isPresent()) {
    			BComponent info = conflicInfo.get();
            	BString deviceOldNameInfo = (BString) info.get("deviceOldName");
            	return deviceOldNameInfo.getString();
    		}
    	}
		return null;		
	}

}
