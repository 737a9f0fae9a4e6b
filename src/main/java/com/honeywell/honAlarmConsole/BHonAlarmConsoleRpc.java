/*
 * Serves the alarm console's RPC calls. Two of them are yes/no checks: whether the honAlarmConsole
 * feature is licensed for the vendor matching the station's brand, and whether the platform OS
 * marks an edge controller. The other two are alarm queries that share one pipeline. Request
 * arguments are read from a JSON map and turned into a BQL query ord on the alarm database. Cursor
 * rows are then filtered by the recipient's linked alarm classes and the normal-acked flag, and
 * each kept record is encoded to BSON after its string alarm data is formatted. The multi-source
 * call groups records per source through MultiSourceRowSummary, while the single-source call pages
 * them by limit and offset.
 */
package com.honeywell.honAlarmConsole;

import com.tridium.box.json.BoxString;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.bql.filter.BAbsTimeFilter;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.platform.BSystemPlatformService;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * RPC bindings used by the alarm console: license and platform checks and alarm record summaries.
 */
@NiagaraType
public class BHonAlarmConsoleRpc extends BObject {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonAlarmConsoleRpc.class);

    /**
     * Logger named after this module.
     */
    private static final Logger LOGGER = Logger.getLogger(Sys.getModuleForClass(BHonAlarmConsoleRpc.class).getModuleName());

    /**
     * OS names that identify a controller. isConnectedToEdgeController compares them against an
     * upper-cased OS name, so every entry must be upper case.
     */
    private static List<String> osNames = new ArrayList();

    static {
        osNames.clear();
        osNames.add("QNX");
        osNames.add("TITAN");
    }


    /**
     * Checks with the {@link LicenseManager} whether the honAlarmConsole feature is licensed
     * and returns its availability.
     *
     * <p>Exposed as an unrestricted RPC over the box and web transports.
     *
     * @param cx The Context of the Operation
     * @return the availability of the honAlarmConsole feature
     *
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static boolean checkFeatureLicense(final Context cx) {
        // The check runs in a privileged block so that the license lookup works whatever the
        // caller's permissions are. Only FeatureNotLicensedException is turned into false; any
        // other exception propagates to the RPC caller.
        return AccessController.doPrivileged(
                new PrivilegedAction<Boolean>() {
                    public Boolean run() {
                        boolean isFeatureAvailable = false;
                        try {
                            // Throws if the honAlarmConsole feature is not licensed
                            checkHonAlarmConsoleFeature();
                            isFeatureAvailable = true;

                        } catch (FeatureNotLicensedException fe) {
                            isFeatureAvailable = false;
                            if (LOGGER.isLoggable(Level.FINER)) {
                                LOGGER.log(Level.FINER, "Invalid License", fe);
                            }
                        }
                        return isFeatureAvailable;
                    }
                });
    }

    /**
     * Looks up the honAlarmConsole license feature of the vendor that matches the station's brand.
     *
     * @return feature
     */
    public static Feature checkHonAlarmConsoleFeature() {
        // The brand decides which vendor name the honAlarmConsole feature is looked up under. A
        // null brand, or a brand not listed below, throws FeatureNotLicensedException, which
        // checkFeatureLicense reports as false.
        final String brandName = getBrandFromLicenseFile();

        Feature feature;

        // A brand is required to pick the licensing vendor
        if (brandName != null) {
            switch (brandName) {
                case "HoneywellBMS":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole");
                    break;
                case "Trend":
                    feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd", "honAlarmConsole");
                    break;
                case "CentraLine":
                    feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honAlarmConsole");
                    break;
                case "SBC":
                    feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "honAlarmConsole");
                    break;
                case "Alerton-":
                    feature = Sys.getLicenseManager().getFeature("Alerton", "honAlarmConsole");
                    break;
                case "Webs":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole");
                    break;
                case "ComfortAndEnergy":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honAlarmConsole");
                    break;
                default:
                    throw new FeatureNotLicensedException("Unlicensed Feature honAlarmConsole ");
            }
        } else {
            throw new FeatureNotLicensedException("Unlicensed Feature honAlarmConsole ");
        }
        return feature;
    }

    /**
     * A method which returns true if we are on edge controller otherwise false.
     * Also returns true if the check fails.
     *
     * <p>Exposed as an unrestricted RPC over the box and web transports.
     *
     * @param cx The Context of the Operation
     * @return the Boolean
     *
     */
    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static boolean checkEdgeController(final Context cx) {
        // The result starts as true, so any exception while reading the platform service leaves
        // the answer true rather than false.
        return AccessController.doPrivileged(
                new PrivilegedAction<Boolean>() {
                    public Boolean run() {
                        boolean isEdgeController = true;
                        try {
                            // Check if the edge device or supervisor
                            isEdgeController = isConnectedToEdgeController();

                        } catch (Exception ex) {
                            if (LOGGER.isLoggable(Level.FINER)) {
                                LOGGER.log(Level.FINER,
                                        "Error in Checking Supervisor", ex);
                            }
                        }
                        return isEdgeController;
                    }
                });
    }


    /**
     * Returns true if the host station is running on a controller, signified by
     * QNX or TITAN in its osName.
     * @return <code>true</code> if the osName of the Station is QNX or TITAN.
     */
    public static boolean isConnectedToEdgeController() {

        boolean isConnectedToController = false;
        final BSystemPlatformService platService = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
        // The OS name is upper-cased before the lookup, so a reported "qnx" matches the "QNX"
        // entry.
        if (osNames.contains(platService.getOsName().toUpperCase())) {
            isConnectedToController = true;
        }
        return isConnectedToController;
    }

    /**
     * Gets the brandId from the Tridium - brand license
     *
     * @return brandName
     */
    public static String getBrandFromLicenseFile() {
        final LicenseManager lm = Sys.getLicenseManager();
        final Feature brandFeature = lm.getFeature("Tridium", "brand");
        final String brandName = brandFeature.get("brandId");
        return brandName;
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getMultiSourceSummary(Map<String, Object> args, Context cx) {
        // A missing normalAckedOnly argument counts as true, so by default only records that are
        // both normal and acked are summarised.
        final JSONObject obj = new JSONObject(args);
        boolean normalAckedOnly = getNormalAckedOnly(obj);
        final List<BAlarmRecord> allRecords = getAlarmRecords(obj, normalAckedOnly, cx);
        final Map<String, MultiSourceRowSummary> groupedRecords = groupAlarmRecordsBySource(allRecords);
        JSONArray recordArray = new JSONArray();
        try {
            // Groups come out in first-seen order because the map is a LinkedHashMap, and that
            // order follows the query's sort order. Each group is represented by its first record,
            // so with a descending timestamp sort this is the source's newest alarm.
            for (Map.Entry<String, MultiSourceRowSummary> entry : groupedRecords.entrySet()) {
                MultiSourceRowSummary value = entry.getValue();
                JSONObject summaryObj = new JSONObject();
                summaryObj.put("acked", value.getAckedCount());
                summaryObj.put("unacked", value.getUnackedCount());
                summaryObj.put("ackPending", value.getAckPendingCount());
                summaryObj.put("open", true);
                summaryObj.put("record", encodeAlarm(value.getRecords().get(0), cx));
                recordArray.put(summaryObj);
            }
        } catch (IOException ex) {
            // If any record fails to encode, the records array is emptied, but sourceCount and
            // alarmCount still describe every grouped record.
            recordArray = new JSONArray();
        }

        JSONObject result = new JSONObject();
        result.put("records", recordArray);
        result.put("sourceCount", groupedRecords.size());
        result.put("alarmCount", allRecords.size());
        return result;
    }

    private static Map<String, MultiSourceRowSummary> groupAlarmRecordsBySource(List<BAlarmRecord> records) {
        final Map<String, MultiSourceRowSummary> map = new LinkedHashMap<>();
        for (BAlarmRecord record : records) {
            // Records are grouped by the encoded string of the first ord in their source list. Two
            // records therefore share a row only when their first source ord encodes identically.
            final String source = record.getSource().get(0).encodeToString();
            if (map.containsKey(source)) {
                map.get(source).add(record);
            } else {
                MultiSourceRowSummary summary = new MultiSourceRowSummary(source);
                summary.add(record);
                map.put(source, summary);
            }
        }
        return map;
    }

    @NiagaraRpc(permissions = "unrestricted",
                transports = { @Transport(type = TransportType.box),
                               @Transport(type = TransportType.web) })
    public static JSONObject getSingleSourceSummary(Map<String, Object> args, Context cx) {
        final JSONObject obj = new JSONObject(args);
        // Missing limit and offset both read as -1. A negative limit means no paging, and a
        // negative offset is clamped to 0 when slicing.
        final int limit = getLimit(obj);
        final int offset = getOffset(obj);
        boolean normalAckedOnly = getNormalAckedOnly(obj);
        final List<BAlarmRecord> allRecords = getAlarmRecords(obj, normalAckedOnly, cx);
        final List<BAlarmRecord> slicedRecords = getSlicedAlarmRecords(allRecords, limit, offset);
        JSONArray recordArray = new JSONArray();
        try {
            for (BAlarmRecord record : slicedRecords) {
                recordArray.put(encodeAlarm(record, cx));
            }
        } catch (IOException ex) {
            recordArray = new JSONArray();
        }

        JSONObject result = new JSONObject();
        result.put("records", recordArray);
        result.put("sourceCount", 1);
        result.put("alarmCount", allRecords.size());
        // The page count is returned as a double when a limit is given, for example 45 records
        // with limit 20 gives ceil(2.25) = 3.0. With no limit it is 1, or 0 when there are no
        // records.
        result.put("pageCount", limit < 0
                ? (allRecords.isEmpty() ? 0 : 1)
                : Math.ceil((double) allRecords.size() / limit));
        return result;
    }

    private static List<BAlarmRecord> getSlicedAlarmRecords(
            List<BAlarmRecord> allRecords,
            int limit,
            int offset
    ) {
        // Worked example: 45 records, offset 40, limit 20. itemCountFromOffset is 5, so endIndex
        // is 40 + min(20, 5) = 45 and the page holds records 40 to 44. An offset of 45 or more
        // returns an empty list. The returned subList is a view backed by allRecords.
        offset = Math.max(offset, 0);
        if (offset >= allRecords.size()) {
            return new LinkedList<>();
        }
        final int itemCountFromOffset = allRecords.size() - offset;
        final int endIndex = limit < 0
                ? allRecords.size()
                : offset + Math.min(limit, itemCountFromOffset);
        return allRecords.subList(offset, endIndex);
    }

    private static List<BAlarmRecord> getAlarmRecords(JSONObject obj, boolean normalAckedOnly, Context cx) {
        // Any exception while building or running the query empties the list, so callers see zero
        // records rather than an error.
        final List<BAlarmRecord> records = new LinkedList<>();
        try {
            final BDynamicTimeRange timeRange = getTimeRange(obj);
            final BFilterSet filterSet = getFilterSet(obj);
            final String recipientHandle = getRecipientHandle(obj);
            final String source = getSource(obj);
            final boolean descending = getDescending(obj);
            final String columnName = getSortColumnName(obj);
            final BAlarmRecipient recipient = getAlarmRecipient(recipientHandle);
            final Set<String> linkedAlarmClasses = getLinkedAlarmClass(recipient);
            final String bql = buildQuery(timeRange, filterSet, source, descending, columnName);
            // The query ord is resolved with the caller's context, so the alarm database read uses
            // the caller's permissions.
            final TableCursor cursor = ((BITable) BOrd.make(bql).get(null, cx))
                    .cursor();
            try {
                while (cursor.next()) {
                    final BAlarmRecord record = (BAlarmRecord) cursor.get();
                    // The alarm class filter applies only when the recipient handle resolved. A
                    // missing or unresolvable handle lets records of every alarm class through.
                    if (recipient != null) {
                        if (!linkedAlarmClasses.contains(record.getAlarmClass())) {
                            continue;
                        }
                    }
                    if (normalAckedOnly) {
                        // Ordinal 0: source state normal and ack state acked
                        if (record.getSourceState().getOrdinal() == BSourceState.NORMAL
                                && record.getAckState().getOrdinal() == BAckState.ACKED) {
                            records.add(record);
                        }
                    } else {
                        records.add(record);
                    }
                }
            } finally {
                // The cursor is closed in finally so that it is released even when a row fails the
                // cast or the filter throws.
                cursor.close();
            }
        } catch (Exception ex) {
            records.clear();
        }
        return records;
    }

    /**
     * Collects the names of the BAlarmClass components that are link sources on the recipient.
     * These are compared with each record's alarm class name.
     */
    private static Set<String> getLinkedAlarmClass(BAlarmRecipient recipient) {
        if (recipient == null) {
            return new HashSet<>();
        }
        final Set<String> result = new HashSet<>();
        final BLink[] links = recipient.getLinks();
        for (BLink link: links) {
            final BComponent component = link.getSourceComponent();
            if (component instanceof BAlarmClass) {
                result.add(component.getName());
            }
        }
        return result;
    }

    private static BAlarmRecipient getAlarmRecipient(String handle) {
        if (handle == null) {
            return null;
        }
        try {
            // A bare handle gets the "h:" scheme prefixed, so both "abc" and "h:abc" resolve. The
            // ord is resolved against the station. A failed lookup, or a component that is not a
            // BAlarmRecipient, yields null.
            final String formattedHandle = handle.startsWith("h:") ? handle : "h:" + handle;
            return (BAlarmRecipient) BOrd.make(formattedHandle).get(Sys.getStation());
        } catch (Exception ex) {
            return null;
        }
    }

    private static BDynamicTimeRange getTimeRange(JSONObject obj) {
        final JSONObject timeRangeObj = obj.optJSONObject("timeRange");
        try {
            // A missing or undecodable timeRange falls back to BDynamicTimeRange.DEFAULT, which
            // buildQuery treats as no time restriction.
            return timeRangeObj == null
                    ? BDynamicTimeRange.DEFAULT
                    : (BDynamicTimeRange) BsonDecoderPlugin.unmarshal(timeRangeObj);
        } catch (Exception ex) {
            return BDynamicTimeRange.DEFAULT;
        }
    }

    private static BFilterSet getFilterSet(JSONObject obj) {
        final JSONObject filterSetObj = obj.optJSONObject("filterSet");
        try {
            // A missing or undecodable filterSet yields null, which adds no predicate to the
            // query.
            return filterSetObj == null
                    ? null
                    : (BFilterSet) BsonDecoderPlugin.unmarshal(filterSetObj);
        } catch (Exception ex) {
            return null;
        }
    }

    private static String getRecipientHandle(JSONObject obj) {
        return obj.isNull("recipientHandle") ? null : obj.getString("recipientHandle");
    }

    private static String getSource(JSONObject obj) {
        return obj.isNull("source") ? null : obj.getString("source");
    }

    private static boolean getDescending(JSONObject obj) {
        // Descending order only when the argument is present and true; otherwise ascending.
        return !obj.isNull("descending") && obj.getBoolean("descending");
    }

    private static String getSortColumnName(JSONObject obj) {
        final String columnName = obj.isNull("sortColumnName") ? "timestamp" : obj.getString("sortColumnName");
        // Only a plain column name may go into the order by clause of the query ord
        return columnName.matches("[A-Za-z_][A-Za-z0-9_.]*") ? columnName : "timestamp";
    }

    private static int getLimit(JSONObject obj) {
        return obj.isNull("limit") ? -1 : obj.getInt("limit");
    }

    private static int getOffset(JSONObject obj) {
        return obj.isNull("offset") ? -1 : obj.getInt("offset");
    }

    private static boolean getNormalAckedOnly(JSONObject obj) {
        return obj.isNull("normalAckedOnly") || obj.getBoolean("normalAckedOnly");
    }

    private static String buildQuery(
            BDynamicTimeRange timeRange,
            BFilterSet filterSet,
            String source,
            boolean descending,
            String columnName
    ) {
        // Predicates are joined with " and " in a fixed order: source, then filter set, then time
        // range. The where clause is added only if at least one of them is present. With only a
        // source set, the result has the form "alarm:|bql:select * where source = <ord list
        // literal> order by timestamp asc".
        StringBuilder query = new StringBuilder("alarm:|bql:select *");
        StringBuilder predicate = new StringBuilder();
        if (source != null) {
            // The source string is wrapped in a BOrdList and converted to a BQL literal, so it is
            // compared as an ord list rather than spliced into the query as raw text.
            final String sourcePredicate = BAlarmRecord.source.getName()
                    + " = " + BqlQuery.toBqlLiteral(BOrdList.make(source));
            if (predicate.length() != 0) {
                predicate.append(" and ");
            }
            predicate.append(sourcePredicate);
        }
        if (filterSet != null) {
            final String filterQual = filterSet.getPredicate();
            if (filterQual != null && filterQual.length() > 0) {
                if (predicate.length() != 0) {
                    predicate.append(" and ");
                }
                predicate.append(filterQual);
            }
        }
        // The dynamic range is converted to absolute bounds through BAbsTimeFilter, which then
        // writes the comparison against the record's timestamp column.
        if (timeRange != null && !timeRange.equals(BDynamicTimeRange.DEFAULT)) {
            final BAbsTimeFilter timeFilter = new BAbsTimeFilter();
            timeFilter.initFromDynamicTimeRange(timeRange);
            final String timeRangePredicate = timeFilter
                    .getPredicate(BAlarmRecord.timestamp.getName());
            if (predicate.length() != 0) {
                predicate.append(" and ");
            }
            predicate.append(timeRangePredicate);
        }
        if (predicate.length() != 0) {
            query.append(" where ").append(predicate.toString());
        }
        query.append(" order by ")
                .append(columnName)
                .append(descending ? " desc" : " asc");
        return query.toString();
    }

    private static BoxString encodeAlarm(BAlarmRecord record, Context cx) throws IOException {
        BFacets data = record.getAlarmData();
        // Records with no alarm data are marshalled unchanged.
        if (data.isEmpty()) {
            return marshal(record, cx);
        }
        boolean modified = false;
        for (String key : data.list()) {
            final BObject value = data.get(key);
            if (value instanceof BString) {
                // Each string value is replaced by its formatted form for this context. The
                // hyperlinkOrd and icon values are also normalized as ords when they parse, so the
                // client receives resolved text.
                String newValueStr = record.getFormattedAlarmDataValue(key, cx);
                if (!newValueStr.isEmpty()
                        && ("hyperlinkOrd".equals(key) || "icon".equals(key))) {
                    try {
                        newValueStr = BOrd.make(newValueStr).normalize().toString();
                    } catch (Exception ignore) {
                        // keep the formatted value if it can't be normalized as an ord
                    }
                }
                if (!value.toString().equals(newValueStr)) {
                    // BFacets.make returns new facets with the key replaced, so the record's own
                    // facets are untouched until setAlarmData below.
                    data = BFacets.make(data, key, BString.make(newValueStr));
                    modified = true;
                }
            }
        }
        if (modified) {
            // The changed data is set on a copy, not on the record read from the alarm database
            // cursor. The copy is made only when at least one value actually differs.
            record = (BAlarmRecord) record.newCopy(true);
            record.setAlarmData(data);
        }
        return marshal(record, cx);
    }

    private static BoxString marshal(BAlarmRecord record, Context cx) throws IOException {
        return new BoxString(BsonEncoderPlugin.marshal(record, cx));
    }

}
