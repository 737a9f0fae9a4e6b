package com.honeywell.point.data.manager.container;

import com.honeywell.point.data.manager.util.LicenseUtil;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Map;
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
 * This class configures inserting appropriate unused point search criteria into slot values.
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
                        name = "includePxView",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeTagBasedPxView",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeLinkMark",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeAlarmExt",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeHistoryExt",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeHistoryImport",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includePointListView",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeAnalytics",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeLinkTrendLog",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                ),
                @NiagaraProperty(
                        name = "includeEasyTemplate",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.READONLY
                )
        }
)
public class BUnusedPointsConfiguration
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

    //region Property "includePxView"

    /**
     * Slot for the {@code includePxView} property.
     *
     * @see #getIncludePxView
     * @see #setIncludePxView
     */
    public static final Property includePxView = newProperty(Flags.READONLY, false, null);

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
    public static final Property includeTagBasedPxView = newProperty(Flags.READONLY, false, null);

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

    //region Property "includeLinkMark"

    /**
     * Slot for the {@code includeLinkMark} property.
     *
     * @see #getIncludeLinkMark
     * @see #setIncludeLinkMark
     */
    public static final Property includeLinkMark = newProperty(Flags.READONLY, false, null);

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

    //region Property "includeAlarmExt"

    /**
     * Slot for the {@code includeAlarmExt} property.
     *
     * @see #getIncludeAlarmExt
     * @see #setIncludeAlarmExt
     */
    public static final Property includeAlarmExt = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includeAlarmExt} property.
     *
     * @see #includeAlarmExt
     */
    public boolean getIncludeAlarmExt() { return getBoolean(includeAlarmExt); }

    /**
     * Setter method for the {@code includeAlarmExt} property.
     *
     * @see #includeAlarmExt
     */
    public void setIncludeAlarmExt(boolean v) { setBoolean(includeAlarmExt, v, null); }

    //endregion Property "includeAlarmExt"

    //region Property "includeHistoryExt"

    /**
     * Slot for the {@code includeHistoryExt} property.
     *
     * @see #getIncludeHistoryExt
     * @see #setIncludeHistoryExt
     */
    public static final Property includeHistoryExt = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includeHistoryExt} property.
     *
     * @see #includeHistoryExt
     */
    public boolean getIncludeHistoryExt() { return getBoolean(includeHistoryExt); }

    /**
     * Setter method for the {@code includeHistoryExt} property.
     *
     * @see #includeHistoryExt
     */
    public void setIncludeHistoryExt(boolean v) { setBoolean(includeHistoryExt, v, null); }

    //endregion Property "includeHistoryExt"

    ///region Property "includeHistoryImport"

    /**
     * Slot for the {@code includeHistoryImport} property.
     *
     * @see #getIncludeHistoryImport
     * @see #setIncludeHistoryImport
     */
    public static final Property includeHistoryImport = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includeHistoryImport} property.
     *
     * @see #includeHistoryImport
     */
    public boolean getIncludeHistoryImport() { return getBoolean(includeHistoryImport); }

    /**
     * Setter method for the {@code includeHistoryImport} property.
     *
     * @see #includeHistoryImport
     */
    public void setIncludeHistoryImport(boolean v) { setBoolean(includeHistoryImport, v, null); }

    //endregion Property "includeHistoryImport"

    //region Property "includePointListView"

    /**
     * Slot for the {@code includePointListView} property.
     *
     * @see #getIncludePointListView
     * @see #setIncludePointListView
     */
    public static final Property includePointListView = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includePointListView} property.
     *
     * @see #includePointListView
     */
    public boolean getIncludePointListView() { return getBoolean(includePointListView); }

    /**
     * Setter method for the {@code includePointListView} property.
     *
     * @see #includePointListView
     */
    public void setIncludePointListView(boolean v) { setBoolean(includePointListView, v, null); }

    //endregion Property "includePointListView"

    //region Property "includeAnalytics"

    /**
     * Slot for the {@code includeAnalytics} property.
     *
     * @see #getIncludeAnalytics
     * @see #setIncludeAnalytics
     */
    public static final Property includeAnalytics = newProperty(Flags.READONLY, false, null);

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

    //region Property "includeLinkTrendLog"

    /**
     * Slot for the {@code includeLinkTrendLog} property.
     *
     * @see #getIncludeLinkTrendLog
     * @see #setIncludeLinkTrendLog
     */
    public static final Property includeLinkTrendLog = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includeLinkTrendLog} property.
     *
     * @see #includeLinkTrendLog
     */
    public boolean getIncludeLinkTrendLog() { return getBoolean(includeLinkTrendLog); }

    /**
     * Setter method for the {@code includeLinkTrendLog} property.
     *
     * @see #includeLinkTrendLog
     */
    public void setIncludeLinkTrendLog(boolean v) { setBoolean(includeLinkTrendLog, v, null); }

    //endregion Property "includeLinkTrendLog"

    //region Property "includeEasyTemplate"

    /**
     * Slot for the {@code includeEasyTemplate} property.
     *
     * @see #getIncludeEasyTemplate
     * @see #setIncludeEasyTemplate
     */
    public static final Property includeEasyTemplate = newProperty(Flags.READONLY, false, null);

    /**
     * Getter method for the {@code includeEasyTemplate} property.
     *
     * @see #includeEasyTemplate
     */
    public boolean getIncludeEasyTemplate() { return getBoolean(includeEasyTemplate); }

    /**
     * Setter method for the {@code includeEasyTemplate} property.
     *
     * @see #includeEasyTemplate
     */
    public void setIncludeEasyTemplate(boolean v) { setBoolean(includeEasyTemplate, v, null); }

    //endregion Property "includeEasyTemplate"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUnusedPointsConfiguration.class);

    //endregion Type

    //@formatter:on
    // </editor-fold>

    /*+ ----------------------------------------------------------------------------------------------------------------
        END WBVANT PROPERTIES. DO NOT EDIT CODE THIS COMMENT BLOCK.
        ----------------------------------------------------------------------------------------------------------------
     */

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");


    public Boolean saveUnusedCriteria(Map<String,Object> map) {
        try {

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (this.get(entry.getKey()) != null) {
                    this.set(entry.getKey(), BBoolean.make("true".equalsIgnoreCase(entry.getValue().toString())));
                }
            }

            return true;
        } catch (Exception ex) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Unexpected error while updating point value", ex);
            }
            return false;
        }
    }

    public JSONArray getUnusedCriteria() {

        JSONArray output = new JSONArray();
        for (Property prop : this.getPropertiesArray()) {
            addPropertiesToJSON(prop, output);
        }

        return output;
    }

    private void addPropertiesToJSON(Property prop, JSONArray output) {
        if(prop.equals(includeLinkTrendLog) && !LicenseUtil.isTrendLicense()) {
            return;
        }

        JSONObject object = new JSONObject();
        object.put("PropertyName", prop.getName());
        object.put("PropertyValue", this.get(prop));

        output.put(object);
    }

}
