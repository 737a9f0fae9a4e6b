/*
 * Exposes station operations as static RPC endpoints that clients reach over the box and web
 * transports, returning strings, booleans or JSON. Most endpoints run their work inside
 * AccessController.doPrivileged, log any failure at FINER and fall back to an empty JSON array or
 * object, so a client gets "[]" or "{}" rather than an error. Admin rights are tested through
 * PrivilegesUtil.isAdminRWIAvailable before license scans, capacity reads, criteria saves,
 * deletions and backups. Finding, deleting and backing up points are handed to job objects whose
 * submit result is returned as text. Criteria, summaries and license facts come from the Easy
 * Database Manager service, XML helpers and license utilities.
 */
package com.honeywell.point.data.manager.core;

import com.honeywell.point.data.manager.jobs.BBackupStationJob;
import com.honeywell.point.data.manager.jobs.BPointDeleteJob;
import com.honeywell.point.data.manager.jobs.BPointFindJob;
import com.honeywell.point.data.manager.jobs.BSecurePointDeleteJob;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.LicenseScanner;
import com.honeywell.point.data.manager.util.LicenseUtil;
import com.honeywell.point.data.manager.util.PrivilegesUtil;
import com.honeywell.point.data.manager.util.UnwantedUnusedPointsXMLParser;
import com.honeywell.point.data.manager.xml.XmlUtil;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds no instance state: every endpoint is static and the only shared member is the logger, so
 * the endpoints may be called in any order and independently of one another.
 */
@NiagaraType
public class BPointDataManagerRpc extends BObject {

public Type getType() {
return TYPE;
}

/**
 * Registered type for this class; getType returns it so the framework can identify and dispatch
 * RPC calls to this class.
 */
public static final Type TYPE = Sys.loadType(BPointDataManagerRpc.class);

/**
 * Every diagnostic in this class is written at FINER or FINEST, so the logger must be set to that
 * level for failures here to appear at all.
 */
private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

/**
 * Returns the license scan for the ord in the map as a JSON array string. The map must carry a
 * nodeOrd entry; its toString runs before the try block, so a missing key is not caught by the
 * handler below.
 */
@NiagaraRpc(
        permissions = "unrestricted",
        transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
        )
public static String findLicenseDetails(Map<String, Object> map, Context cx) {
    return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
    JSONArray output = null;
    String inputOrd = map.get("nodeOrd").toString();
    try {
        // Without admin rights output stays null and the caller receives "[]", not an error.
        if (PrivilegesUtil.isAdminRWIAvailable(cx)) {
            output = getLicenseJsonArray(cx, inputOrd);
        }
        else {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "No Admin privilege available to view PointDatabaseManagerService");
            }
        }
    }
    catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unexpected error while updating point value", exp);
        }
    }
    // Any path that left output null, whether a privilege denial or a caught exception, collapses
    // to the text of an empty JSON array.
    return output == null?new JSONArray().toString(): output.toString();
    });

}

/**
 * Builds a LicenseScanner bound to the given ord and returns its scan for the caller's context;
 * returns null when the ord is null, which findLicenseDetails then turns into "[]".
 */
private static JSONArray getLicenseJsonArray(Context cx, String inputOrd) {
    JSONArray output = null;
    if(inputOrd != null){
    LicenseScanner licenseScannerObj = new LicenseScanner(inputOrd);
    output = licenseScannerObj.scan(cx);
    }
    else{
        if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Input Ord is null.");
        }
    }

    return output;
}

/**
 * Returns the global capacity figures from a LicenseScanner built with no ord, as a JSON object
 * string; a non-admin caller or any exception yields "{}".
 */
@NiagaraRpc(
        permissions = "unrestricted",
        transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
        )
public static String findGlobalCapacityDetails(Context cx) {
    return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
    JSONObject output = null;
    try {
        if (PrivilegesUtil.isAdminRWIAvailable(cx)) {
            LicenseScanner licenseScannerObj = new LicenseScanner();
            output = licenseScannerObj.getGlobalCapacityDetails();
        }
        else {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "No Admin privilege available to view PointDatabaseManagerService");
            }
        }
    }
    catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unexpected error while reading global capacity details", exp);
        }
    }
    return output == null?new JSONObject().toString(): output.toString();
    });

}



/**
 * Reads the stored unused-point criteria from the Easy Database Manager service. A missing service
 * is logged apart from other errors, and either case yields "[]".
 */
@NiagaraRpc(
        permissions = "unrestricted",
        transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
        )
