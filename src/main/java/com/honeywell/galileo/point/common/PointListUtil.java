/*
 * Static helpers behind the point list view service: they read license and brand data, resolve the
 * highest saved view id from the Views.xml file, format control point values and descriptions,
 * trigger BACnet polling, write audit and request logs, and work out the locale for web requests.
 * Most methods are independent, but several share static state. currentLocale sets the decimal
 * symbols used by formatNumber, and requestLocaleCache keeps per-request locales between
 * getWebRequestLocale calls. Many methods look up the BPointListViewService through
 * Sys.getService, so they only succeed while that service is running.
 */
package com.honeywell.galileo.point.common;

import com.honeywell.galileo.point.exceptions.ViewDataFormatException;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.sys.Nre;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.file.BIFile;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.AuditEvent;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Has only static members; the private constructor is used once, inside updateLastUsedViewId, to
 * reach the instance method findMaxViewIdWhichIsInUse.
 */
public final class PointListUtil
{

    /**
     * Utility class, only instantiated internally.
     */
    private PointListUtil()
    {

    }

    /**
     * Status strings that callers can pair with a handle through getLog, giving an object such as
     * {"h1":"Failed"}.
     */
    public static final String FAILED = "Failed";
    public static final String SUCCESS = "Success";
    /**
     * Size threshold for requestLocaleCache: once the map holds more than this many entries, the
     * next new entry first empties the whole map.
     */
    private static final int MAX_CACHE_USER = 5;

    /**
     * Maps a key built from user name, request locale and session id to the locale resolved for
     * that key; it is static, so every request in the station shares it.
     */
    private static Map<String, Locale> requestLocaleCache = new HashMap<>();

    /**
     * Logger named after the module that contains BPointListViewService, so every helper here logs
     * under that module's name.
     */
    public static final Logger LOG = Logger.getLogger(Sys.getModuleForClass(BPointListViewService.class).getModuleName());


    public static JSONObject getLog(final String handle, final String status)
    {
        // Builds a single-entry JSON object keyed by the handle, for example getLog("h1", SUCCESS)
        // gives {"h1":"Success"}.
        JSONObject log = new JSONObject();
        log.put(handle, status);
        return log;
    }

    /**
     * this method gets currentLocale of service
     * @return
     */
    public static Locale getCurrentLocale()
    {
        // Returns the one static locale shared by all callers; formatNumber uses it to choose
        // decimal and grouping symbols.
        return currentLocale;
    }

    /**The variable represents the locale of the view but default set to en-US*/
    private static Locale currentLocale = new Locale("en", "US");

    /**
     * The method sets the currentLocale of the
     * Point List View Service.
     * @param locale the new locale to set.
     */
    public static void setCurrentLocale(Locale locale)
    {
        // Replaces the shared locale for every later caller, with no per-request scope; numbers
        // formatted afterwards use the new symbols.
        currentLocale = locale;
    }


    /**
     * The method fetches brand Id from license file.
     * @return a string representing brand id.
     */
    public static String getBrandFromLicenseFile()
    {
        // Reads the "brandId" property of the brand feature in the station license; both
        // checkHonPointListViewFeature and getColumnsBasedOnBrand branch on this value.
        LicenseManager lm = Sys.getLicenseManager();
        Feature brandFeature = lm.getFeature("Tridium", "brand");
        return brandFeature.get("brandId");
    }

    /**
     * The method returns a string value of array containing additional column name.
     * @return
     */
    public static String getColumnsBasedOnBrand()
    {
        // Builds the extra column names as one comma-joined string, not as separate array entries.
        String brand = getBrandFromLicenseFile();
        String additionalColumns = "";

        // Only this brand id adds the dataFormat column; every other brand starts with an empty
        // string.
        if ("SBC".equalsIgnoreCase(brand))
        {
            additionalColumns = "dataFormat";
        }

        if (PointListUtil.displayDescription())
        {
            // Appends description with a comma only when a column is already present, so the
            // result is "description" or "dataFormat,description".
            additionalColumns = additionalColumns.isEmpty() ? "description" : additionalColumns.concat(",description");
        }

        // The array always has exactly one element, so with neither column the result is [""]
        // rather than [].
        return new JSONArray().put(additionalColumns).toString();
    }

