/*
 * Keeps one zone's health score current. Each run finds the station's tagged schedules and sensor
 * points assigned to this zone's id, hands them to the zone's KPI children, and sums the
 * children's weighted scores into zone percentages and a wellness level. Runs are queued through
 * the execute action, which post sends to the parent service's zone worker. A run is triggered on
 * start, on changes to jsonData, zoneId, enabled or licensed, and on events from the points and
 * schedules the zone subscribes to. After each run the subscription set is replaced with the
 * components just found, the all-zones summary is re-executed and a zone-data-updated event is
 * fired.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.BAchKpi;
import com.honeywell.easyhealthybuilding.model.kpi.BCo2Kpi;
import com.honeywell.easyhealthybuilding.model.kpi.BHumidityKpi;
import com.honeywell.easyhealthybuilding.model.kpi.BOccupancyKpi;
import com.honeywell.easyhealthybuilding.model.kpi.BPm25Kpi;
import com.honeywell.easyhealthybuilding.model.kpi.BTemperatureKpi;
import com.honeywell.easyhealthybuilding.model.kpi.BTvocKpi;
import com.honeywell.easyhealthybuilding.model.kpi.IaqCalculatorExt;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.subscriber.ComponentSubscriber;
import com.honeywell.easyhealthybuilding.subscriber.ISubscribeCallback;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingScheduleUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BControlSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * A zone component whose readonly, mostly transient properties hold the results of the last run,
 * with one child slot per KPI kind. The execute action is hidden and async, so invoking it goes
 * through post and is queued instead of running on the caller's thread.
 */