public static String getUnusedSearchCriteria(Context cx) {
    return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
    JSONArray output = null;
    try {
        BEasyDatabaseManagerService service = (BEasyDatabaseManagerService)Sys.getService(BEasyDatabaseManagerService.TYPE);
        if(service != null){
            output = service.getUnusedPointsConfig().getUnusedCriteria();
        }
    }
    catch(ServiceNotFoundException snfe){
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unable to find Easy Database Manager Service in the station.",snfe);
        }
    }
    catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unexpected error while finding Easy Database Manager from the station.", exp);
        }
    }
    return output == null?new JSONArray().toString(): output.toString();
    });

}

/**
 * Same flow as getUnusedSearchCriteria, but reads the unwanted-point criteria from the service.
 */
@NiagaraRpc(
        permissions = "unrestricted",
        transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
        )
public static String getUnwantedSearchCriteria(Context cx) {
    return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
    JSONArray output = null;
    try {
        BEasyDatabaseManagerService service = (BEasyDatabaseManagerService)Sys.getService(BEasyDatabaseManagerService.TYPE);
        if(service != null){
            output = service.getUnwantedPointsConfig().getUnwantedCriteria();
        }
    }
    catch(ServiceNotFoundException snfe){
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unable to find Easy Database Manager Service in the station.",snfe);
        }
    }
    catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unexpected error while finding Easy Database Manager from the station.", exp);
        }
    }
    return output == null?new JSONArray().toString(): output.toString();
    });

}

/**
 * Saves unused-point criteria from the map through the service. Output starts as false, so the
 * caller receives "false" when the service is absent, the caller lacks admin rights or anything
 * throws; otherwise it receives the text of the save result.
 */
@NiagaraRpc(
        permissions = "unrestricted",
        transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
        )
public static String saveUnusedSearchCriteria(Map<String, Object> map, Context cx) {
    return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
    Boolean output = false;
    try {
        BEasyDatabaseManagerService service = (BEasyDatabaseManagerService)Sys.getService(BEasyDatabaseManagerService.TYPE);
        if(service != null){
            if (PrivilegesUtil.isAdminRWIAvailable(cx)) {
                output = service.getUnusedPointsConfig().saveUnusedCriteria(map);
            }
        }
    }
    catch(ServiceNotFoundException snfe){
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unable to find Easy Database Manager Service in the station.",snfe);
        }
    }
    catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Unexpected error while finding Easy Database Manager from the station.", exp);
        }
    }
    return output.toString();
    });

}

