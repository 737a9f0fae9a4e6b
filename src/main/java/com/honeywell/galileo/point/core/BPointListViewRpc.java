/*
 * Static RPC entry points, open to any user over both box and web transports, that let the client
 * side of the point list view ask whether the feature is licensed, whether the station is an edge
 * controller, which language and decimal separator to use and which theme is selected. Each method
 * runs its work inside AccessController.doPrivileged so the lookups use this class's own
 * permissions rather than the caller's. Each method turns a failure into a fallback value and logs
 * the cause only at FINER. The methods share no state and may be called in any order.
 */
package com.honeywell.galileo.point.core;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.enums.BThemeEnum;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONObject;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class expose methods to be called from client side using the box or web genre communication.
 */
@NiagaraType
public class BPointListViewRpc extends BObject {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointListViewRpc.class);
    /**
     * Named after the module that holds this class, so the FINER diagnostics below are switched on
     * through that module's logger level.
     */
    private static final Logger LOGGER = Logger.getLogger(Sys.getModuleForClass(BPointListViewRpc.class).getModuleName());

    /**
     * Check the honPointListView feature license available or not.
     *
     * @param cx The session runtime context used to access runtime facilities.
     * @return Whether the license available or not
     */
    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static boolean checkFeatureLicense(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
            boolean isFeatureAvailable = false;
            try {
                // Returns normally when licensed and throws FeatureNotLicensedException when not,
                // so reaching the next line means licensed.
                PointListUtil.checkHonPointListViewFeature();
                isFeatureAvailable = true;
            } catch (FeatureNotLicensedException fe) {
                isFeatureAvailable = false;
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "Invalid License", fe);
                }
            }
            return isFeatureAvailable;
        });
    }

    /**
     * Check whether the station is Connected with Edge controller.
     *
     * @param cx The session runtime context used to access runtime facilities.
     * @return Whether it is Edge controller or Supervisor station
     */
    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static boolean checkEdgeController(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> {
            // Starts as true, so if the lookup throws, the caller is told it is on an edge
            // controller.
            boolean isEdgeController = true;
            try {
                isEdgeController = PointListUtil.isConnectedToEdgeController();
            } catch (Exception ex) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "Error in Checking Supervisor", ex);
                }
            }
            return isEdgeController;
        });
    }


    /**
     * Get the language of the user (or of the station) and the matching decimal separator.
     *
     * @param cx The session runtime context used to access runtime facilities.
     * @return A JSON object with the "lang" and "decimal" entries
     */
    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static JSONObject getLanguage(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<JSONObject>) () -> {
            String language = "";
            // A space is what goes out as the decimal separator when anything throws before the
            // separator is read.
            char decimalSeparator = ' ';
            JSONObject returnObject = new JSONObject();
            try {
                // get country and language specific symbols
                String countryCode = Locale.getDefault().getCountry();
                String sysLang = Sys.getLanguage();
                // Country suffix: empty when the system language equals the country code ignoring
                // case, such as "de" and "DE", or when no country is set; otherwise an underscore
                // plus the country, so "en" with "US" gives "_US".
                String countrySuffix = sysLang.toLowerCase(Locale.ROOT).equals(countryCode.toLowerCase(Locale.ROOT)) ? "" : countryCode.isEmpty() ? "" : "_" + countryCode;
                // The combined text is passed as the language argument, which Locale lowercases,
                // so "en_US" becomes a locale whose language is "en_us".
                Locale locale = new Locale(sysLang + countrySuffix);
                // A user language replaces the system locale. A null context keeps the system
                // locale, and an exception here skips to the catch with language still empty.
                language = cx != null ? cx.getUser().getLanguage() : "";
                if (!"".equals(language)) {
                    locale = new Locale(language);
                }
                decimalSeparator = DecimalFormatSymbols.getInstance("".equals(language) ? new Locale(sysLang, countryCode) : locale).getDecimalSeparator();

                // Example: user language "fr" with country "US" reads back as "fr", which has no
                // separator, so it becomes "fr_US". The system locale "en_us" already has an
                // underscore and is kept.
                language = locale.getLanguage();
                // append the country code when the language carries none
                if ((!language.contains("_") && !language.contains("-"))
                        || language.endsWith("_")) {
                    language = language + countrySuffix;
                }
            } catch (Exception ex) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "Error in getting language", ex);
                }
            }
            // An empty language, after a failure or from the locale, falls back to the raw system
            // language.
            returnObject.put("lang", language.isEmpty() ? Sys.getLanguage() : language);
            returnObject.put("decimal", decimalSeparator);
            return returnObject;
        });
    }

    /**
     * This method help to get the selected theme from service
     *
     * @param cx The session runtime context used to access runtime facilities.
     */
    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static String getSelectedTheme(Context cx) {
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
            // The service may be absent. Light is then sent, which is also the theme
            // enum's default.
            BPointListViewService service;
            try {
                service = (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
            } catch (ServiceNotFoundException e) {
                service = null;
            }
            if (service != null) {
                return service.getGalileoTheme().toString();
            }
            return BThemeEnum.Light.toString();
        });
    }
}
