package com.honeywell.point.data.manager.container;

import com.honeywell.point.data.manager.util.LicenseUtil;
import com.honeywell.point.data.manager.xml.XmlUtil;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>
 * This class configures inserting appropriate unwanted point search criteria into slot values.
 * </p>
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "enabled",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "points",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "deleteLinkedHistories",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "schedules",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "histories",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeHistoryImportAnalytics",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeLinkMark",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includePxView",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeTagBasedPxView",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeAnalytics",
                        type = "boolean",
                        defaultValue = "true",
                        flags = Flags.READONLY
                )
        }
)
public class BUnwantedPointsConfiguration
        extends BComponent
{

    // region Properties

    /*+ ----------------------------------------------------------------------------------------------------------------
        BEGIN WBVANT PROPERTIES. DO NOT EDIT CODE THIS COMMENT BLOCK.
        ----------------------------------------------------------------------------------------------------------------
     */

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    //@formatter:off

    /**
     * Slot for the {@code enabled} property.
     *
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code enabled} property.
     *
     * @see #enabled
     */
    public boolean getEnabled() { return getBoolean(enabled); }

    /**
     * Setter method for the {@code enabled} property.
     *
     * @see #enabled
     */
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    //endregion Property "enabled"

    //region Property "points"

    /**
     * Slot for the {@code points} property.
     *
     * @see #getPoints
     * @see #setPoints
     */
    public static final Property points = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code points} property.
     *
     * @see #points
     */
    public boolean getPoints() { return getBoolean(points); }

    /**
     * Setter method for the {@code points} property.
     *
     * @see #points
     */
    public void setPoints(boolean v) { setBoolean(points, v, null); }

    //endregion Property "points"

    //region Property "deleteLinkedHistories"

    /**
     * Slot for the {@code deleteLinkedHistories} property.
     *
     * @see #getDeleteLinkedHistories
     * @see #setDeleteLinkedHistories
     */
    public static final Property deleteLinkedHistories = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code deleteLinkedHistories} property.
     *
     * @see #deleteLinkedHistories
     */
    public boolean getDeleteLinkedHistories() { return getBoolean(deleteLinkedHistories); }

    /**
     * Setter method for the {@code deleteLinkedHistories} property.
     *
     * @see #deleteLinkedHistories
     */
    public void setDeleteLinkedHistories(boolean v) { setBoolean(deleteLinkedHistories, v, null); }

    //endregion Property "deleteLinkedHistories"

    //region Property "schedules"

    /**
     * Slot for the {@code schedules} property.
     *
     * @see #getSchedules
     * @see #setSchedules
     */
    public static final Property schedules = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code schedules} property.
     *
     * @see #schedules
     */
    public boolean getSchedules() { return getBoolean(schedules); }

    /**
     * Setter method for the {@code schedules} property.
     *
     * @see #schedules
     */
    public void setSchedules(boolean v) { setBoolean(schedules, v, null); }

    //endregion Property "schedules"

    //region Property "histories"

    /**
     * Slot for the {@code histories} property.
     *
     * @see #getHistories
     * @see #setHistories
     */
    public static final Property histories = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code histories} property.
     *
     * @see #histories
     */
    public boolean getHistories() { return getBoolean(histories); }

    /**
     * Setter method for the {@code histories} property.
     *
     * @see #histories
     */
    public void setHistories(boolean v) { setBoolean(histories, v, null); }

    //endregion Property "histories"

    //region Property "includeHistoryImportAnalytics"

    /**
     * Slot for the {@code includeHistoryImportAnalytics} property.
     *
     * @see #getIncludeHistoryImportAnalytics
     * @see #setIncludeHistoryImportAnalytics
     */
    public static final Property includeHistoryImportAnalytics = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code includeHistoryImportAnalytics} property.
     *
     * @see #includeHistoryImportAnalytics
     */
    public boolean getIncludeHistoryImportAnalytics() { return getBoolean(includeHistoryImportAnalytics); }

    /**
     * Setter method for the {@code includeHistoryImportAnalytics} property.
     *
     * @see #includeHistoryImportAnalytics
     */
    public void setIncludeHistoryImportAnalytics(boolean v) { setBoolean(includeHistoryImportAnalytics, v, null); }

    //endregion Property "includeHistoryImportAnalytics"

    //region Property "includeLinkMark"

    /**
     * Slot for the {@code includeLinkMark} property.
     *
     * @see #getIncludeLinkMark
     * @see #setIncludeLinkMark
     */
    public static final Property includeLinkMark = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code includeLinkMark} property.
     *
     * @see #includeLinkMark
     */
    public boolean getIncludeLinkMark() { return getBoolean(includeLinkMark); }

    /**
     * Setter method for the {@code includeLinkMark} property.
     *
     * @see #includeLinkMark
     */
    public void setIncludeLinkMark(boolean v) { setBoolean(includeLinkMark, v, null); }

    //endregion Property "includeLinkMark"

    //region Property "includePxView"

    /**
     * Slot for the {@code includePxView} property.
     *
     * @see #getIncludePxView
     * @see #setIncludePxView
     */
    public static final Property includePxView = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code includePxView} property.
     *
     * @see #includePxView
     */
    public boolean getIncludePxView() { return getBoolean(includePxView); }

    /**
     * Setter method for the {@code includePxView} property.
     *
     * @see #includePxView
     */
    public void setIncludePxView(boolean v) { setBoolean(includePxView, v, null); }

    //endregion Property "includePxView"

    //region Property "includeTagBasedPxView"

    /**
     * Slot for the {@code includeTagBasedPxView} property.
     *
     * @see #getIncludeTagBasedPxView
     * @see #setIncludeTagBasedPxView
     */
    public static final Property includeTagBasedPxView = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code includeTagBasedPxView} property.
     *
     * @see #includeTagBasedPxView
     */
    public boolean getIncludeTagBasedPxView() { return getBoolean(includeTagBasedPxView); }

    /**
     * Setter method for the {@code includeTagBasedPxView} property.
     *
     * @see #includeTagBasedPxView
     */
    public void setIncludeTagBasedPxView(boolean v) { setBoolean(includeTagBasedPxView, v, null); }

    //endregion Property "includeTagBasedPxView"

    //region Property "includeAnalytics"

    /**
     * Slot for the {@code includeAnalytics} property.
     *
     * @see #getIncludeAnalytics
     * @see #setIncludeAnalytics
     */
    public static final Property includeAnalytics = newProperty(Flags.READONLY, true, null);

    /**
     * Getter method for the {@code includeAnalytics} property.
     *
     * @see #includeAnalytics
     */
    public boolean getIncludeAnalytics() { return getBoolean(includeAnalytics); }

    /**
     * Setter method for the {@code includeAnalytics} property.
     *
     * @see #includeAnalytics
     */
    public void setIncludeAnalytics(boolean v) { setBoolean(includeAnalytics, v, null); }

    //endregion Property "includeAnalytics"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUnwantedPointsConfiguration.class);

    //endregion Type

    //@formatter:on
    // </editor-fold>

    /*+ ----------------------------------------------------------------------------------------------------------------
        END WBVANT PROPERTIES. DO NOT EDIT CODE THIS COMMENT BLOCK.
        ----------------------------------------------------------------------------------------------------------------
     */

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");






    public Boolean saveUnwantedCriteria(Map<String, Object> criteria) {
        try {
            if (Objects.nonNull(criteria.get("labels"))) {
                this.updateProperties(criteria);

            }

            if (Objects.nonNull(criteria.get("saveRequired")) && "true".equalsIgnoreCase(criteria.get("saveRequired").toString())) {
                XmlUtil.saveUnwantedSearchCriteriaToXml(criteria);
            }
            return true;
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Unexpected error while updating point value", ex);
            }
            return false;
        }
    }

    private void updateProperties(Map<String, Object> criteria) {
        for (Map.Entry<String, Object> entry : criteria.entrySet()) {
            if (this.get(entry.getKey()) != null) {
                this.set(entry.getKey(), BBoolean.make("true".equalsIgnoreCase(entry.getValue().toString())));
            }
        }
    }

    public JSONArray getUnwantedCriteria() {
        JSONArray output = new JSONArray();

        for (Property prop : this.getPropertiesArray()) {
            addPropertiesToJSON(prop, output);
        }

        return output;
    }

    private void addPropertiesToJSON(Property prop, JSONArray output) {
        if(prop.equals(deleteLinkedHistories) && !LicenseUtil.isTrendLicense()) {
            return;
        }

        JSONObject object = new JSONObject();
        object.put("PropertyName", prop.getName());
        object.put("PropertyValue", this.get(prop));

        output.put(object);
    }
}