    /***
     * The method adds the pointList to the Set.
     * @param controlPoint
     * @param set
     */
    public static void addControlPointToSet(BControlPoint controlPoint,
                                            Set<BControlPoint> set)
    {
        // Null points are ignored, and points whose type comes from the kitControl module are
        // filtered out by isExpectedModule before they reach the set.
        if (controlPoint != null)
        {
            if (isExpectedModule(controlPoint))
            {
                set.add(controlPoint);
            }
        }
    }


    /**
     * The method sets current view Id which is in use
     * in the platform.
     * @param service
     */
    public static void updateLastUsedViewId(BPointListViewService service)
    {
        // An instance is needed only because findMaxViewIdWhichIsInUse is an instance method.
        PointListUtil objUtil = new PointListUtil();

        //  read the saved views xml file
        try
        {
            // Resolves the views file relative to the service. A missing file ends in
            // UnresolvedException, and a non-file target ends in ClassCastException.
            BIFile file = (BIFile) (BOrd.make("file:^resources/Views/Views.xml")).resolve(service).get();
            int currentViewId = objUtil.findMaxViewIdWhichIsInUse(file);
            service.setCurrentViewId(currentViewId);
        }
        catch (UnresolvedException | ClassCastException e)
        {
            // -1 marks "no saved views", the same value findMaxViewIdWhichIsInUse returns when the
            // file cannot be parsed.
            service.setCurrentViewId(-1);
            LOG.log(Level.FINER, "Favorite view(s) are not loaded as either file does not exist or no favorite view(s) are created yet by user", e);
        }
    }



    /**
     * Method to get Lexicon String.
     * @return string representing lexicon data.
     */
    public static String getAllLexiconForHtml()
    {
        return PointListStringConstant.getStringJson();
    }

    /**
     * The method finds the max view id which is being used.
     * @param file - the parameter is the reference to Views.xml or Data file
     * @return - returns viewId
     */
    private int findMaxViewIdWhichIsInUse(BIFile file)
    {
        // A null root (unreadable or unparsable file) leaves the result at -1 without scanning.
        XElem filterElement = findFilterElement(file);
        int currentViewId = -1;

        if (filterElement != null)
        {
            currentViewId = processViews(filterElement);
        }
        return currentViewId;
    }

    /**
     * Scan the file element and return the max id found in views.
     * @param filterElement - views.xml parsed XML filter element
     * @return max view id.
     */
    private int processViews(XElem filterElement)
    {
        // Walks every "Views" child of the root and then every "View" under it, keeping the
        // largest numeric id attribute.
        XElem[] viewsArray = filterElement.elems("Views");
        int currentViewId = -1;

        for (XElem viewsElement : viewsArray)
        {
            XElem[] viewArray;
            viewArray = viewsElement.elems("View");

            for (XElem viewElement : viewArray)
            {
                try
                {
                    // Example: views with ids "3", "7" and "x" give 7. The "x" fails to parse, is
                    // logged and skipped, and the maximum carries on from the previous value.
                    int viewId = Integer.parseInt(viewElement.get("id"));
                    currentViewId = (viewId > currentViewId) ? viewId : currentViewId;
                }
                catch (NumberFormatException nfe)
                {
                    // An invalid id does not stop the scan; only that one view is ignored.
                    LOG.log(Level.SEVERE, "Invalid viewId found in the xml", nfe);
                }
            }
        }

        return currentViewId;
    }