/**
 * Same flow as saveUnusedSearchCriteria, but saves the unwanted-point criteria.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static String saveUnwantedSearchCriteria(Map<String, Object> map, Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
        Boolean output = false;
        try {
            BEasyDatabaseManagerService service = (BEasyDatabaseManagerService)Sys.getService(BEasyDatabaseManagerService.TYPE);
            if(service != null){
                if (PrivilegesUtil.isAdminRWIAvailable(cx)) {
                    output = service.getUnwantedPointsConfig().saveUnwantedCriteria(map);
                }
            }
        }
        catch(ServiceNotFoundException snfe){
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Unable to find Easy Database Manager Service in the station.",snfe);
            }
        }
        catch (Exception exp) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Unexpected error while finding Easy Database Manager from the station.", exp);
            }
        }
        return output.toString();
        });

}

/**
 * Converts the unwanted-criteria XML to JSON through XmlUtil and returns "{}" when the conversion
 * yields null. There is no try block here, so an exception from the conversion reaches the caller.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static String loadUnwantedSearchCriteria(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
        JSONObject json = XmlUtil.convertXmlToJson();
        return Objects.isNull(json)?new JSONObject().toString(): json.toString();
        });

}

/**
 * Starts a delete job and returns its submit result as text, or null when the caller lacks admin
 * rights, the privilege check throws, or no service is returned. Unlike most endpoints here, it
 * does not run inside doPrivileged.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static String deleteSelectedItems(Map<String, Object> map, Context context) {
        if (LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "Started deleting all selected items.");
        }
        try {
        //Checking if logged in user is admin.
        if (!PrivilegesUtil.isAdminRWIAvailable(context)) {
            return null;
        }
        }catch (Exception ex) {
        if (LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.log(Level.FINEST, "User doesn't have admin privilege." + ex);
        }
        return null;
        }

        BEasyDatabaseManagerService service = (BEasyDatabaseManagerService)Sys.getService(BEasyDatabaseManagerService.TYPE);
        if(service != null){
        // Flags are parsed by case-insensitive comparison with "true": "True" gives true, while
        // "yes" or "1" gives false. Both keys must be present, because toString is called on the
        // map values.
        boolean isMaintainLog = ("true".equalsIgnoreCase(map.get("isMaintainLog").toString()))?true:false;
        boolean isSecurePointAuthenticated = ("true".equalsIgnoreCase(map.get("isSecurePointAuthenticated").toString()))?true:false;
        // An authenticated request deletes one named point through the secure job. Otherwise the
        // plain delete job is built with a null point name.
        if(isSecurePointAuthenticated){
            String pointTobeDeleted = map.get("pointTobeDeleted").toString();
            BSecurePointDeleteJob securedeleteJob = new BSecurePointDeleteJob(service,isMaintainLog,isSecurePointAuthenticated,pointTobeDeleted);
            return securedeleteJob.submit(context).toString();          //submitting the job.
        }else{
            BPointDeleteJob deleteJob = new BPointDeleteJob(service,isMaintainLog,isSecurePointAuthenticated,null);
            return deleteJob.submit(context).toString();            //submitting the job.
        }
        }
        return null;

}

/**
 * Submits a find job for the ord and label list in the map and returns its submit result as text.
 * The labels value is cast without a check: a value that is not a List fails here with
 * ClassCastException, and the element types are never verified.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box),@Transport(type = TransportType.web) }
)
public static String findAllItems(Map<String, Object> map, Context cx) {

        String inputOrd = map.get("nodeOrd").toString();
        List<String> labels = (List<String>)map.get("labels");

        BPointFindJob findJob = new BPointFindJob(inputOrd,labels);
        return findJob.submit(cx).toString();          //Trigger the job

}

/**
 * Parses the deletion summary through UnwantedUnusedPointsXMLParser and returns it as a JSON array
 * string, or "[]" when parsing throws or yields null.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static String getDeletePointsSummary(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
        JSONArray output = null;
        try {
        UnwantedUnusedPointsXMLParser UnwantedUnusedPointsXMLParserObj = new UnwantedUnusedPointsXMLParser();
        output = UnwantedUnusedPointsXMLParserObj.pointsDeletionSummary();
        }
        catch (Exception exp) {
        if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unexpected error while parsing XML", exp);
        }
        }
        return output == null?new JSONArray().toString(): output.toString();
        });

}

/**
 * Submits a station backup job for an admin caller and returns its submit result as text; a
 * non-admin caller gets null. The privilege check sits outside any try block, so an exception it
 * throws reaches the caller.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static String stationBackup(Map<String, Object> map, Context cx) {
        //Checking if logged in user is admin.
        if (!PrivilegesUtil.isAdminRWIAvailable(cx)) {
            return null;
        }
        BBackupStationJob backupJob = new BBackupStationJob();
        return backupJob.submit(cx).toString();          //Trigger the job

}

/**
 * Reports true only when the license check returns normally. FeatureNotLicensedException gives
 * false, while any other exception is not caught here.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static boolean checkFeatureLicense(Context cx) {
        // The privileged action yields a Boolean, and the cast unboxes it to the primitive return
        // type.
        return (boolean)AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
        boolean isFeatureAvailable = false;
        try{
        LicenseUtil.checkPointDatabaseManagerLicenseFeature();
        isFeatureAvailable = true;
        }catch(FeatureNotLicensedException fe){
        isFeatureAvailable = false;
        if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Invalid License", fe);
        }
        }
        return isFeatureAvailable;
        });

}

/**
 * Returns whether the station is connected to an edge controller.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)
public static boolean checkEdgeController(Context cx) {

        return (boolean)AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
        // Starts as true, so when the helper throws, the caller is still told true, not false.
        boolean isEdgeController = true;
        try{
        isEdgeController = LicenseUtil.isConnectedToEdgeController();
        }catch(Exception ex){
        if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Error in Checking Supervisor", ex);
        }
        }
        return isEdgeController;
        });

}

/**
 * Unlike the string endpoints, returns a JSONObject with the brand colour under colorCode and a
 * Workbench flag under isWb.
 */
@NiagaraRpc(
permissions = "unrestricted",
transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) }
)

public static JSONObject getBrandColorCode(Context cx) {

        return AccessController.doPrivileged((PrivilegedAction<JSONObject>) () -> {
            String clrCode = null;
            JSONObject jsonObject = new JSONObject(); 
            // Starts as an empty BString so isWb is false unless the facet is read; a throw from
            // the colour lookup skips the facet read entirely.
            BString remoteAddress = BString.make(""); 
            try{
            clrCode = LicenseUtil.getHexColorCode();
            // The cast assumes the remoteAddr facet is a BString. A different type throws
            // ClassCastException into the handler below, leaving the empty default in place.
            remoteAddress = (BString)cx.getFacet("remoteAddr");
            }catch(Exception ex){
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "Error in Getting the color Code for the Brand", ex);
                }
            }
            // clrCode is still null here if the colour lookup threw.
            jsonObject.put("colorCode",clrCode);
            // A loopback remote address means the request came from Workbench on the same host
            jsonObject.put("isWb",remoteAddress != null && remoteAddress.toString().equals("127.0.0.1"));
            return jsonObject;
        });

    }

}
