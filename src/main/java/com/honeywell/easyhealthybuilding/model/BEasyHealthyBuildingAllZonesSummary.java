/*
 * Builds a building-wide summary from the zones that sit beside it under the healthy building
 * service. doExecute walks each valid zone and collects that zone's valid KPIs into one list per
 * KPI type. It then hands each list to the child summary component whose KPI type matches. Finally
 * it averages the healthy percentage of the valid zones and stores that average, the wellness
 * rating derived from it and the valid-zone count. No state is kept between runs: every call
 * rebuilds the map and overwrites the three totals.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.model.summary.BCo2KpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BEavKpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BHumidityKpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BOccupancyKpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BPm25KpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BTemperatureKpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.BTvocKpiSummary;
import com.honeywell.easyhealthybuilding.model.summary.base.BAbstractKpiSummary;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "healthyPercentageOfAllZones",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")},
                flags = 3
        ),
        @NiagaraProperty(
                name = "wellnessOfAllZones",
                type = "BWellnessEnum",
                defaultValue = "BWellnessEnum.poor",
                flags = 11
        ),
        @NiagaraProperty(
                name = "zoneCount",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = 3
        ),
        @NiagaraProperty(
                name = "temperatureKpi",
                type = "BTemperatureKpiSummary",
                defaultValue = "new BTemperatureKpiSummary()"
        ),
        @NiagaraProperty(
                name = "humidityKpi",
                type = "BHumidityKpiSummary",
                defaultValue = "new BHumidityKpiSummary()"
        ),
        @NiagaraProperty(
                name = "co2Kpi",
                type = "BCo2KpiSummary",
                defaultValue = "new BCo2KpiSummary()"
        ),
        @NiagaraProperty(
                name = "pm25Kpi",
                type = "BPm25KpiSummary",
                defaultValue = "new BPm25KpiSummary()"
        ),
        @NiagaraProperty(
                name = "tvocKpi",
                type = "BTvocKpiSummary",
                defaultValue = "new BTvocKpiSummary()"
        ),
        @NiagaraProperty(
                name = "occupancyKpi",
                type = "BOccupancyKpiSummary",
                defaultValue = "new BOccupancyKpiSummary()"
        ),
        @NiagaraProperty(
                name = "eavKpi",
                type = "BEavKpiSummary",
                defaultValue = "new BEavKpiSummary()"
        )
})
@NiagaraAction(
        name = "execute",
        flags = 4
)
public class BEasyHealthyBuildingAllZonesSummary
        extends BComponent
{
    /* healthyPercentageOfAllZones */
    public static final Property healthyPercentageOfAllZones = newProperty(3,BInteger.make(0).getInt(), BFacets.make("units",BUnit.getUnit("percent")));
    // Whole-number average written by doExecute; integer division truncates it, and it stays 0
    // when there is no valid zone.
    public int getHealthyPercentageOfAllZones() { return getInt(healthyPercentageOfAllZones); }
    public void setHealthyPercentageOfAllZones(int v) { setInt(healthyPercentageOfAllZones,v,null); }

    /* wellnessOfAllZones */
    public static final Property wellnessOfAllZones = newProperty(11, BWellnessEnum.poor, null);
    // Each run sets this from the same averaged value as the percentage, via
    // EasyHealthyBuildingUtils.getWellness.
    public BWellnessEnum getWellnessOfAllZones() { return (BWellnessEnum)get(wellnessOfAllZones); }
    public void setWellnessOfAllZones(BWellnessEnum v) { set(wellnessOfAllZones,v,null); }

    /* zoneCount */
    public static final Property zoneCount = newProperty(3,BInteger.make(0).getInt(), null);
    // Counts only zones that passed isZoneValid, so it can be lower than the number of zone
    // children under the service.
    public int getZoneCount() { return getInt(zoneCount); }
    public void setZoneCount(int v) { setInt(zoneCount,v,null); }

    /* temperatureKpi */
    public static final Property temperatureKpi = newProperty(0, new BTemperatureKpiSummary(), null);
    // Summaries are matched to KPIs by their own getKpiType at run time, found through
    // getChildren, not by these property names.
    public BTemperatureKpiSummary getTemperatureKpi() { return (BTemperatureKpiSummary)get(temperatureKpi); }
    public void setTemperatureKpi(BTemperatureKpiSummary v) { set(temperatureKpi,v,null); }

    /* humidityKpi */
    public static final Property humidityKpi = newProperty(0, new BHumidityKpiSummary(), null);
    public BHumidityKpiSummary getHumidityKpi() { return (BHumidityKpiSummary)get(humidityKpi); }
    public void setHumidityKpi(BHumidityKpiSummary v) { set(humidityKpi,v,null); }

    /* co2Kpi */
    public static final Property co2Kpi = newProperty(0, new BCo2KpiSummary(), null);
    public BCo2KpiSummary getCo2Kpi() { return (BCo2KpiSummary)get(co2Kpi); }
    public void setCo2Kpi(BCo2KpiSummary v) { set(co2Kpi,v,null); }

    /* pm25Kpi */
    public static final Property pm25Kpi = newProperty(0, new BPm25KpiSummary(), null);
    public BPm25KpiSummary getPm25Kpi() { return (BPm25KpiSummary)get(pm25Kpi); }
    public void setPm25Kpi(BPm25KpiSummary v) { set(pm25Kpi,v,null); }

    /* tvocKpi */
    public static final Property tvocKpi = newProperty(0, new BTvocKpiSummary(), null);
    public BTvocKpiSummary getTvocKpi() { return (BTvocKpiSummary)get(tvocKpi); }
    public void setTvocKpi(BTvocKpiSummary v) { set(tvocKpi,v,null); }

    /* occupancyKpi */
    public static final Property occupancyKpi = newProperty(0, new BOccupancyKpiSummary(), null);
    public BOccupancyKpiSummary getOccupancyKpi() { return (BOccupancyKpiSummary)get(occupancyKpi); }
    public void setOccupancyKpi(BOccupancyKpiSummary v) { set(occupancyKpi,v,null); }

    /* eavKpi */
    public static final Property eavKpi = newProperty(0, new BEavKpiSummary(), null);
    public BEavKpiSummary getEavKpi() { return (BEavKpiSummary)get(eavKpi); }
    public void setEavKpi(BEavKpiSummary v) { set(eavKpi,v,null); }

    /* execute() */
    public static final Action execute = newAction(4,null);
    // Invoking the action ends in doExecute, which recomputes every total.
    public void execute() { invoke(execute,null,null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingAllZonesSummary.class);

    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    // Restricts placement to the service, which the unchecked getParent cast in doExecute depends
    // on.
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BEasyHealthyBuildingService;
    }

    public void doExecute()
    {
        BEasyHealthyBuildingService service = (BEasyHealthyBuildingService)this.getParent();

        // Only direct zone children of the service are scanned; zones nested deeper are not
        // summarised.
        BEasyHealthyBuildingZone[] childZones = service.getChildren(BEasyHealthyBuildingZone.class);

        // Valid zones kept for the averaging pass; its size is also the zone count.
        List<BEasyHealthyBuildingZone> zones = new LinkedList<>();

        // valid KPIs of all valid zones, grouped by KPI type
        Map<BKpiTypeEnum, List<BAbstractKpi>> kpiMap = new HashMap<>();

        for (BEasyHealthyBuildingZone zone : childZones)
        {
            // An invalid zone is skipped entirely: its KPIs are not grouped, and it adds nothing
            // to the average or the count.
            if (!zone.isZoneValid()) { continue; }

            zones.add(zone);

            BAbstractKpi[] childKpis = zone.getChildren(BAbstractKpi.class);
            for (BAbstractKpi kpi : childKpis)
            {
                // Invalid KPIs are dropped even inside a valid zone, so a summary can receive
                // fewer KPIs than there are valid zones.
                if (!kpi.isKpiValid()) { continue; }

                BKpiTypeEnum kpiType = kpi.getKpiType();
                // The first KPI of a type creates its list, and later ones append to it; order
                // follows zone order, then KPI order within a zone. For example, two valid zones
                // that each have a valid CO2 KPI give one CO2 list holding both.
                if (kpiMap.containsKey(kpiType))
                {
                    List<BAbstractKpi> kpis = kpiMap.get(kpiType);
                    kpis.add(kpi);
                } else
                {
                    List<BAbstractKpi> kpis = new LinkedList<>();
                    kpis.add(kpi);

                    kpiMap.put(kpiType, kpis);
                }
            }
        }

        // Summaries are found by type, so one added or removed here is picked up on the next run.
        BAbstractKpiSummary[] kpiSummaryComps = this.getChildren(BAbstractKpiSummary.class);
        for (BAbstractKpiSummary kpiSummaryComp : kpiSummaryComps)
        {
            BKpiTypeEnum kpiType = kpiSummaryComp.getKpiType();

            // A type with no valid KPI gets an empty, unmodifiable list instead of null, so every
            // summary still runs; its doExecute must not add to that list.
            List<BAbstractKpi> kpiComps = kpiMap.getOrDefault(kpiType, Collections.emptyList());

            kpiSummaryComp.doExecute(kpiComps);
        }


        //ALL Zones Score
        int healthyPercentage = 0;
        // Each valid zone weighs equally, whatever its number of KPIs.
        for (BEasyHealthyBuildingZone zone : zones)
        {
            healthyPercentage += zone.getZoneHealthyPercentage();
        }

        // Skips the division when there is no zone. Otherwise the result truncates: zones at 80,
        // 75 and 90 sum to 245, and 245 / 3 gives 81.
        if(!zones.isEmpty()) { healthyPercentage = healthyPercentage / zones.size(); }
        setHealthyPercentageOfAllZones(healthyPercentage);
        // With no valid zone, the rating is derived from a percentage of 0.
        BWellnessEnum wellness = EasyHealthyBuildingUtils.getWellness(healthyPercentage);
        setWellnessOfAllZones(wellness);
        setZoneCount(zones.size());
    }
}
