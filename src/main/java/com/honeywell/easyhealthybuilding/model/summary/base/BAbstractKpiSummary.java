/*
 * Abstract Niagara component holding the rolled-up result for one KPI type: a healthy percentage,
 * a wellness level, a KPI count and an out-of-range count. Subclasses set kpiType and kpiGroup
 * when started, and the component may only sit under an all-zones summary. doExecute takes a list
 * of KPI components, totals their scores and rewrites every result slot. toJsonObject reads those
 * slots back, so it reflects the last doExecute call. getOutOfRangeDetails fetches KPIs of this
 * summary's type by itself and lists the first linked point of each out-of-range one.
 */
package com.honeywell.easyhealthybuilding.model.summary.base;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingAllZonesSummary;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
	// Default 100 equals what doExecute writes when no KPI contributes a nonzero maximum score, so
	// an unexecuted summary and an empty one look the same.
	@NiagaraProperty(name = "kpiHealthyPercentage", type = "BInteger", defaultValue = "BInteger.make(100)", flags = 3, facets = {
		@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")}),
	@NiagaraProperty(name = "kpiWellness", type = "BWellnessEnum", defaultValue = "BWellnessEnum.excellent", flags = 11),
	@NiagaraProperty(name = "kpiType", type = "BKpiTypeEnum", defaultValue="BKpiTypeEnum.unknown", flags = 1),
	@NiagaraProperty(name = "kpiGroup", type = "BKpiGroupEnum", defaultValue="BKpiGroupEnum.unknown", flags = 1),
	@NiagaraProperty(name = "kpiCount", type = "BInteger", defaultValue="BInteger.make(0)", flags = 3),
	@NiagaraProperty(name = "outOfRangeCount", type = "BInteger", defaultValue="BInteger.make(0)", flags = 3)
})
public abstract class BAbstractKpiSummary extends BComponent {

/*-[ Slot definitions ]-------------------------------------------------------------------*/

    public int getKpiHealthyPercentage() {
        return getInt(kpiHealthyPercentage);
    }

    public void setKpiHealthyPercentage(int v) {
        setInt(kpiHealthyPercentage, v, null);
    }

    // The units facet marks the value as a percentage for display; the stored value is a plain int
    // from 0 upward as computed in doExecute.
    public static final Property kpiHealthyPercentage = newProperty(3,
            BInteger.make(100).getInt(),
            BFacets.make("units", BUnit.getUnit("percent")));

    public BWellnessEnum getKpiWellness() {
        return (BWellnessEnum)get(kpiWellness);
    }

    public void setKpiWellness(BWellnessEnum v) {
        set(kpiWellness, v, null);
    }

    public static final Property kpiWellness = newProperty(11, BWellnessEnum.excellent, null);

    public BKpiTypeEnum getKpiType() { return (BKpiTypeEnum)get(kpiType); }
    public void setKpiType(BKpiTypeEnum v) { set(kpiType, v, null); }

    // Stays unknown until a subclass's started() sets it; getOutOfRangeDetails uses it to choose
    // which KPIs to inspect.
    public static final Property kpiType = newProperty(1, BKpiTypeEnum.unknown, null);

    public BKpiGroupEnum getKpiGroup() { return (BKpiGroupEnum)get(kpiGroup); }
    public void setKpiGroup(BKpiGroupEnum v) { set(kpiGroup, v, null); }

    public static final Property kpiGroup = newProperty(1, BKpiGroupEnum.unknown, null);

    public int getKpiCount() { return getInt(kpiCount); }
    public void setKpiCount(int v) { setInt(kpiCount, v, null); }

    public static final Property kpiCount = newProperty(3, BInteger.make(0).getInt(), null);

    public int getOutOfRangeCount() { return getInt(outOfRangeCount); }
    public void setOutOfRangeCount(int v) { setInt(outOfRangeCount, v, null); }

    public static final Property outOfRangeCount = newProperty(3, BInteger.make(0).getInt(), null);

/*-[ Type ]---------------------------------------------------------------------------*/

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BAbstractKpiSummary.class);

/*-[ Logger ]-------------------------------------------------------------------------*/

    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

