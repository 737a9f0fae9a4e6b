/*
 * Static helpers for the signal code. They send HTTP errors, build the ORD of the BACnet virtual
 * object that backs a proxied control point, find its ackedTransitions property, and format
 * numbers from a precision facet and a locale. A static map from connection id to locale sits
 * alongside a global fallback locale. That locale state is shared by every connection:
 * setCurrentLocale writes both the map entry and the fallback, and getCurrentLocale reads the map
 * first and then the fallback.
 */
package com.honeywell.signals;

import com.tridium.driver.util.DrUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.servlet.http.HttpServletResponse;

public class SignalUtil {

    /**
     * Fallback for connections with no map entry; setCurrentLocale replaces it with the most
     * recently set locale whenever country or language differ.
     */
    private static Locale currentLocale = new Locale("en", "US");
    /**
     * Per-connection locales keyed by connection id; the map is emptied entirely once it holds
     * more than MAX_MAP_SIZE entries.
     */
    private static Map<String, Locale> connectionLocaleMap = new HashMap<>();

    private SignalUtil() {}
    private static final Logger LOG = Logger.getLogger(SignalRConstants.SIGNALR_LOGGER_NAME);

    public static void manageError(HttpServletResponse response, int errorCode, String errorMessage) {
        try {
            // An IOException from sendError is logged at SEVERE and not rethrown, so callers
            // cannot tell whether the error reached the client.
            response.sendError(errorCode, errorMessage);
        }
        catch (IOException e) {
            LOG.log(Level.SEVERE, "Unexpected error during while sending error code.", e);
        }
    }

    /**
     * Joins the device's slot path to the name of the virtual component inside the device's
     * virtual space.
     */
    private static final String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";

    public static final String ACKED_BITS = "ackedTransitions";

    public static BOrd createBacnetVirtualObjectOrd(BControlPoint presentValuePoint)
    {
        // Prefixes the station scheme, giving station:|<device slot path>/virtual|virtual:/<object
        // name>.
        String virtualObjectOrd = proxyPointToBacnetVirtualObjectOrd(presentValuePoint);
        if (virtualObjectOrd == null)
        { return null; }
        return (BOrd.make("station:|" + virtualObjectOrd));
    }

    /**
     * @param presentValuePoint e.g. BBooleanWritable or any other BControlPoint
     * @return The ORD of the BACnet virtual object which is associated with this point
     */
    private static String proxyPointToBacnetVirtualObjectOrd(BControlPoint presentValuePoint)
    {
        // without a proxy extension there is no ORD
        BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)presentValuePoint.getProxyExt();
        // A point with no proxy extension gives null here instead of an ORD string.
        if (bacnetProxyExt == null)
        { return null; }

        // note slots are lazily populated (idiom)
        bacnetProxyExt.loadSlots();

        // The name has the form <object type tag>_<instance number>, for example analogInput_7, or
        // unknown when the identifier holds no value.
        String virtualComponentName = objectIdToVirtualComponentName(bacnetProxyExt.getObjectId());

        // Walks up from the point to its nearest BDevice ancestor, whose slot path anchors the
        // virtual ORD.
        BDevice device = (BDevice)DrUtil.getParent(presentValuePoint,BDevice.TYPE) ;