@NiagaraType
@NiagaraProperties({
        // Only enabled, zoneId, jsonData, isActionFromDashboard and the KPI children are
        // persisted. Status, faultCause, licensed and every score and linked-item property are
        // transient, so after a restart they keep their defaults until doExecute rebuilds them.
        @NiagaraProperty(
                name = "status",
                type = "BStatus",
                defaultValue = "BStatus.ok",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "enabled",
                type = "BBoolean",
                defaultValue = "BBoolean.TRUE",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "licensed",
                type = "BBoolean",
                defaultValue = "BBoolean.TRUE",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "zoneId",
                type = "BInteger",
                defaultValue = "BInteger.make(-1)",
                flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "zoneWeightedMetricScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneMaxPossibleMetricScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneWeightedAwarenessScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneMaxPossibleAwarenessScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneHealthyScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
                },
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneHealthyAwarenessScore",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
                },
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneHealthyPercentage",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
                },
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "zoneWellness",
                type = "BWellnessEnum",
                defaultValue = "BWellnessEnum.inadequate",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "linkedPoints",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                facets = {
                        @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
                },
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "linkedSchedule",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "jsonData",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.HIDDEN | Flags.READONLY
        ),
        @NiagaraProperty(
                name = "temperatureKpi",
                type = "BTemperatureKpi",
                defaultValue = "new BTemperatureKpi()"
        ),
        @NiagaraProperty(
                name = "humidityKpi",
                type = "BHumidityKpi",
                defaultValue = "new BHumidityKpi()"
        ),
        @NiagaraProperty(
                name = "co2Kpi",
                type = "BCo2Kpi",
                defaultValue = "new BCo2Kpi()"
        ),
        @NiagaraProperty(
                name = "pm25Kpi",
                type = "BPm25Kpi",
                defaultValue = "new BPm25Kpi()"
        ),
        @NiagaraProperty(
                name = "tvocKpi",
                type = "BTvocKpi",
                defaultValue = "new BTvocKpi()"
        ),
        @NiagaraProperty(
                name = "occupancyKpi",
                type = "BOccupancyKpi",
                defaultValue = "new BOccupancyKpi()"
        ),
        @NiagaraProperty(
                name = "achKpi",
                type = "BAchKpi",
                defaultValue = "new BAchKpi()"
        ),
        @NiagaraProperty(
                name = "isActionFromDashboard",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.HIDDEN | Flags.READONLY
        ),
})
@NiagaraAction(
        name = "execute",
        flags = Flags.HIDDEN | Flags.ASYNC
)
public class BEasyHealthyBuildingZone
        extends BComponent implements ISubscribeCallback {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, BString.DEFAULT, null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(Flags.READONLY, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "licensed"

  /**
   * Slot for the {@code licensed} property.
   * @see #getLicensed
   * @see #setLicensed
   */
  public static final Property licensed = newProperty(Flags.READONLY | Flags.TRANSIENT, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code licensed} property.
   * @see #licensed
   */
  public boolean getLicensed() { return getBoolean(licensed); }

  /**
   * Set the {@code licensed} property.
   * @see #licensed
   */
  public void setLicensed(boolean v) { setBoolean(licensed, v, null); }

  //endregion Property "licensed"

  //region Property "zoneId"

  /**
   * Slot for the {@code zoneId} property.
   * @see #getZoneId
   * @see #setZoneId
   */
  public static final Property zoneId = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, BInteger.make(-1).getInt(), null);

  /**
   * Get the {@code zoneId} property.
   * @see #zoneId
   */
  public int getZoneId() { return getInt(zoneId); }

  /**
   * Set the {@code zoneId} property.
   * @see #zoneId
   */
  public void setZoneId(int v) { setInt(zoneId, v, null); }

  //endregion Property "zoneId"

  //region Property "zoneWeightedMetricScore"

  /**
   * Slot for the {@code zoneWeightedMetricScore} property.
   * @see #getZoneWeightedMetricScore
   * @see #setZoneWeightedMetricScore
   */
  public static final Property zoneWeightedMetricScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code zoneWeightedMetricScore} property.
   * @see #zoneWeightedMetricScore
   */
  public int getZoneWeightedMetricScore() { return getInt(zoneWeightedMetricScore); }

  /**
   * Set the {@code zoneWeightedMetricScore} property.
   * @see #zoneWeightedMetricScore
   */
  public void setZoneWeightedMetricScore(int v) { setInt(zoneWeightedMetricScore, v, null); }

  //endregion Property "zoneWeightedMetricScore"

  //region Property "zoneMaxPossibleMetricScore"

  /**
   * Slot for the {@code zoneMaxPossibleMetricScore} property.
   * @see #getZoneMaxPossibleMetricScore
   * @see #setZoneMaxPossibleMetricScore
   */
  public static final Property zoneMaxPossibleMetricScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code zoneMaxPossibleMetricScore} property.
   * @see #zoneMaxPossibleMetricScore
   */
  public int getZoneMaxPossibleMetricScore() { return getInt(zoneMaxPossibleMetricScore); }

  /**
   * Set the {@code zoneMaxPossibleMetricScore} property.
   * @see #zoneMaxPossibleMetricScore
   */
  public void setZoneMaxPossibleMetricScore(int v) { setInt(zoneMaxPossibleMetricScore, v, null); }

  //endregion Property "zoneMaxPossibleMetricScore"

  //region Property "zoneWeightedAwarenessScore"

  /**
   * Slot for the {@code zoneWeightedAwarenessScore} property.
   * @see #getZoneWeightedAwarenessScore
   * @see #setZoneWeightedAwarenessScore
   */
  public static final Property zoneWeightedAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code zoneWeightedAwarenessScore} property.
   * @see #zoneWeightedAwarenessScore
   */
  public int getZoneWeightedAwarenessScore() { return getInt(zoneWeightedAwarenessScore); }

  /**
   * Set the {@code zoneWeightedAwarenessScore} property.
   * @see #zoneWeightedAwarenessScore
   */
  public void setZoneWeightedAwarenessScore(int v) { setInt(zoneWeightedAwarenessScore, v, null); }

  //endregion Property "zoneWeightedAwarenessScore"

  //region Property "zoneMaxPossibleAwarenessScore"

  /**
   * Slot for the {@code zoneMaxPossibleAwarenessScore} property.
   * @see #getZoneMaxPossibleAwarenessScore
   * @see #setZoneMaxPossibleAwarenessScore
   */
  public static final Property zoneMaxPossibleAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code zoneMaxPossibleAwarenessScore} property.
   * @see #zoneMaxPossibleAwarenessScore
   */
  public int getZoneMaxPossibleAwarenessScore() { return getInt(zoneMaxPossibleAwarenessScore); }

  /**
   * Set the {@code zoneMaxPossibleAwarenessScore} property.
   * @see #zoneMaxPossibleAwarenessScore
   */
  public void setZoneMaxPossibleAwarenessScore(int v) { setInt(zoneMaxPossibleAwarenessScore, v, null); }

  //endregion Property "zoneMaxPossibleAwarenessScore"

  //region Property "zoneHealthyScore"

  /**
   * Slot for the {@code zoneHealthyScore} property.
   * @see #getZoneHealthyScore
   * @see #setZoneHealthyScore
   */
  public static final Property zoneHealthyScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Get the {@code zoneHealthyScore} property.
   * @see #zoneHealthyScore
   */
  public int getZoneHealthyScore() { return getInt(zoneHealthyScore); }

  /**
   * Set the {@code zoneHealthyScore} property.
   * @see #zoneHealthyScore
   */
  public void setZoneHealthyScore(int v) { setInt(zoneHealthyScore, v, null); }

  //endregion Property "zoneHealthyScore"

  //region Property "zoneHealthyAwarenessScore"

  /**
   * Slot for the {@code zoneHealthyAwarenessScore} property.
   * @see #getZoneHealthyAwarenessScore
   * @see #setZoneHealthyAwarenessScore
   */
  public static final Property zoneHealthyAwarenessScore = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Get the {@code zoneHealthyAwarenessScore} property.
   * @see #zoneHealthyAwarenessScore
   */
  public int getZoneHealthyAwarenessScore() { return getInt(zoneHealthyAwarenessScore); }

  /**
   * Set the {@code zoneHealthyAwarenessScore} property.
   * @see #zoneHealthyAwarenessScore
   */
  public void setZoneHealthyAwarenessScore(int v) { setInt(zoneHealthyAwarenessScore, v, null); }

  //endregion Property "zoneHealthyAwarenessScore"

  //region Property "zoneHealthyPercentage"

  /**
   * Slot for the {@code zoneHealthyPercentage} property.
   * @see #getZoneHealthyPercentage
   * @see #setZoneHealthyPercentage
   */
  public static final Property zoneHealthyPercentage = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BInteger.make(0).getInt(), BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Get the {@code zoneHealthyPercentage} property.
   * @see #zoneHealthyPercentage
   */
  public int getZoneHealthyPercentage() { return getInt(zoneHealthyPercentage); }

  /**
   * Set the {@code zoneHealthyPercentage} property.
   * @see #zoneHealthyPercentage
   */
  public void setZoneHealthyPercentage(int v) { setInt(zoneHealthyPercentage, v, null); }

  //endregion Property "zoneHealthyPercentage"

  //region Property "zoneWellness"

  /**
   * Slot for the {@code zoneWellness} property.
   * @see #getZoneWellness
   * @see #setZoneWellness
   */
  public static final Property zoneWellness = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN | Flags.SUMMARY, BWellnessEnum.inadequate, null);

  /**
   * Get the {@code zoneWellness} property.
   * @see #zoneWellness
   */
  public BWellnessEnum getZoneWellness() { return (BWellnessEnum)get(zoneWellness); }

  /**
   * Set the {@code zoneWellness} property.
   * @see #zoneWellness
   */
  public void setZoneWellness(BWellnessEnum v) { set(zoneWellness, v, null); }

  //endregion Property "zoneWellness"

  //region Property "linkedPoints"

  /**
   * Slot for the {@code linkedPoints} property.
   * @see #getLinkedPoints
   * @see #setLinkedPoints
   */
  public static final Property linkedPoints = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BString.DEFAULT, BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  /**
   * Get the {@code linkedPoints} property.
   * @see #linkedPoints
   */
  public String getLinkedPoints() { return getString(linkedPoints); }

  /**
   * Set the {@code linkedPoints} property.
   * @see #linkedPoints
   */
  public void setLinkedPoints(String v) { setString(linkedPoints, v, null); }

  //endregion Property "linkedPoints"

  //region Property "linkedSchedule"

  /**
   * Slot for the {@code linkedSchedule} property.
   * @see #getLinkedSchedule
   * @see #setLinkedSchedule
   */
  public static final Property linkedSchedule = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, BString.DEFAULT, null);

  /**
   * Get the {@code linkedSchedule} property.
   * @see #linkedSchedule
   */
  public String getLinkedSchedule() { return getString(linkedSchedule); }

  /**
   * Set the {@code linkedSchedule} property.
   * @see #linkedSchedule
   */
  public void setLinkedSchedule(String v) { setString(linkedSchedule, v, null); }

  //endregion Property "linkedSchedule"

  //region Property "jsonData"

  /**
   * Slot for the {@code jsonData} property.
   * @see #getJsonData
   * @see #setJsonData
   */
  public static final Property jsonData = newProperty(Flags.HIDDEN | Flags.READONLY, BString.DEFAULT, null);

  /**
   * Get the {@code jsonData} property.
   * @see #jsonData
   */
  public String getJsonData() { return getString(jsonData); }

  /**
   * Set the {@code jsonData} property.
   * @see #jsonData
   */
  public void setJsonData(String v) { setString(jsonData, v, null); }

  //endregion Property "jsonData"

  //region Property "temperatureKpi"

  /**
   * Slot for the {@code temperatureKpi} property.
   * @see #getTemperatureKpi
   * @see #setTemperatureKpi
   */
  public static final Property temperatureKpi = newProperty(0, new BTemperatureKpi(), null);

  /**
   * Get the {@code temperatureKpi} property.
   * @see #temperatureKpi
   */
  public BTemperatureKpi getTemperatureKpi() { return (BTemperatureKpi)get(temperatureKpi); }

  /**
   * Set the {@code temperatureKpi} property.
   * @see #temperatureKpi
   */
  public void setTemperatureKpi(BTemperatureKpi v) { set(temperatureKpi, v, null); }

  //endregion Property "temperatureKpi"

  //region Property "humidityKpi"

  /**
   * Slot for the {@code humidityKpi} property.
   * @see #getHumidityKpi
   * @see #setHumidityKpi
   */
  public static final Property humidityKpi = newProperty(0, new BHumidityKpi(), null);

  /**
   * Get the {@code humidityKpi} property.
   * @see #humidityKpi
   */
  public BHumidityKpi getHumidityKpi() { return (BHumidityKpi)get(humidityKpi); }

  /**
   * Set the {@code humidityKpi} property.
   * @see #humidityKpi
   */
  public void setHumidityKpi(BHumidityKpi v) { set(humidityKpi, v, null); }

  //endregion Property "humidityKpi"

  //region Property "co2Kpi"

  /**
   * Slot for the {@code co2Kpi} property.
   * @see #getCo2Kpi
   * @see #setCo2Kpi
   */
  public static final Property co2Kpi = newProperty(0, new BCo2Kpi(), null);

  /**
   * Get the {@code co2Kpi} property.
   * @see #co2Kpi
   */
  public BCo2Kpi getCo2Kpi() { return (BCo2Kpi)get(co2Kpi); }

  /**
   * Set the {@code co2Kpi} property.
   * @see #co2Kpi
   */
  public void setCo2Kpi(BCo2Kpi v) { set(co2Kpi, v, null); }

  //endregion Property "co2Kpi"

  //region Property "pm25Kpi"

  /**
   * Slot for the {@code pm25Kpi} property.
   * @see #getPm25Kpi
   * @see #setPm25Kpi
   */
  public static final Property pm25Kpi = newProperty(0, new BPm25Kpi(), null);

  /**
   * Get the {@code pm25Kpi} property.
   * @see #pm25Kpi
   */
  public BPm25Kpi getPm25Kpi() { return (BPm25Kpi)get(pm25Kpi); }

  /**
   * Set the {@code pm25Kpi} property.
   * @see #pm25Kpi
   */
  public void setPm25Kpi(BPm25Kpi v) { set(pm25Kpi, v, null); }

  //endregion Property "pm25Kpi"

  //region Property "tvocKpi"

  /**
   * Slot for the {@code tvocKpi} property.
   * @see #getTvocKpi
   * @see #setTvocKpi
   */
  public static final Property tvocKpi = newProperty(0, new BTvocKpi(), null);

  /**
   * Get the {@code tvocKpi} property.
   * @see #tvocKpi
   */
  public BTvocKpi getTvocKpi() { return (BTvocKpi)get(tvocKpi); }

  /**
   * Set the {@code tvocKpi} property.
   * @see #tvocKpi
   */
  public void setTvocKpi(BTvocKpi v) { set(tvocKpi, v, null); }

  //endregion Property "tvocKpi"

  //region Property "occupancyKpi"

  /**
   * Slot for the {@code occupancyKpi} property.
   * @see #getOccupancyKpi
   * @see #setOccupancyKpi
   */
  public static final Property occupancyKpi = newProperty(0, new BOccupancyKpi(), null);

  /**
   * Get the {@code occupancyKpi} property.
   * @see #occupancyKpi
   */
  public BOccupancyKpi getOccupancyKpi() { return (BOccupancyKpi)get(occupancyKpi); }

  /**
   * Set the {@code occupancyKpi} property.
   * @see #occupancyKpi
   */
  public void setOccupancyKpi(BOccupancyKpi v) { set(occupancyKpi, v, null); }

  //endregion Property "occupancyKpi"

  //region Property "achKpi"

  /**
   * Slot for the {@code achKpi} property.
   * @see #getAchKpi
   * @see #setAchKpi
   */
  public static final Property achKpi = newProperty(0, new BAchKpi(), null);

  /**
   * Get the {@code achKpi} property.
   * @see #achKpi
   */
  public BAchKpi getAchKpi() { return (BAchKpi)get(achKpi); }

  /**
   * Set the {@code achKpi} property.
   * @see #achKpi
   */
  public void setAchKpi(BAchKpi v) { set(achKpi, v, null); }

  //endregion Property "achKpi"

  //region Property "isActionFromDashboard"

  /**
   * Slot for the {@code isActionFromDashboard} property.
   * @see #getIsActionFromDashboard
   * @see #setIsActionFromDashboard
   */
  public static final Property isActionFromDashboard = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

  /**
   * Get the {@code isActionFromDashboard} property.
   * @see #isActionFromDashboard
   */
  public boolean getIsActionFromDashboard() { return getBoolean(isActionFromDashboard); }

  /**
   * Set the {@code isActionFromDashboard} property.
   * @see #isActionFromDashboard
   */
  public void setIsActionFromDashboard(boolean v) { setBoolean(isActionFromDashboard, v, null); }

  //endregion Property "isActionFromDashboard"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /** Invoke the {@code execute} action. */
  public void execute() { invoke(execute, null, null); }

  //endregion Action "execute"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingZone.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
    // Supplies the localized fault-cause texts that updateZoneStatus writes when the zone is
    // unlicensed or has a non-positive zone id.
    private static final Lexicon lex = Lexicon.make(BEasyHealthyBuildingZone.class);
    // Calculator configuration for this zone. It is loaded in started, reloaded by changed
    // whenever jsonData changes, and handed out through getIaqCalculatorExt.
    private IaqCalculatorExt IAQExt = new IaqCalculatorExt();
    // Tracks the components this zone currently watches and reports their events back through
    // onTargetEvent, since the zone is its own ISubscribeCallback. Its contents are replaced by
    // updateSubscription at the end of every run and emptied in stopped.
    private final ComponentSubscriber subscriber = new ComponentSubscriber(this);

    @Override
    public void started() throws Exception {
        // Only loads configuration here. The first run is queued later from descendantsStarted,
        // once the KPI children are running.
        IAQExt.initalizeConfig(this);
    }

    @Override
    public void stopped() throws Exception {
        // Drops every subscription so a stopped zone no longer receives events from points or
        // schedules and cannot queue further runs through onTargetEvent.
        subscriber.unsubscribeAll();
    }

    @Override
    public void descendantsStarted() throws Exception {
        // Queues the first run only after all descendants have started, so the KPI children that
        // doExecute calls are already running when the run happens.
        invokeExecute();
    }

    @Override
    public void changed(Property property, Context context) {
        // Property sets during station load or while stopped are ignored. The initial run comes
        // from descendantsStarted instead, so nothing is lost by skipping here.
        if (!isRunning()) {
            return;
        }

        if (property == jsonData) {
            // The configuration is reloaded before the run is queued, so the run and its KPI
            // calculations see the new settings and not the previous ones.
            IAQExt.initalizeConfig(this);
            invokeExecute();
        } else if (property == zoneId
                || property == enabled
                || property == licensed){
            // Each of these three properties feeds isZoneValid or the zone-membership checks. A
            // change can therefore switch the zone between valid and invalid, or change which
            // points and schedules belong to it, so a full rerun is needed.
            invokeExecute();
        }
    }

    @Override
    public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {
        // Rejects a second KPI child of a kind that already exists, using the kind's name as the
        // message argument. The check applies only while running, so children restored during
        // station load are not checked here.
        if (value instanceof BAbstractKpi) {
            BAbstractKpi comp = (BAbstractKpi)value;
            if (isRunning() && getKpiComponent(comp.getKpiType()) != null) {
                throw new LocalizableRuntimeException("easyHealthyBuilding",
                        "EasyHealthyBuilding.Zone.KpiComponentExisted",
                        new String[] {comp.getKpiType().toString()});
            }
        }
    }

    // Linear scan of the KPI children. It returns the first child whose kind equals kpiType, or
    // null when no child has that kind.
    private BAbstractKpi getKpiComponent(BKpiTypeEnum kpiType) {
        for (BAbstractKpi comp : getChildren(BAbstractKpi.class)) {
            if (comp.getKpiType() == kpiType) {
                return comp;
            }
        }
        return null;
    }

    public boolean isChildLegal(BComponent child) {
        // Restricts children to KPI components, so any other component type cannot be placed under
        // a zone.
        return child instanceof BAbstractKpi;
    }

    @Override
    public void onTargetEvent(BComponentEvent event) {
        // Events that arrive while stopped are dropped, so no run is queued for a zone that is not
        // running.
        if (!isRunning()) {
            return;
        }

        // Event ids 13 and 20 always queue a rerun. Id 0 queues one only for the out or facets
        // slot, so changes to any other property of a watched component are ignored.
        if (event.getId() == 13
                || event.getId() == 20) {
            invokeExecute();
        } else if (event.getId() == BComponentEvent.PROPERTY_CHANGED) {
            // update the linked points and linked schedule value
            if (event.getSlotName().equals("out") || event.getSlotName().equals("facets")) {
                invokeExecute();
            }
        }
    }

    // Runs on the service's zone worker through post. One pass over a station tag query collects
    // four things: the components to subscribe to, the point ords shown in linkedPoints, all
    // matched schedules, and the points grouped by KPI kind. It then records the schedule and
    // status, runs every KPI child with its group, aggregates the scores, re-executes the summary
    // and reconciles subscriptions.
    public void doExecute() {
        List<BComponent> linkedComps = new LinkedList<>();
        // Stays at the default ord string when no schedule matches. If several schedules match,
        // the one the cursor returns last is the one recorded, although all of them are passed to
        // the KPIs.
        String linkedScheduleOrd = BOrd.DEFAULT.toString();
        List<String> linkedPointOrds = new LinkedList<>();
        List<BControlSchedule> linkedSchedules = new LinkedList<>();
        Map<BKpiTypeEnum, List<BControlPoint>> linkedPoints = new HashMap<>();

        String neql = "neql:ehb:schedule or ehb:sensor";
        // Queries the whole station on every run for objects tagged as a schedule or a sensor. The
        // cost of a run therefore grows with the number of tagged objects in the station, not with
        // the size of this zone.
        BITable<?> table = (BITable<?>)BOrd.make(neql).get(Sys.getStation());
        try (TableCursor cursor = table.cursor()) {
            while (cursor.next()) {
                BObject obj = (BObject)cursor.get();

                // Membership for both schedules and points is decided by the utility helpers from the
                // current zone id. Objects that match neither branch are skipped, and so are tagged
                // objects that belong to other zones.
                if (obj instanceof BControlSchedule && EasyHealthyBuildingScheduleUtils.isScheduleInZone((BControlSchedule)obj, getZoneId())) {
                    BControlSchedule schedule = (BControlSchedule)obj;
                    linkedScheduleOrd = schedule.getSlotPathOrd().toString();
                    linkedComps.add(schedule);
                    linkedSchedules.add(schedule);
                } else if (obj instanceof BControlPoint && EasyHealthyBuildingPointUtils.isPointInZone((BControlPoint)obj, getZoneId())) {
                    BControlPoint point = (BControlPoint)obj;
                    linkedPointOrds.add(point.getSlotPathOrd().toString());
                    linkedComps.add(point);

                    // Each point goes into exactly one group, keyed by its first matching tag. For
                    // example, a point tagged both co2 and humidity is grouped under humidity, because
                    // humidity is checked first.
                    BKpiTypeEnum kpiType = getControlPointKpiType(point);
                    // Appends to the list for the point's kind, creating that list the first time the
                    // kind is seen.
                    if (linkedPoints.containsKey(kpiType)) {
                        List<BControlPoint> points = linkedPoints.get(kpiType);
                        points.add(point);
                    } else {
                        List<BControlPoint> points = new LinkedList<>();
                        points.add(point);
                        linkedPoints.put(kpiType, points);
                    }
                }
            }
        }

        // The schedule ord and the status are written before the validity branch. An invalid zone
        // therefore still shows its matched schedule and its fault cause.
        updateLinkedSchedule(linkedScheduleOrd);
        updateZoneStatus();

        // An invalid zone clears linkedPoints but still runs its KPIs with the matched points and
        // updates its scores, wellness and the summary. It then drops all subscriptions, so point
        // events no longer rerun it until zoneId, enabled, licensed or jsonData changes.
        if (!isZoneValid()) {
            setLinkedPoints(BOrd.DEFAULT.toString());

            // an invalid zone still runs its child kpis
            for (BAbstractKpi child : getChildren(BAbstractKpi.class)) {
                // Each child receives every matched schedule but only the points of its own kind,
                // or an immutable empty list when none of that kind matched.
                child.doExecute(linkedSchedules, linkedPoints.getOrDefault(child.getKpiType(), Collections.emptyList()));
            }
            // Scores are summed only after all children have run, and wellness is read only after
            // the percentage is stored. Reordering these calls would mix values from this run with
            // values from the previous one.
            updateZoneHealthyPercentage();
            updateZoneWellness();

            // The summary is re-executed after this zone's values are set, so it aggregates the
            // fresh numbers. When no summary exists the step is skipped.
            BEasyHealthyBuildingAllZonesSummary summary = EasyHealthyBuildingUtils.getAllZonesSummary();
            if (summary != null) {
                summary.invoke(BEasyHealthyBuildingAllZonesSummary.execute, null);
            }

            // An empty target list makes updateSubscription unsubscribe everything currently
            // watched and subscribe to nothing.
            updateSubscription(new ArrayList<>());
            EasyHealthyBuildingZoneUtils.fireZoneDataUpdatedEvent();

        } else {
            // linkedPoints holds one ord per line, so two matched points give their two ords
            // joined by a newline. An empty match falls back to the default ord string, the same
            // value the invalid branch writes.
            if(linkedPointOrds.isEmpty()) {
                setLinkedPoints(BOrd.DEFAULT.toString());
            } else {
                setLinkedPoints(String.join("\n", linkedPointOrds));
            }
            // Same per-kind hand-off as in the invalid branch, with every matched schedule and
            // only the points of the child's own kind.
            for (BAbstractKpi child : getChildren(BAbstractKpi.class)) {
                child.doExecute(linkedSchedules, linkedPoints.getOrDefault(child.getKpiType(), Collections.emptyList()));
            }
            updateZoneHealthyPercentage();
            updateZoneWellness();

            // Re-executed here for the same reason as in the invalid branch, so the summary reads
            // this zone's updated numbers.
            BEasyHealthyBuildingAllZonesSummary summary = EasyHealthyBuildingUtils.getAllZonesSummary();
            if (summary != null) {
                summary.invoke(BEasyHealthyBuildingAllZonesSummary.execute, null);
            }

            // Subscribes to exactly the schedules and points matched in this run. A point moved
            // out of the zone stops triggering reruns, and one newly tagged into it starts doing
            // so.
            updateSubscription(linkedComps);
            EasyHealthyBuildingZoneUtils.fireZoneDataUpdatedEvent();
        }
    }

    // Tag checks run in a fixed order and the first tag present wins. A point with none of these
    // tags maps to unknown, and doExecute hands it only to a child of that kind, if one exists.
    private BKpiTypeEnum getControlPointKpiType(BControlPoint point) {
        if (point.getProperty(SlotPath.escape("ehb:temperature")) != null) {
            return BKpiTypeEnum.temperature;
        } else if (point.getProperty(SlotPath.escape("ehb:humidity")) != null) {
            return BKpiTypeEnum.humidity;
        } else if (point.getProperty(SlotPath.escape("ehb:co2")) != null) {
            return BKpiTypeEnum.co2;
        } else if (point.getProperty(SlotPath.escape("ehb:pm25")) != null) {
            return BKpiTypeEnum.pm25;
        } else if (point.getProperty(SlotPath.escape("ehb:tvoc")) != null) {
            return BKpiTypeEnum.tvoc;
        } else if (point.getProperty(SlotPath.escape("ehb:occupancy")) != null) {
            return BKpiTypeEnum.occupancy;
        } else if (point.getProperty(SlotPath.escape("ehb:airChangesPerHour")) != null) {
            return BKpiTypeEnum.airChangesPerHour;
        } else {
            return BKpiTypeEnum.unknown;
        }
    }

    public void invokeExecute() {
        // Because execute is flagged async, this invoke ends up in post below and is queued on the
        // zone worker instead of running inline.
        invoke(execute, null);
    }

    @Override
    public IFuture post(Action action, BValue argument, Context cx) {
        // Requires this zone's direct parent to be the service, because under any other parent the
        // cast fails. The invocation is queued on the service's zone worker and null is returned,
        // so callers get no future to wait on. All other actions take the default path.
        if (action == execute) {
            ((BEasyHealthyBuildingService)getParent()).getZoneExecutionWorker().postAsync(new Invocation(this, action, argument, cx));
            return null;
        } else {
            return super.post(action, argument, cx);
        }
    }

    public boolean isZoneValid() {
        // Valid only when the zone is licensed, enabled and has a positive zoneId. Both the
        // default zoneId of -1 and a zoneId of 0 count as invalid.
        return getLicensed() && getEnabled() && (getZoneId() > 0);
    }

    private void updateZoneStatus() {
        // The checks run in priority order. For example, a zone that is both disabled and
        // unlicensed reports disabled with an empty fault cause, not the license fault.
        if (!getEnabled()) {
            setZoneStatusDisabled();
            // Every non-ok branch inhibits alarms on this zone's sensors, and only the ok branch
            // lifts the inhibit.
            setLinkedPointsAlarmExtEnabled(false);
        } else if (!getLicensed()) {
            setZoneStatusFault(lex.getText("EasyHealthyBuilding.Zone.NotLicensed"));
            setLinkedPointsAlarmExtEnabled(false);
        } else if (getZoneId() <= 0) {
            setZoneStatusFault(lex.getText("EasyHealthyBuilding.Zone.ZoneIdIsInvalid"));
            setLinkedPointsAlarmExtEnabled(false);
        } else {
            setZoneStatusOk();
            setLinkedPointsAlarmExtEnabled(true);
        }
    }

    // The parameter hides the enabled property slot and is a plain boolean here. The inhibit
    // written is its negation, so true writes an inhibit of false.
    private void setLinkedPointsAlarmExtEnabled(boolean enabled) {
        // Runs its own sensor-only station query, independent of the lists doExecute has
        // collected, and selects points by the current zoneId.
        List<BControlPoint> points = getTaggedPoints();
        for (BControlPoint point : points) {
            List<BAlarmSourceExt> exts = getAlarmSourceExt(point);
            for (BAlarmSourceExt ext : exts) {
                // Applied to every alarm extension directly under each point, so a point with no
                // alarm extension is left unchanged.
                ext.setAlarmInhibit(new BStatusBoolean(!enabled));
            }
        }
    }

    // Collects every sensor-tagged object whose zone matches the current zoneId. Query results that
    // are not control points are skipped before the zone test.
    private List<BControlPoint> getTaggedPoints() {
        List<BControlPoint> result = new ArrayList<>();
        String neql = "neql:ehb:sensor";
        BITable<?> table = (BITable<?>)BOrd.make(neql).get(Sys.getStation());
        try (TableCursor cursor = table.cursor()) {
            while (cursor.next()) {
                BObject obj = (BObject)cursor.get();

                if (obj instanceof BControlPoint && EasyHealthyBuildingPointUtils.isPointInZone((BControlPoint)obj, getZoneId())) {
                    result.add((BControlPoint)obj);
                }
            }
        }
        return result;
    }

    private List<BAlarmSourceExt> getAlarmSourceExt(BControlPoint point) {
        // Returns the point's direct alarm-source children as a fixed-size list backed by the
        // returned array.
        return Arrays.asList(point.getChildren(BAlarmSourceExt.class));
    }

    private void updateLinkedSchedule(String scheduleOrd) {
        // Stores the ord string as given. The default ord string means no schedule matched this
        // zone.
        setLinkedSchedule(scheduleOrd);
    }

    // Sums four totals over all KPI children and turns each weighted/maximum pair into a rounded
    // percentage. Because the raw totals are stored too, they can be inspected alongside the
    // percentages.
    private void updateZoneHealthyPercentage() {
        int weightedMetricScore = 0;
        int maxPossibleMetricScore = 0;
        int weightedAwarenessScore = 0;
        int maxPossibleAwarenessScore = 0;

        for(BAbstractKpi child : getChildren(BAbstractKpi.class)) {
            weightedMetricScore += child.getKpiWeightedMetricScore();
            maxPossibleMetricScore += child.getKpiMaxPossibleMetricScore();
            weightedAwarenessScore += child.getKpiWeightedAwarenessScore();
            maxPossibleAwarenessScore += child.getKpiMaxPossibleAwarenessScore();
        }

        int healthyScore = 0;
        if (maxPossibleMetricScore != 0) {
            // For example, a weighted 45 of a possible 60 gives 0.75 and so 75. A maximum of 0
            // leaves the score at 0 instead of dividing by zero, which is also what happens when
            // the zone has no KPI children.
            healthyScore = (int)Math.round(((double)weightedMetricScore / maxPossibleMetricScore) * 100);
        }

        int healthyAwarenessScore = 0;
        if (maxPossibleAwarenessScore != 0) {
            // Same rule as the metric score. For example, 9 of a possible 10 gives 90, and 2 of 3
            // gives 66.67, which rounds to 67.
            healthyAwarenessScore = (int)Math.round(((double)weightedAwarenessScore / maxPossibleAwarenessScore) * 100);
        }

        setZoneWeightedMetricScore(weightedMetricScore);
        setZoneMaxPossibleMetricScore(maxPossibleMetricScore);
        setZoneHealthyScore(healthyScore);
        setZoneWeightedAwarenessScore(weightedAwarenessScore);
        setZoneMaxPossibleAwarenessScore(maxPossibleAwarenessScore);
        setZoneHealthyAwarenessScore(healthyAwarenessScore);
        // The zone percentage is the lower of the two scores. With 75 and 90 it is 75, so a zone
        // rates only as high as its weaker side.
        setZoneHealthyPercentage(Math.min(healthyScore, healthyAwarenessScore));
    }

    private void updateZoneWellness() {
        int healthyPercentage = getZoneHealthyPercentage();
        // Maps the stored percentage to a wellness level. It must run after
        // updateZoneHealthyPercentage so it reads this run's value.
        BWellnessEnum wellness = EasyHealthyBuildingUtils.getWellness(healthyPercentage);
        setZoneWellness(wellness);
    }

    // Reconciles subscriptions with the target list. Unsubscribe becomes subscribed minus target
    // and subscribe becomes target minus subscribed. For example, subscribed {A,B} with target
    // {B,C} unsubscribes A, subscribes C and leaves B untouched, and duplicates in the list
    // collapse in the set.
    private void updateSubscription(List<BComponent> comps) {
        Set<BComponent> targetComps = new HashSet<>(comps);
        Set<BComponent> subscribedComps = new HashSet<>(Arrays.asList(subscriber.getSubscriptions()));

        Set<BComponent> needUnsubscribeComps = new HashSet<>();
        needUnsubscribeComps.addAll(targetComps);
        needUnsubscribeComps.addAll(subscribedComps);
        needUnsubscribeComps.removeAll(targetComps);
        for (BComponent comp : needUnsubscribeComps) {
            subscriber.unsubscribe(comp);
        }

        Set<BComponent> needSubscribeComps = new HashSet<>();
        needSubscribeComps.addAll(targetComps);
        needSubscribeComps.addAll(subscribedComps);
        needSubscribeComps.removeAll(subscribedComps);
        for (BComponent comp : needSubscribeComps) {
            subscriber.subscribe(comp);
        }
    }

    private void setZoneStatusOk() {
        // Clears any earlier fault cause so an ok zone never shows a stale reason.
        setStatus(BStatus.ok);
        setFaultCause("");
    }

    private void setZoneStatusDisabled() {
        // A disabled zone also carries an empty fault cause; the disabled status alone explains
        // it.
        setStatus(BStatus.disabled);
        setFaultCause("");
    }

    private void setZoneStatusFault(String reason) {
        // Sets the fault status and reason together, so faultCause is non-empty only while the
        // status is fault.
        setStatus(BStatus.fault);
        setFaultCause(reason);
    }

    // Gives access to the same calculator instance that started and changed configure, not a copy
    // of it.
    public IaqCalculatorExt getIaqCalculatorExt() { return IAQExt; }

    // Builds the zone's JSON view from the values stored by the last run, without starting a new
    // run. Wellness is written as its ordinal and isZoneIgnored is always false. KPI entries are
    // added under kpis only when containsKpi is true, one per child in child order.
    public JSONObject toJsonObject(boolean containsKpi) {
        JSONObject obj = new JSONObject();
        obj.put("zoneId", getZoneId());
        obj.put("zoneName", getName());
        obj.put("zoneDisplayName", getDisplayName(null));
        obj.put("zoneHealthyPercentage", getZoneHealthyPercentage());
        obj.put("zoneWellness", getZoneWellness().getOrdinal());
        obj.put("isZoneEnabled", getEnabled());
        obj.put("isZoneLicensed", getLicensed());
        obj.put("isZoneIgnored", false);
        if (containsKpi) {
            JSONArray kpis = new JSONArray();
            for(BAbstractKpi child : getChildren(BAbstractKpi.class)) {
                kpis.put(child.toJsonObject());
            }
            obj.put("kpis", kpis);
        }
        return obj;
    }

}