/*-[ Methods ]------------------------------------------------------------------------*/

    @Override
    public boolean isParentLegal(BComponent parent) {
        // Niagara checks this before placement, so the summary can only be added under a
        // BEasyHealthyBuildingAllZonesSummary.
        return parent instanceof BEasyHealthyBuildingAllZonesSummary;
    }

    // Sums the weighted and maximum metric and awareness scores over all given KPIs, turns each
    // pair into a rounded percentage, and stores the lower one with its wellness level and the
    // counts.
    public void doExecute(List<BAbstractKpi> kpiComps) {
        int weightedMetricScore = 0;
        int maxPossibleMetricScore = 0;

        int weightedAwarenessScore = 0;
        int maxPossibleAwarenessScore = 0;

        int healthyScore;
        int healthyAwarenessScore;
        int healthyPercentage;

        // Every list entry counts, in range or not; an empty list yields zero for both counts.
        int allKpiCount = kpiComps.size();
        int allOutOfRangeKpiCount = 0;

        for(BAbstractKpi kpiComp : kpiComps) {
            weightedMetricScore += kpiComp.getKpiWeightedMetricScore();
            maxPossibleMetricScore += kpiComp.getKpiMaxPossibleMetricScore();
            weightedAwarenessScore += kpiComp.getKpiWeightedAwarenessScore();
            maxPossibleAwarenessScore += kpiComp.getKpiMaxPossibleAwarenessScore();

            if (kpiComp.getKpiOutOfRange()) {
                allOutOfRangeKpiCount ++;
            }
        }

        // Compute healthy score
        if (maxPossibleMetricScore == 0) {
            healthyScore = 100;
        } else {
            // Example: weighted 30+40=70 over maximum 50+50=100 gives 70; 2 over 3 gives 66.67,
            // rounded to 67.
            healthyScore = (int) Math.round( ( (double) weightedMetricScore / (double) maxPossibleMetricScore) * 100);
        }

        if (maxPossibleAwarenessScore == 0) {
            healthyAwarenessScore = 100;
        } else {
            healthyAwarenessScore = (int) Math.round( ( (double) weightedAwarenessScore / (double) maxPossibleAwarenessScore) * 100);
        }

        // The worse score wins: metric 70 and awareness 90 give 70.
        healthyPercentage = Math.min(healthyScore, healthyAwarenessScore);

        // Update summary properties
        setKpiHealthyPercentage(healthyPercentage);
        // Wellness is derived from the percentage just stored, so the two slots always agree after
        // a run.
        BWellnessEnum wellness = EasyHealthyBuildingUtils.getKPIWellness(healthyPercentage);
        setKpiWellness(wellness);
        setKpiCount(allKpiCount);
        setOutOfRangeCount(allOutOfRangeKpiCount);
    }

    // Enum slots are written as ordinals, not tags, so readers must map numbers back to
    // BKpiTypeEnum, BKpiGroupEnum and BWellnessEnum.
    public JSONObject toJsonObject() {

        JSONObject obj = new JSONObject();
        obj.put("kpiType", getKpiType().getOrdinal());
        obj.put("kpiGroup", getKpiGroup().getOrdinal());
        obj.put("kpiHealthyPercentage", getKpiHealthyPercentage());
        obj.put("kpiWellness", getKpiWellness().getOrdinal());
        obj.put("kpiCount", getKpiCount());
        obj.put("outOfRangeCount", getOutOfRangeCount());

        return obj;

    }

    private JSONArray getOutOfRangeDetails() {
        JSONArray array = new JSONArray();

        // KPIs are looked up fresh by type rather than taken from the list given to doExecute.
        List<BAbstractKpi> kpis = EasyHealthyBuildingUtils.getKpiComponentsFromValidZones(this.getKpiType());

        for (BAbstractKpi kpi:kpis) {

            if(!kpi.getKpiOutOfRange()){continue;}

            List<BControlPoint> allLinkedPoints = kpi.getAllLinkedPoints();

            JSONObject obj = new JSONObject();

            // With no linked points the fields hold the text "null", not a JSON null.
            if(allLinkedPoints.isEmpty()){
                obj.put("pointOrd","null");
                obj.put("pointName","null");
                obj.put("pointDisplayName","null");
            }else{
                // Only the first linked point is reported, even when a KPI has several.
                obj.put("pointOrd",allLinkedPoints.get(0).getSlotPathOrd().toString());
                obj.put("pointName",allLinkedPoints.get(0).getName());
                obj.put("pointDisplayName",allLinkedPoints.get(0).getDisplayName(null));
            }
            array.put(obj);
        }
        return array;
    }
}