        return device.getSlotPathOrd().toString() + VIRTUAL_ORD_MIDDLE_BIT + virtualComponentName;
    }

    /**
     * @param objectId a BacnetObjectIdentifer
     * @return the object name of the BacnetVitual object which corresponds to this object
     */
    private static String objectIdToVirtualComponentName(BBacnetObjectIdentifier objectId)
    {
        // Default returned when the identifier is not a value, so callers always get a non-null
        // name.
        String virtCompName = "unknown";
        if (objectId.isValue())
        {
            int bacnetObjectInstanceNum = objectId.getInstanceNumber();
            int bacnetObjectTypeNum = objectId.getObjectType();
            String nameOfObjectType = BBacnetObjectType.tag(bacnetObjectTypeNum);

            virtCompName = (nameOfObjectType + "_" + bacnetObjectInstanceNum);
        }
        return virtCompName;
    }

    /**
     * @param input A BACnet virtual object
     * @return property "ackedTransitions" or null if not found
     */
    public static BBacnetVirtualProperty getAckedTransitions(BBacnetVirtualObject input)
    {
        // Loads the slots before reading children, because children may not be populated until
        // loaded.
        input.loadSlots();

        BBacnetVirtualProperty[] properties = input.getChildren(BBacnetVirtualProperty.class);
        BBacnetVirtualProperty output = null;

        // Every property is checked without breaking, so with duplicate names the last match wins;
        // with no match the result stays null.
        for (BBacnetVirtualProperty property : properties)
        { if (ACKED_BITS.equals(property.getName())) { output = property; } }

        return output;
    }

    public static String getCountryLocale() {
        // Reads the JVM default locale, not the per-connection locale held in connectionLocaleMap.
        return Locale.getDefault().getCountry();
    }

    public static String replaceLast(String text, String substring, String replacement)
    {
        // Only the last occurrence is replaced: replaceLast("a.b.c", ".", "_") gives "a.b_c". An
        // absent substring returns the input unchanged, and an empty substring matches at the end,
        // so the replacement is appended.
        int index = text.lastIndexOf(substring);
        if (index == -1)
            return text;
        return text.substring(0, index) + replacement
                + text.substring(index+substring.length());
    }


    /**
     * This method will return a precision format
     * @param point the point whose "precision" facet is used
     * @return String: Format
     */
    public static String getPrecisionFormat(BControlPoint point){
        // Fallback pattern, returned when the facets are null, have no precision entry, or reading
        // them throws.
        String format = "0.00";
        String defaultStr="0";
        StringBuilder precisionString = new StringBuilder(defaultStr);
        try {
            BFacets facets = point.getFacets();
            if(facets != null){
                BObject preObject = facets.get("precision");
                if(preObject !=null){
                    // A precision facet that is not a BInteger throws ClassCastException, which is
                    // caught below, and the result stays 0.00.
                    int precisionVal = ((BInteger)preObject).getInt();
                    // Precision 0 gives "0", 1 gives "0.0" and 3 gives "0.000"; a negative
                    // precision also gives "0".
                    format = getFormat(precisionString, precisionVal);
                }
            }
        }catch (Exception ex){
            LOG.log(Level.WARNING,"Unexpected error while creating precision format, 0.00 used",ex);
        }
        return format;
    }

    private static String getFormat(StringBuilder precisionString, int precisionVal) {
        // The first digit brings the decimal point with it and each later one adds a zero, so the
        // pattern has exactly precisionVal decimal places.
        for(int i=0;i<precisionVal;i++){
            if(i==0){
                precisionString.append(".0");
            }else{
                precisionString.append("0");
            }
        }
        return precisionString.toString();
    }

    /**
     * This method will format a BDouble value to given locale and format
     * @param bDouble the value to format
     * @param format the DecimalFormat pattern
     * @param locale the locale for the format symbols
     * @return the formatted value, or the plain value if formatting fails
     */
    public static String formatNumberToLocale(BDouble bDouble, String format, Locale locale){
        // The plain toString value is the result if building the pattern or formatting throws.
        String outVal = bDouble.toString();
        try{
            // Symbols come from the locale, so pattern 0.00 with a German locale formats 3.14159
            // as "3,14", using DecimalFormat's default half-even rounding.
            DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(locale));
            outVal = df.format(bDouble.getDouble());
        }catch (Exception ex){
            if(LOG.isLoggable(Level.WARNING)){
                LOG.log(Level.WARNING,ex.getMessage(), ex);
            }
        }
        return outVal;
    }

    public static Locale getCurrentLocale(String conId) {
        // An unknown id falls back to the global locale, which is whichever locale was set most
        // recently for any connection.
        if (connectionLocaleMap.containsKey(conId)){
            return connectionLocaleMap.get(conId);
        }
        return currentLocale;
    }

    /**
     * Limit checked before each insert; with more than 20 entries the whole map is cleared, not
     * just the oldest entry.
     */
    private static final int MAX_MAP_SIZE = 20;
    /**
     * This method will setup current locale for every connection Id
     * @param connectionId the connection id
     * @param locale the locale of the connection
     */
    public static void setCurrentLocale(String connectionId, Locale locale) {
        // The global fallback changes only when country or language differ, so every call with a
        // new locale also changes what unmapped connections get.
        if (!(currentLocale.getCountry().equals(locale.getCountry())
                        && currentLocale.getLanguage().equals(locale.getLanguage()))) {
            currentLocale = locale;
        }
        // The check runs before the put, so the map can reach 21 entries; at 21 the next put
        // clears it and leaves one entry.
        if (connectionLocaleMap.size() > MAX_MAP_SIZE) {
            connectionLocaleMap.clear();
        }
        connectionLocaleMap.put(connectionId, locale);
    }

    public static void removeUnsubscribedClientLocale(String conId) {
        // Removing an id that is absent has no effect, and the global fallback locale is left
        // unchanged.
        if ( connectionLocaleMap.containsKey(conId) )
            connectionLocaleMap.remove(conId);
    }

}