    /**
     * Parse the file and return its root element.
     *
     * @param file file to read.
     * @return parsed root element, or null if the file cannot be read or parsed.
     */
    public static XElem findFilterElement(BIFile file)
    {
        XParser parser = null;
        XElem filterElement = null;


        try
        {
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream inputStream = file.getInputStream())
            {
                parser = XParser.make(inputStream);
                filterElement = parser.parse();
            }
        }
        catch (IOException ioe)
        {
            LOG.log(Level.FINER, "Unable to read/write views.xml file.", ioe);
            // Read failures and parse failures both return null after a FINER log, so callers only
            // need to test for null.
            return null;
        }
        catch (Exception e)
        {
            LOG.log(Level.FINER, "Unable to parse views.xml file.", e);
            return null;
        }
        return filterElement;
    }


    /**
     * To get ordinal value based on displayTag of Enumeration
     * @param point
     * @param value is displayTag whose corresponding value needs to be found out.
     * @return int
     **/
    public static int getOrdinal(BControlPoint point, final String value)
    {
        // Assumes the point has a RANGE facet holding an enum range; the lookup matches the
        // display tag text exactly, including case.
        BEnumRange enumRange = (BEnumRange) point.getFacets().get(BFacets.RANGE);
        int ordinals[] = enumRange.getOrdinals();

        int output = -1;

        // Scans the ordinals in range order and stops at the first one whose display tag equals
        // value, so the earliest match wins if tags repeat.
        for (int state = 0; state < ordinals.length; state++)
        {
            if (enumRange.getDisplayTag(ordinals[state], null).equals(value))
            {
                output = ordinals[state];
                break;
            }
        }

        // -1 means no display tag matched.
        return output;
    }

    /**
     * To check special characters in name field for virtual/curated poinst.
     * @param viewName
     * @return boolean
     **/
    public static boolean validInputForSpecialCharacters(final String viewName)
    {
        // The character class matches any of < > ' " / and &.
        final String specialCharactersRegEx = "[<>'\"/&]";
        Pattern pattern = Pattern.compile(specialCharactersRegEx);
        Matcher matcher = pattern.matcher(viewName);
        // The result is true when the text contains none of these characters. Any match, however
        // many, sets it to false; for example "Main/Floor" gives false.
        boolean foundSpecialChar = true;

        while (matcher.find())
        {
            foundSpecialChar = false;
        }

        return foundSpecialChar;
    }

    /**
     * Getting reference of lexicon of the service.
     * @return
     */
    public static Lexicon getLexiconReference()
    {
        try
        {
            // Throws ClassCastException if the registered service object is not a
            // BPointListViewService.
            BPointListViewService service = (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
            return service.getLexicon();
        }
        catch (ServiceNotFoundException snfe)
        {
            // A missing service is turned into an unchecked ViewDataFormatException, with the
            // cause's text appended to the message.
            throw new ViewDataFormatException("Point List View Service not found."+ snfe);
        }
    }

    /**
     * Method to checking features for porint list view.
     * @return
     */
    public static Feature checkHonPointListViewFeature()
    {
        // Maps the license brand id to the vendor name under which the point list view feature is
        // looked up; several brand ids can share one vendor.
        String brandName = getBrandFromLicenseFile();
        Feature feature;

        if (brandName != null)
        {
            switch (brandName)
            {
                case "HoneywellBMS":
                case "Webs":
                case "ComfortAndEnergy":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honPointListView");
                    break;
                case "CentraLine":
                    feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honPointListView");
                    break;
                case "Trend":
                    feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd", "honPointListView");
                    break;
                case "SBC":
                    feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "honPointListView");
                    break;
                case "ComfortPoint":
                    // For this brand the feature is resolved only when isDemoLicense holds;
                    // otherwise the method returns null, so callers must handle a null result as
                    // well as the exception.
                    if (isDemoLicense())
                    {
                        feature = Sys.getLicenseManager().getFeature("Honeywell", "honPointListView");
                    }
                    else
                    {
                        feature = null;
                    }
                    break;
                case "Alerton-":
                    feature = Sys.getLicenseManager().getFeature("Alerton", "honPointListView");
                    break;
                default:
                    // Any brand id not listed, and a null brand id, both throw
                    // FeatureNotLicensedException instead of returning.
                    throw new FeatureNotLicensedException("Unlicensed Feature honPointListView ");
            }
        }
        else
        {
            throw new FeatureNotLicensedException("Unlicensed Feature honPointListView ");
        }
        return feature;
    }

    /**
     * The method checks the license for demo.
     * @return
     */
    private static boolean isDemoLicense()
    {
        LicenseManager lm = Sys.getLicenseManager();
        Feature brandFeature = lm.getFeature("Tridium", "workbench");
        // Uses the expiration of the workbench feature as the test.
        long expiration = brandFeature.getExpiration();
        // Any expiration other than Long.MAX_VALUE counts as a demo license.
        return Long.MAX_VALUE != expiration;
    }


    /**The variable is list of OspNames. It is used for checking connection to
     * edge controller*/
    private static List<String> osNames = new ArrayList<>();

    /**
     * Fills the operating-system names once, at class load; isConnectedToEdgeController compares
     * against them.
     */
    static
    {
        osNames.clear();
        osNames.add("QNX");
        osNames.add("TITAN");
    }

    /**
     * The method check connection to edge controller is present or not.
     * @return boolean flag.
     */
    public static boolean isConnectedToEdgeController()
    {
        boolean isConnectedToController = false;
        BSystemPlatformService platService = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);

        // The platform OS name is upper-cased before the exact list lookup, so a lower-case OS
        // name still matches an entry stored in upper case.
        if (osNames.contains(platService.getOsName().toUpperCase()))
        {
            isConnectedToController = true;
        }
        return isConnectedToController;
    }


    /**
     * The method checks the type of control points.
     * @param point - controlpoint.
     * @return boolean flag if point is not of a kitControl type.
     */
    public static boolean isExpectedModule(BControlPoint point)
    {

        // Compares against the type's string form, so any type spec containing "kitControl:" is
        // rejected.
        return !point.getType().toString().contains("kitControl:");
    }

    /**
     * The method checks the handles of building, i.e Px or file ord and return value.
     * If it contains px its a file ord else its a slot ord.
     * @param nodeHandel - handel is pathsroc of wingraphic or pxpage.
     * @return true is px other wise false.
     */
    public static boolean isPxPage(String nodeHandel)
    {
        // Treats any handle that contains "file:^" as a file ord for a page, and anything else as
        // a slot ord.
        return nodeHandel.contains("file:^");
    }

    /**
     * The method fetches value of points based on its its enum type or numeric type
     * or any other type.
     *
     * @param point
     * @return the value of points based on its type.
     */
    public static String getPointValue(BControlPoint point)
    {
        if (point instanceof BEnumPoint)
        {
            // Loads the point's slots before its out value is read.
            point.loadSlots();
            int ordinal = ((BEnumPoint) point).getOut().getValue().getOrdinal();
            BEnumRange range = (BEnumRange) point.getFacets().get(BFacets.RANGE);
            // Without a range, or with an empty one, the literal "0" is returned instead of a tag.
            if (range != null && range.getOrdinals().length > 0)
            {
                List<Integer> list = Arrays.stream(range.getOrdinals()).boxed().collect(Collectors.toList());

                // If the current ordinal is not in the range, the first ordinal in range order is
                // shown instead. For example, range ordinals [1,2,3] with an out ordinal of 0
                // display the tag of 1.
                if (!list.isEmpty() && !list.contains(ordinal))
                {
                    ordinal = list.get(0);
                }
                return range.getDisplayTag(ordinal, null);
            }
            else
            {
                return "0";
            }
        }
        else if (point instanceof BNumericPoint)
        {
            return getNumericPointValue(point);
        }

        // Points that are neither enum nor numeric use the string form of their status value with
        // no formatting.
        return point.getStatusValue().getValueValue().toString();
    }


    /**
     * Method for creating precision format for precision facet
     * @param point -  Numeric point
     *
     * @return Precision format
     */
    private static String getPrecisionFormat(BControlPoint point)
    {
        // "0.00" is the fallback whenever the facets hold no precision or reading the precision
        // throws.
        final String format = "0.00";
        final String defaultStr = "0";
        // The builder starts as "0", and getFormat appends the decimals to it.
        StringBuilder precisionString = new StringBuilder(defaultStr);

        try
        {
            int precisionVal;
            BFacets facets = point.getFacets();

            if (facets != null)
            {
                BObject preObject = facets.get(BFacets.PRECISION);
                if (preObject != null)
                {
                    // Assumes the PRECISION facet is a BInteger; any other type throws
                    // ClassCastException and falls back to "0.00".
                    precisionVal = ((BInteger) preObject).getInt();
                    return getFormat(precisionString, precisionVal);
                }
            }
        }
        catch (Exception ex)
        {
            LOG.log(Level.WARNING, "Unexpected error while creating precision format, 0.00 used", ex);
        }
        // Also reached when facets or the precision entry are null, so the fallback is silent in
        // those cases.
        return format;
    }

    /**
     * The method provides the format for the number precision.
     * @param precisionString
     * @param precisionVal
     * @return
     */
    private static String getFormat(StringBuilder precisionString, int precisionVal)
    {
        // Builds a DecimalFormat pattern. Precision 0 gives "0", 1 gives "0.0", and 3 gives
        // "0.000". A negative precision adds nothing and gives "0".
        for (int i = 0; i < precisionVal; i++)
        {
            if (i == 0)
            {
                precisionString.append(".0");
            }
            else
            {
                precisionString.append("0");
            }
        }
        return precisionString.toString();
    }


    /**
     * Formatting a number based on format
     *
     * @param inVal  input value
     * @param format Decimal format
     *
     * @return formatted number as string
     */
    private static String formatNumber(BDouble inVal, String format)
    {
        String outVal = inVal.toString();
        try
        {
            // The pattern sets the digits, and the shared currentLocale supplies the symbols. For
            // example, 12.345 with "0.00" and a German locale formats as "12,35" with the default
            // HALF_EVEN rounding.
            DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(getCurrentLocale()));
            outVal = df.format(inVal.getDouble());
        }
        catch (Exception ex)
        {
            if (LOG.isLoggable(Level.SEVERE))
            {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        // On any formatting error the unformatted toString of the value is returned.
        return outVal;
    }


    /**
     * This method gets the value of numeric point
     *
     * @param point Control point
     *
     * @return Value of a numeric point
     */
    private static String getNumericPointValue(BControlPoint point)
    {
        // Casts the out value to BDouble, so a numeric point whose value is of another type throws
        // ClassCastException to the caller.
        String val = point.getOutStatusValue().getValueValue().toString();
        BDouble aDouble = (BDouble) point.getOutStatusValue().getValueValue();

        // Only a non-empty string form is reformatted with the point's precision.
        if (!val.equals(""))
        {
            val = formatNumber(aDouble, getPrecisionFormat(point));
        }
        return val;
    }

    /**
     * The method manages response for to different request to the points.
     * @param resp
     * @param statusCode
     * @param errorMessage
     * @param msg
     */
    public static void manageResponse(HttpServletResponse resp, int statusCode, String errorMessage, String msg)
    {
        try
        {
            // Sends the given status code and message as an error response; a failure to send is
            // only logged, using msg.
            resp.sendError(statusCode, errorMessage);

        }
        catch (IOException e)
        {
            LOG.log(Level.SEVERE, msg, e);
        }
    }

    /**
     * This util method logs audit records
     * @param target
     * @param handle
     * @param requestFor
     * @param requestMethod
     * @param userName
     */
    public static void logAuditRecord(String target,
                                      String handle,
                                      String requestFor,
                                      String requestMethod,
                                      String userName)
    {
        // Passes the arguments in order to AuditEvent with the fixed first argument "PLV", and
        // hands the event to the system auditor.
        AuditEvent event = new AuditEvent("PLV", target, handle, requestFor, requestMethod, userName);
        Nre.auditor.audit(event);
    }


    /**
     *  This method logs request and response.
     * @param message
     * @param requestType
     */
    public static void logRequestAndResponse(final String message,
                                             final String requestType)
    {
        if (LOG.isLoggable(Level.INFO))
        {
            // Logs the message followed by a readable description of the request type, and only
            // when INFO is enabled.
            LOG.log(Level.INFO, message.concat(" ").concat(findRequestType(requestType)));
        }
    }

    /**
     * This method returns string of Response/Request
     * @param requestType
     * @return
     */
    public static String findRequestType(String requestType)
    {
        String output;

        // A switch on a String throws NullPointerException for a null requestType. Any unlisted
        // type yields "Invalid Input." rather than failing.
        switch (requestType)
        {
            case "read":
                output = "Fetch Points, Views, Graphics and Schedules for given node.";
                break;
            case "enumList":
                output = "Fetching enum point values along with ordinals.";
                break;
            case "saveView":
                output = "Saving View";
                break;
            case "pointFromView":
                output = "Fetching points from saved view.";
                break;
            case "readColumns":
                output = "Fetching columns preferences.";
                break;
            default:
                output = "Invalid Input.";
        }

        return output;
    }

    /**
     * This method reads the displayDescription property for description column in UI
     *
     * @return display description value true/false
     */
    public static boolean displayDescription()
    {
        // false is the default when the service is missing, is of another type, or reading the
        // property throws.
        boolean retValue = false;
        try
        {
            BComponent component = Sys.getService(BPointListViewService.TYPE);
            // The instanceof test guards the cast, so a differently typed service gives false.
            if (component instanceof BPointListViewService)
            {
                BPointListViewService service = (BPointListViewService) component;
                retValue = service.getDisplayDescription();
            }
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Unexpected error while reading display description property", e);
        }

        return retValue;
    }

    /**
     * This method finds point description based on point handler/ord. If point/controller is
     * not in OK state then description cannot be fetched, in that case it returns default,
     * i.e. empty string.
     *
     * @param controlPoint - BObject
     *
     * @return description
     */
    public static String findPointDescription(BControlPoint controlPoint)
    {
        // The description is empty unless the point is up, is enabled and uses the CBus proxy
        // type.
        String description = "";
        //If point is disabled or down, return default
        if (controlPoint.getStatus().isDisabled() || controlPoint.getStatus().isDown())
        {
            return description;
        }

        BAbstractProxyExt abstractProxyExt = controlPoint.getProxyExt();

        if (abstractProxyExt instanceof BBacnetProxyExt)
        {
            return description;
        }
        else if (abstractProxyExt != null && abstractProxyExt.getType().toString().equals("clCBus:CBusProxyExt"))
        {
            // Matches the proxy by the string form of its type, so subclasses with a different
            // type spec do not reach the CBus lookup.
            return getCBusPointDescription(controlPoint);
        }
        return description;
    }

    /***
     * This method provides the description for the CBus points.
     * @param controlPoint
     * @return
     */
    public static String getCBusPointDescription(BControlPoint controlPoint)
    {
        String description = "";
        try
        {
            // A null proxy here throws NullPointerException, which the catch below logs, returning
            // an empty description.
            BAbstractProxyExt abstractProxyExt = controlPoint.getProxyExt();
            BComponent[] childComponents = abstractProxyExt.getChildComponents();

            for (final BComponent component : childComponents)
            {
                // Only the first child whose type is CBusPointConfig is read; later ones are
                // ignored.
                if (component.getType().toString().equals("clCBus:CBusPointConfig"))
                {
                    description = getDescriptionString(component);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
        return description;
    }


    /***
     * Reads the "Descriptor" slot of the component unless it is hidden.
     * @param component
     * @return descriptor text, or empty string
     */
    private static String getDescriptionString(BComponent component)
    {
        String description = "";

        // A missing Descriptor slot gives an empty description.
        Slot slot = component.getSlot("Descriptor");

        if (slot != null)
        {
            int flags = component.getFlags(slot);
            int isHidden = flags & Flags.HIDDEN;

            // Any value with that bit set hides the descriptor, so the result is empty.
            if (isHidden <= 0)
            {
                BValue descriptor = component.get("Descriptor");
                // A null slot value also maps to an empty string.
                description = (descriptor == null) ? "" : descriptor.toString();
            }
        }
        return description;
    }


    /***
     * method that returns base component slotpath ord string
     * for position independent slot paths
     *
     */
    private static String getBaseComponentSlotPlath(String ord)
    {
        String slotPath = "";

        try
        {
            // Resolves the ord with no base object; resolution errors are logged at FINER, and the
            // result is an empty string.
            BOrd bOrd = BOrd.make(ord);
            BObject object = bOrd.get();

            // Returns the component's slot path ord string only for components other than the
            // service itself; the service and non-components give "".
            if (object instanceof BComponent && !(object instanceof BPointListViewService))
            {
                BComponent component = (BComponent) object;
                slotPath = component.getSlotPathOrd().toString();
            }
        }
        catch (Exception ex)
        {
            if (LOG.isLoggable(Level.FINER))
            {
                LOG.log(Level.FINER, "unable to resolve the ord of component", ex);
            }
        }
        return slotPath;
    }

    /**
     * Method to trigger poll of bacnet points available under a controller
     *
     * @param handleOrd - Controller slot path
     */
    public static void pollAllBacnetPoints(String handleOrd)
    {
        try
        {
            LOG.info("Bacnet points polling for device Start:" + BAbsTime.now().getTimeOfDayMillis());
            // An empty root path from an unresolvable handle matches no device, so nothing is
            // polled.
            String plvRootPath = getBaseComponentSlotPlath(handleOrd);
            final String slt = "slot:/";
            // Every device of the BACnet network is checked against the IP port's poll service,
            // which is shared by the whole stack.
            BBacnetDevice[] bBacnetDevices = BBacnetNetwork.bacnet().getDeviceList();
            BBacnetStack bacnetStack = (BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm();
            BNetworkPort networkPort = bacnetStack.getNetwork().getIpPort();
            BBacnetPoll pollService = networkPort.getPollService();
            for (BBacnetDevice bacnetDevice : bBacnetDevices)
            {
                String devicePath = bacnetDevice.getSlotPathOrd().toString();
                // Strips everything up to and including "slot:/" so the device path compares as a
                // bare path. For example, "slot:/Drivers/Net/Dev1" becomes "Drivers/Net/Dev1".
                devicePath = devicePath.substring(devicePath.indexOf(slt) + slt.length());
                // Matches when the handle's path contains the device path, such as a handle at the
                // device itself or at a point below it.
                if (plvRootPath.contains(devicePath))
                {
                    // Starts the shared poll service only for devices in ok status that are not
                    // already polling; pollStart is called once for each such matching device.
                    if (bacnetDevice.getStatus() == BStatus.ok && !bacnetDevice.isPolling())
                    {
                        pollService.pollStart();
                        if (LOG.isLoggable(Level.FINER))
                        {
                            LOG.info("Bacnet points polling for device: " + bacnetDevice.getNavName());
                        }
                    }
                }
            }
            LOG.info("Bacnet points polling for device End:" + BAbsTime.now().getTimeOfDayMillis());
        }
        catch (Exception ex)
        {
            if (LOG.isLoggable(Level.FINER))
            {
                LOG.log(Level.FINER, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Method polls for bacnet point pollable provided
     *
     * @param pollable
     */
    public static void pollBacnetPoint(BIBacnetPollable pollable)
    {
        try
        {
            // Uses the poll service of the IP network port, the same one pollAllBacnetPoints
            // starts.
            BBacnetStack bacnetStack = (BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm();
            BNetworkPort networkPort = bacnetStack.getNetwork().getIpPort();
            BBacnetPoll pollService = networkPort.getPollService();
            // Requests an immediate poll of this one pollable; any failure is logged only at FINER
            // and not rethrown.
            pollService.pollNow(pollable);
        }
        catch (Exception ex)
        {
            if (LOG.isLoggable(Level.FINER))
            {
                LOG.log(Level.FINER, ex.getMessage(), ex);
            }
        }
    }

    private static void clearLocaleCache()
    {
        // Called before each insert, so the map grows to at most MAX_CACHE_USER + 1 entries. For
        // example, with 6 entries the next new key clears the map and leaves it holding just that
        // key.
        if (requestLocaleCache.size() > MAX_CACHE_USER)
        {
            requestLocaleCache.clear();
        }
    }

    /**
     * Method returns locale for the requested user
     *
     * @param request request from request
     *
     * @return locale for the user
     */
    public static Locale getWebRequestLocale(HttpServletRequest request)
    {
        String userName = request.getRemoteUser();
        // The key joins user name, request locale and session id with no separator. For example,
        // "admin", "en_US" and session "s1" give "adminen_USs1". A null user or session id appears
        // as "null".
        String cacheKey = userName + (request.getLocale()).toString() + (request.getRequestedSessionId());

        // A cached locale is returned without consulting the user service again.
        synchronized (requestLocaleCache)
        {
            if (requestLocaleCache.containsKey(cacheKey))
            {
                return requestLocaleCache.get(cacheKey);
            }
        }

        Locale locale = getUserLocaleFromService(userName);
        // Only locales found through the user service are cached; the browser locale fallback is
        // recomputed on every call.
        if (locale != null)
        {
            synchronized (requestLocaleCache)
            {
                clearLocaleCache();
                requestLocaleCache.put(cacheKey, locale);
            }
        }
        else
        {
            // Used when the user service is missing or the lookup threw, so
            // getUserLocaleFromService returned null.
            locale = request.getLocale();
        }

        return locale;
    }

    /**
     * This method fetches user locale of a user from user service
     *
     * @param userName user of user for whom locale should be picked
     *
     * @return locale of user
     */
    private static Locale getUserLocaleFromService(String userName)
    {
        Locale locale = null;
        try
        {
            // Builds a language-only locale from the user record, with no country.
            BUserService bUserService = (BUserService) Sys.getService(BUserService.TYPE);

            if (bUserService != null)
            {
                BUser bUser = bUserService.getUser(userName);
                String userLanguage = bUser.getLanguage();


                // An empty user language falls back to the station language from
                // Sys.getLanguage().
                if (!userLanguage.isEmpty())
                {
                    locale = new Locale(userLanguage);
                }
                else
                {
                    locale = new Locale(Sys.getLanguage());
                }
            }
        }
        catch (Exception ex)
        {

            if (LOG.isLoggable(Level.WARNING))
            {
                LOG.log(Level.WARNING, ex.getMessage(), ex);
            }
        }

        // Returns null if anything above threw, for example an unknown user; getWebRequestLocale
        // then uses the request locale.
        return locale;
    }


    /**
     * Method to get saved Theme.
     *
     * @return string representing theme data.
     */
    public static String getTheme()
    {
        JSONArray lexArray = new JSONArray();

        BPointListViewService plvService = (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
        // Returns the display tag of the saved theme as the only element of a JSON array, such as
        // ["Dark"]; a missing service raises ServiceNotFoundException to the caller.
        lexArray.put(plvService.getGalileoTheme().getDisplayTag(null));

        return lexArray.toString();
    }
}
