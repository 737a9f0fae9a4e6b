/*
 * Reads and locates station histories through BQL ords resolved against Sys.getStation.
 * getHistories picks one history extension on a control point and builds a history ord bounded by
 * start and end millis. It runs that ord, checks each record's time again and turns it into a JSON
 * object with a timestamp and a value. The other public helpers check whether a history name
 * exists, fire a zone event for the point that owns an interval extension, and list every easy
 * numeric and boolean interval extension. Each public method catches every exception, logs it and
 * returns an empty, false or partial result instead of throwing.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.model.BEasyBooleanIntervalHistoryExt;
import com.honeywell.easyhealthybuilding.model.BEasyNumericIntervalHistoryExt;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;

public class EasyHealthyBuildingHistoryUtils
{
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
    /**
     * The key under which every record's value is stored in its JSON object, whatever the record
     * type.
     */
    private static final String VALUE_TEXT = "value";

    /**
     * Retrieves a JSON array of history records for a given control point between a start time and an end time.
     *
     * @param point The control point from which to retrieve the history.
     * @param start The start time for the history query.
     * @param end   The end time for the history query.
     * @return A JSON array of history records within the specified time range.
     */
    public static JSONArray getHistories(BControlPoint point, BAbsTime start, BAbsTime end)
    {
        // Any exception, such as a failed cast or a missing history config, lands in the catch and
        // yields an empty array, so an empty result can mean either an error or no data.
        try {
            if (point == null)
            {
                return new JSONArray();
            }

            // Collects only the point's direct children of history extension type.
            BHistoryExt[] hisExts = point.getChildren(BHistoryExt.class);
            // Null here means the point has no history extension, or has several and none of them
            // passes the name or tag test.
            BHistoryExt bHistoryExt = getHealthyBuildingHistoryExtension(hisExts);
            if (bHistoryExt == null)
            {
                return new JSONArray();
            }

            // The encoded history id becomes the path part of the ord; for example, an id encoding
            // to "/st/p" gives "history:/st/p|bql:select * where ...".
            String hisId = bHistoryExt.getHistoryConfig().getId().encodeToString();
            String hisBql = createHistoryQueryBql(hisId, start, end);
            return executeHistoryBql(hisBql, start, end);
        }
        catch (Exception ex)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
            return new JSONArray();
        }
    }

    /**
     * Finds and returns the Healthy Building history extension from an array of history extensions.
     *
     * @param hisExts An array of {@link BHistoryExt} from which to find the Healthy Building history extension.
     * @return The {@link BHistoryExt} that represents the Healthy Building history extension, or null if not found.
     */
    private static BHistoryExt getHealthyBuildingHistoryExtension(BHistoryExt[] hisExts)
    {
        BHistoryExt extension = null;
        // A lone extension is used whatever its name; the name and tag test applies only when
        // there are two or more.
        if (hisExts.length == 1)
        {
            extension = hisExts[0];
        }
        else if (hisExts.length > 1)
        {
            for (BHistoryExt historyExt : hisExts)
            {
                // The first extension in child order wins if it has either of the two slot names
                // or carries the escaped "ehb:history" slot; if none matches, the result stays null.
                if (historyExt.getName().equals("ehBuildingNumericInterval")
                        || historyExt.getName().equals("ehBuildingBooleanInterval")
                        || historyExt.get(SlotPath.escape("ehb:history")) != null)
                {
                    extension = historyExt;
                    break;
                }
            }
        }
        return extension;
    }

    /**
     * Generates the BQL (Baja Query Language) expression to query history records based on the history id,
     * start time, and end time. The generated BQL will be used to retrieve the history records.
     *
     * @param historyId The encoded id of the history to retrieve.
     * @param start        The start time for the history query.
     * @param end          The end time for the history query.
     * @return The generated BQL expression to retrieve history records.
     */
    private static String createHistoryQueryBql(String historyId, BAbsTime start, BAbsTime end)
    {
        // The condition is empty only when both start and end are null, and then the whole history
        // is selected.
        String condition = createHistoryQueryBqlCondition(start, end);
        if (condition.isEmpty())
        {
            return "history:" + historyId + "|bql:select *";
        }

        // For example, start millis 1000 and end millis 2000 give "history:ID|bql:select * where
        // timestamp.millis >= 1000 and timestamp.millis <= 2000".
        return "history:" + historyId + "|bql:select * where " + condition;
    }

    /**
     * Generates the condition for the history query based on the start and end times.
     *
     * @param start The start time for the history query.
     * @param end   The end time for the history query.
     * @return The BQL condition for the history query based on the provided start and end times.
     */
    private static String createHistoryQueryBqlCondition(BAbsTime start, BAbsTime end)
    {
        List<String> conditions = new ArrayList<>();
        if (start != null)
        {
            // Both bounds are inclusive, the same as the check in isWithinRange, and a null bound
            // adds no condition.
            conditions.add("timestamp.millis >= " + start.getMillis());
        }
        if (end != null)
        {
            conditions.add("timestamp.millis <= " + end.getMillis());
        }

        if (conditions.isEmpty())
        {
            return "";
        }

        return String.join(" and ", conditions);
    }

    /**
     * Executes the generated BQL query to retrieve history records and converts them into a JSON array.
     *
     * @param bql   The BQL query used to retrieve the history records.
     * @param start The start time for the history query.
     * @param end   The end time for the history query.
     * @return A JSON array containing the history records matching the query.
     */
    private static JSONArray executeHistoryBql(String bql, BAbsTime start, BAbsTime end)
    {
        try
        {
            JSONArray jsonArray = new JSONArray();

            // The ord is resolved against the running station, and each row is expected to be a
            // BHistoryRecord; any other row type throws ClassCastException, which is caught below.
            TableCursor cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor();
            try
            {
                while (cursor.next())
                {
                    BHistoryRecord record = (BHistoryRecord) cursor.get();
                    // Repeats the inclusive time test in Java on BAbsTime with the same bounds as the
                    // BQL condition, so a record is kept only if it passes both.
                    if (isWithinRange(record.getTimestamp(), start, end))
                    {
                        JSONObject jsonObject = toJsonObject(record);
                        // Record types other than the four handled in toJsonObject make it return
                        // null, and that null is passed to put unchanged.
                        jsonArray.put(jsonObject);
                    }
                }
            }
            finally
            {
                cursor.close();
            }
            return jsonArray;
        }
        catch (Exception ex)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
            return new JSONArray();
        }
    }

    /**
     * Given the fullName, return the portion of its escaped form before the first escape sequence.
     * E.g., for the fullName "VAVName:PointName", the escaped form will be "VAVName$3aPointName" and
     * the predicate portion will be "VAVName";
     *
     * @param fullName "prefix:suffix"
     * @return "prefix"
     */
    private static String getPredicate(String fullName)
    {
        // Traced example: "VAV:P" escapes to "VAV$3aP", the first '$' is at index 5, and the
        // result is "VAV". A name with nothing to escape comes back whole, and so does the escaped
        // string when '$' sits at index 0.
        String predicate = fullName;

        String escapedFullName = SlotPath.escape(fullName);
        if (escapedFullName.indexOf('$') > 0)
        {
            predicate = escapedFullName.substring(0, escapedFullName.indexOf('$'));
        }
        else
        {
            // only escaped text may be placed inside the BQL query
            predicate = escapedFullName;
        }
        return predicate;
    }

    /**
     * Checks if a history record with a specific HistoryId exists in the station.
     *
     * @param historyId The ID of the history to check for existence.
     * @return True if the history with the specified HistoryId exists, otherwise false.
     */
    public static boolean isHistoryIdExists(String historyId)
    {
        boolean exists = false;
        try
        {
            String namePre = getPredicate(historyId);
            // The like pattern narrows the rows to ids containing the predicate, and the exact
            // name match is done afterwards in Java. An empty predicate drops the where clause, so
            // every history is scanned.
            String bql = "history:|bql:select * " + ((namePre.isEmpty()) ? "" : "where id like '%" + namePre + "%'");
            TableCursor cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor();

            try
            {
                while (cursor.next())
                {
                    Object object = cursor.get();
                    // Stops at the first exact match; the result stays false when no row matches or
                    // when any exception is thrown.
                    exists = isHistoryExistForHistoryId(object, historyId);
                    if (exists)
                    {
                        break;
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }

        return exists;
    }

    /**
     * Checks if a given object corresponds to a history configuration with the specified HistoryId.
     *
     * @param object    The object to be checked.
     * @param historyId The HistoryId to compare with the object's HistoryId.
     * @return True if the object is a history configuration with the same HistoryId, otherwise false.
     */
    private static boolean isHistoryExistForHistoryId(Object object, String historyId)
    {
        boolean exists = false;
        if (object instanceof BHistoryConfig)
        {
            BHistoryConfig historyConfig = (BHistoryConfig) object;
            // The stored history name is unescaped before the comparison, so the caller passes the
            // plain form; for example, "VAV:P" matches a stored "VAV$3aP".
            if (SlotPath.unescape(historyConfig.getId().getHistoryName()).equals(historyId))
            {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Checks if a timestamp falls within a given start and end time range.
     *
     * @param timestamp The timestamp to check.
     * @param start     The start time range.
     * @param end       The end time range.
     * @return True if the timestamp falls within the range, otherwise false.
     */
    private static boolean isWithinRange(BAbsTime timestamp, BAbsTime start, BAbsTime end)
    {
        boolean startRange = true;
        boolean endRange = true;
        if (start != null)
        {
            // Either a later time or an exactly equal one passes, so both bounds are inclusive; a
            // null bound leaves that side open.
            startRange = timestamp.isAfter(start) || timestamp.equals(start);
        }
        if (end != null)
        {
            endRange = timestamp.isBefore(end) || timestamp.equals(end);
        }
        return startRange && endRange;
    }

    /**
     * Converts a history record into a JSON object.
     *
     * @param record The history record to be converted.
     * @return A JSON object representing the history record, or null if the record type is not supported.
     */
    private static JSONObject toJsonObject(BHistoryRecord record)
    {
        JSONObject obj = new JSONObject();
        // Every supported record gets its timestamp as BAbsTime's encoded string next to its typed
        // value.
        obj.put("timestamp", record.getTimestamp().encodeToString());

        if (record instanceof BNumericTrendRecord)
        {
            obj.put(VALUE_TEXT, ((BNumericTrendRecord) record).getValue());
        }
        else if (record instanceof BBooleanTrendRecord)
        {
            obj.put(VALUE_TEXT, ((BBooleanTrendRecord) record).getValue());
        }
        else if (record instanceof BStringTrendRecord)
        {
            obj.put(VALUE_TEXT, ((BStringTrendRecord) record).getValue());
        }
        else if (record instanceof BEnumTrendRecord)
        {
            // Enum records store the tag text of their value rather than its ordinal.
            obj.put(VALUE_TEXT, ((BEnumTrendRecord) record).getValue().getTag());
        }
        else
        {
            // Any other record type discards the partly built object and returns null.
            return null;
        }

        return obj;
    }

    /**
     * Fires an event when a history record is logged for the Easy Healthy Building zone.
     * This method retrieves the parent control point and fires an event related to the logged history data.
     *
     * @param historyComponent The history component that triggered the logging event.
     */
    public static void fireEasyHistoryLoggedEvent(BIntervalHistoryExt historyComponent)
    {
        try
        {
            // Nothing fires unless the extension's direct parent is a control point.
            BComplex parent = historyComponent.getParent();
            if (parent instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint) parent;
                // Reads the point slot whose name is the escaped form of "ehb:zoneId"; a value of
                // another type there throws ClassCastException, which is logged below.
                BString zoneIds = (BString) point.get(SlotPath.escape("ehb:zoneId"));
                EasyHealthyBuildingZoneUtils.fireHistoryLoggedEvent(zoneIds);
            }
        }
        catch (Exception ex)
        {
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Retrieves all history extensions associated with EasyNumericIntervalHistoryExt and EasyBooleanIntervalHistoryExt.
     *
     * @return A list of all easy history extensions.
     */
    public static List<BIntervalHistoryExt> getAllEasyHistoryExtensions()
    {
        List<BIntervalHistoryExt> historyExts = new ArrayList<>();

        try
        {
            // Both queries search slots across the whole station by type, and numeric extensions
            // are added to the list before boolean ones.
            String numericIntervalQuery = "slot:|bql:select * from easyHealthyBuilding:EasyNumericIntervalHistoryExt";
            String booleanIntervalQuery = "slot:|bql:select * from easyHealthyBuilding:EasyBooleanIntervalHistoryExt";
            // If this first query fails, the boolean query is skipped as well and the list is
            // returned empty.
            TableCursor cursor = ((BITable) BOrd.make(numericIntervalQuery).get(Sys.getStation())).cursor();
            try
            {
                while (cursor.next())
                {
                    BEasyNumericIntervalHistoryExt historyExt = (BEasyNumericIntervalHistoryExt) cursor.get();
                    historyExts.add(historyExt);
                }
            }
            finally
            {
                cursor.close();
            }

            TableCursor cursorBoolean = ((BITable) BOrd.make(booleanIntervalQuery).get(Sys.getStation())).cursor();
            try
            {
                while (cursorBoolean.next())
                {
                    BEasyBooleanIntervalHistoryExt historyExt = (BEasyBooleanIntervalHistoryExt) cursorBoolean.get();
                    historyExts.add(historyExt);
                }
            }
            finally
            {
                cursorBoolean.close();
            }
        }
        catch (Exception ex)
        {
            // Failures here are logged only at FINER and through the helper's logger, and whatever
            // was collected before the failure is still returned.
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER))
            {
                EasyHealthyBuildingHelper.logError(Level.FINER, "Failed to remove tags from point", ex);
            }
        }

        return historyExts;
    }

}
